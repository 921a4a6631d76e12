/*
 * Exercises the Room location store against Robolectric's application context: opening and
 * reopening, a refused foreign file, insert conflicts, field round trips, both range deletes,
 * clearing and invalidation. Every test builds from one builder that allows main-thread queries
 * and records Room's lifecycle callbacks in events. Assertions can therefore check both the stored
 * rows and the order of create, open and destructive events. The location helper fixes every field
 * except id and the text timestamp, and ids reads the stored ids back in returned order.
 */
package io.cyvonex.geolocation.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import io.cyvonex.geolocation.data.model.LocationModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationStoreTest {
  /**
   * Every build within a test opens this same file, which is what the reopen and foreign-file
   * tests rely on.
   */
  private static final String NAME = "locations.db";

  private final Context context = RuntimeEnvironment.getApplication();

  /**
   * JUnit makes a new instance for each test, so seen always starts empty.
   */
  private final Events events = new Events();

  private RoomDatabase.Builder<Database> builder() {
    // Routes Room's lifecycle calls into events for every database this builder makes.
    return Room.databaseBuilder(context, Database.class, NAME).allowMainThreadQueries().addCallback(events);
  }

  private static LocationModel location(final long id, final String systs) {
    final LocationModel location = new LocationModel(52.5, 13.25, "gps", 1.5f, 8.0f, 1000L + id, systs, "fix", 80);
    // An id of 0 asks for a new row, while any other value places or replaces the row at that id.
    location.id = id;
    return location;
  }

  private static List<Long> ids(final LocationDao dao) {
    final List<Long> ids = new ArrayList<>();
    for (final LocationModel location : dao.getAllLocations()) {
      ids.add(location.id);
    }
    return ids;
  }

  /** Records which RoomDatabase.Callback methods Room called, in order. */
  private static final class Events extends RoomDatabase.Callback {
    final List<String> seen = new ArrayList<>();

    @Override
    public void onCreate(@NonNull final SupportSQLiteDatabase db) {
      seen.add("create");
    }

    @Override
    public void onOpen(@NonNull final SupportSQLiteDatabase db) {
      seen.add("open");
    }

    @Override
    public void onDestructiveMigration(@NonNull final SupportSQLiteDatabase db) {
      seen.add("destructive");
    }
  }

  @Test
  public void opensCreatesAndReopensTheStore() {
    Database db = builder().build();
    // room_master_table keeps the schema hash Room wrote on creation, so comparing it pins the
    // schema the file was built with.
    try (Cursor cursor = db.query("SELECT identity_hash FROM room_master_table", null)) {
      assertTrue(cursor.moveToFirst());
      assertEquals("f601bfdbd4d1164d6b951b55e903cece", cursor.getString(0));
    }
    db.getLocationDao().insert(location(0, "1"));
    db.close();

    // The second build reuses the existing file, so Room calls only open this time, and seen ends
    // create, open, open.
    db = builder().build();
    assertEquals(List.of(1L), ids(db.getLocationDao()));
    assertEquals(List.of("create", "open", "open"), events.seen);
  }

  @Test
  public void refusesAFileWhoseTableDiffersAndDropsAnOlderVersion() {
    // Builds the file by hand with a one-column table, so Room's schema check cannot match it.
    SQLiteDatabase file = context.openOrCreateDatabase(NAME, Context.MODE_PRIVATE, null);
    file.execSQL("CREATE TABLE madvertiselocations (madvertiselocation_id INTEGER PRIMARY KEY)");
    file.close();
    final IllegalStateException refused = assertThrows(IllegalStateException.class,
        () -> builder().build().getLocationDao().getAllLocations());
    // Only the expected and found markers of Room's message are checked, not its full text.
    assertTrue(refused.getMessage(), refused.getMessage().contains(" Expected:\n")
        && refused.getMessage().contains(" Found:\n"));

    file = context.openOrCreateDatabase(NAME, Context.MODE_PRIVATE, null);
    // Stamping version 2 makes Room treat the file as needing migration. With destructive fallback
    // it drops and recreates the table instead of refusing it, reporting destructive then open and
    // never create.
    file.setVersion(2);
    file.close();
    final Database db = builder().fallbackToDestructiveMigration().build();
    db.getLocationDao().insert(location(0, "1"));
    assertEquals(List.of(1L), ids(db.getLocationDao()));
    assertEquals(List.of("destructive", "open"), events.seen);
  }

  @Test
  public void insertsNewRowsReplacesSetIdsAndRollsBackABrokenBatch() {
    final LocationDao dao = builder().build().getLocationDao();
    // Both rows have id 0, so they get ids 1 and 2.
    dao.insert(location(0, "1"), location(0, "2"));
    // Id 1 already exists, so this replaces row 1, leaving two rows with row 1 now holding
    // timestamp "3".
    dao.insert(location(1, "3"));
    assertEquals(List.of(1L, 2L), ids(dao));
    assertEquals("3", dao.getAllLocations().get(0).getSystemTimestamp());

    final LocationModel broken = new LocationModel(1, 2, null, 0, 0, 0, "4", "fix", 0);
    // The null provider breaks a constraint, and the whole batch is undone, so the valid row
    // before it is not kept either.
    assertThrows(SQLiteConstraintException.class, () -> dao.insert(location(0, "5"), broken));
    assertEquals(List.of(1L, 2L), ids(dao));
  }

  @Test
  public void readsEveryFieldBackInIdOrder() {
    final LocationDao dao = builder().build().getLocationDao();
    // The second model has id 0 and follows id 7 in the same batch, so it gets 8.
    dao.insert(location(7, "b"), new LocationModel(-33.75, 151.5, "network", 2.5f, 12.0f, 1700000000000L, "a", "wifi", 42));
    final List<LocationModel> all = dao.getAllLocations();
    assertEquals(List.of(7L, 8L), ids(dao));
    final LocationModel read = all.get(1);
    // Zero tolerance works because these values are exact in binary and survive the round trip
    // unchanged.
    assertEquals(-33.75, read.getLatitude(), 0);
    assertEquals(151.5, read.getLongitude(), 0);
    assertEquals("network", read.getProvider());
    assertEquals(2.5f, read.getSpeed(), 0);
    assertEquals(12.0f, read.getAccuracy(), 0);
    assertEquals(1700000000000L, read.getTime());
    assertEquals("a", read.getSystemTimestamp());
    assertEquals("wifi", read.getType());
    assertEquals(42, read.getBatteryPercentage());
  }

  @Test
  public void deleteByIdKeepsLaterRows() {
    final LocationDao dao = builder().build().getLocationDao();
    dao.insert(location(0, "1"), location(0, "2"), location(0, "3"));
    // Removes ids 1 and 2, because the delete takes every row up to and including the given id.
    dao.deleteById(2);
    assertEquals(List.of(3L), ids(dao));
  }

  @Test
  public void deleteBySystsComparesTextAndNullRemovesNone() {
    final LocationDao dao = builder().build().getLocationDao();
    // As text these sort "1" < "10" < "5" < "9", so ids 1, 2 and 3 hold them in that order.
    dao.insert(location(0, "1"), location(0, "10"), location(0, "9"));
    // Null is accepted and deletes nothing.
    dao.deleteBySysts(null);
    assertEquals(List.of(1L, 2L, 3L), ids(dao));
    // Deletes the rows whose timestamp sorts before "5": "1" and "10" go, and "9" (id 3) stays.
    dao.deleteBySysts("5");
    assertEquals(List.of(3L), ids(dao));
  }

  @Test
  public void clearAllTablesEmptiesTheStoreAndRefusesTheMainThread() {
    final Database db = builder().build();
    db.getLocationDao().insert(location(0, "1"), location(0, "2"));
    // Empties the tables but keeps the schema, so the same DAO reads back an empty list.
    db.clearAllTables();
    assertEquals(List.of(), ids(db.getLocationDao()));

    // Built without allowMainThreadQueries, so Room refuses clearAllTables on the test thread,
    // which Robolectric runs as the main thread.
    final Database strict = Room.databaseBuilder(context, Database.class, NAME).build();
    assertThrows(IllegalStateException.class, strict::clearAllTables);
  }

  @Test
  public void observerIsToldOfWrites() throws InterruptedException {
    final Database db = builder().build();
    final CountDownLatch told = new CountDownLatch(1);
    // Room calls onInvalidated after a write to the named table commits, possibly on another
    // thread, hence the latch.
    db.getInvalidationTracker().addObserver(new InvalidationTracker.Observer("madvertiselocations") {
      @Override
      public void onInvalidated(@NonNull final Set<String> tables) {
        if (tables.contains("madvertiselocations")) {
          told.countDown();
        }
      }
    });
    db.getLocationDao().insert(location(0, "1"));
    // Waits up to 10 seconds for a slow notification; await returns false on timeout, which fails
    // the assertion.
    assertTrue(told.await(10, TimeUnit.SECONDS));
  }
}

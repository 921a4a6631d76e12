/*
 * Runs the store end to end under Robolectric. It builds a Room database in the test application
 * context and inserts two readings with id 0 so the store assigns their ids. It then prints them,
 * deletes by the first id and prints what is left. Afterwards it wraps the context with
 * ThemeResources.themeResId and prints that resource's full name. Main-thread queries are allowed
 * because everything runs on the test thread.
 */
package de.pellatec.truth;

import android.content.Context;
import android.view.ContextThemeWrapper;

import androidx.room.Room;

import io.cyvonex.geolocation.data.db.Database;
import io.cyvonex.geolocation.data.db.LocationDao;
import io.cyvonex.geolocation.data.model.LocationModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The example: the app's part, run under Robolectric by `mvn -B test -Dtest=LocationStoreExample`.
 * Not a test, so the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationStoreExample {
  @Test
  public void run() {
    final Context context = RuntimeEnvironment.getApplication();
    final Database database = Room.databaseBuilder(context, Database.class, "locations.db")
        .allowMainThreadQueries().build();
    final LocationDao dao = database.getLocationDao();
    dao.insert(new LocationModel(52.52, 13.405, "gps", 1.2f, 5.0f, 1700000000000L, "2026-12-16 10:00:00", "fix", 87),
        new LocationModel(48.137, 11.575, "network", 0.0f, 30.0f, 1700000060000L, "2026-12-16 10:01:00", "cell", 86));
    final List<LocationModel> stored = dao.getAllLocations();
    System.out.println("Stored:");
    print(stored);
    // deleteById also drops every row with a lower id, so only the second reading is left.
    dao.deleteById(stored.get(0).id);
    System.out.println("Left after deleteById(" + stored.get(0).id + "):");
    print(dao.getAllLocations());
    // Closed before the theme step, which needs no database.
    database.close();

    final Context themed = new ContextThemeWrapper(context, ThemeResources.themeResId);
    System.out.println("Theme: " + themed.getResources().getResourceName(ThemeResources.themeResId));
  }

  /**
   * Prints one line per row in the order getAllLocations returns, which is id order.
   */
  private static void print(final List<LocationModel> locations) {
    for (final LocationModel l : locations) {
      System.out.println("  #" + l.id + " " + l.getLatitude() + "," + l.getLongitude() + " " + l.getProvider()
          + " speed " + l.getSpeed() + " accuracy " + l.getAccuracy() + " time " + l.getTime() + " systs "
          + l.getSystemTimestamp() + " " + l.getType() + " battery " + l.getBatteryPercentage() + "%");
    }
  }
}

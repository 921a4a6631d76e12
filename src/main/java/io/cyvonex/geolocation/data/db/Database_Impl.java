/*
 * Builds and opens the Room-backed SQLite database that holds one table of location rows, and
 * hands out one shared LocationDao over it. createOpenHelper wires a RoomOpenHelper delegate that
 * creates, drops, validates and opens the schema at version 3. The opened database is stored in
 * mDatabase before the invalidation tracker is set up. The tracker watches only the
 * madvertiselocations table. clearAllTables empties that table and compacts the file, and
 * getLocationDao creates the DAO on first use and then reuses it.
 */
package io.cyvonex.geolocation.data.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class Database_Impl extends Database {
  // Written under the lock in getLocationDao and read outside it; volatile makes a fully built DAO
  // visible to other threads on the unlocked fast path.
  public volatile LocationDao _locationDao;

  @Override
  @NonNull
  public SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 3 is the schema version; RoomOpenHelper compares it with the version stored in the file
    // to choose between create, migrate and plain open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Column types and NOT NULL flags must match what onValidateSchema expects below, or
        // opening an existing file reports a schema mismatch.
        db.execSQL("CREATE TABLE IF NOT EXISTS `madvertiselocations` (`madvertiselocation_latitude` REAL NOT NULL, `madvertiselocation_longitude` REAL NOT NULL, `madvertiselocation_provider` TEXT NOT NULL, `madvertiselocation_speed` REAL NOT NULL, `madvertiselocation_accuracy` REAL NOT NULL, `madvertiselocation_time` INTEGER NOT NULL, `madvertiselocation_systs` TEXT NOT NULL, `madvertiselocation_type` TEXT NOT NULL, `madvertiselocation_bp` INTEGER NOT NULL, `madvertiselocation_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash; RoomOpenHelper compares it on later opens with the first
        // hash passed to its constructor, so both literals must change together.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f601bfdbd4d1164d6b951b55e903cece')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Only the data table is dropped; room_master_table stays and is overwritten when
        // createAllTables runs again.
        db.execSQL("DROP TABLE IF EXISTS `madvertiselocations`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Stored before the tracker is set up and before the callbacks run, so both work against
        // the open database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Runs before migrations so FTS sync triggers cannot fire while tables change; this schema
        // declares no FTS tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Expected shape of the table: ten columns, all NOT NULL, with only madvertiselocation_id
        // at primary-key position 1.
        final HashMap<String, TableInfo.Column> _columnsMadvertiselocations = new HashMap<String, TableInfo.Column>(10);
        _columnsMadvertiselocations.put("madvertiselocation_latitude", new TableInfo.Column("madvertiselocation_latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMadvertiselocations.put("madvertiselocation_longitude", new TableInfo.Column("madvertiselocation_longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMadvertiselocations.put("madvertiselocation_provider", new TableInfo.Column("madvertiselocation_provider", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMadvertiselocations.put("madvertiselocation_speed", new TableInfo.Column("madvertiselocation_speed", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMadvertiselocations.put("madvertiselocation_accuracy", new TableInfo.Column("madvertiselocation_accuracy", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMadvertiselocations.put("madvertiselocation_time", new TableInfo.Column("madvertiselocation_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMadvertiselocations.put("madvertiselocation_systs", new TableInfo.Column("madvertiselocation_systs", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMadvertiselocations.put("madvertiselocation_type", new TableInfo.Column("madvertiselocation_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMadvertiselocations.put("madvertiselocation_bp", new TableInfo.Column("madvertiselocation_bp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMadvertiselocations.put("madvertiselocation_id", new TableInfo.Column("madvertiselocation_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMadvertiselocations = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMadvertiselocations = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMadvertiselocations = new TableInfo("madvertiselocations", _columnsMadvertiselocations, _foreignKeysMadvertiselocations, _indicesMadvertiselocations);
        // Reads the live columns, foreign keys and indices from the file; equality with the
        // expected TableInfo decides whether the open is accepted.
        final TableInfo _existingMadvertiselocations = TableInfo.read(db, "madvertiselocations");
        if (!_infoMadvertiselocations.equals(_existingMadvertiselocations)) {
          // A false result makes Room refuse the open, and its error shows both the expected and
          // the found description.
          return new RoomOpenHelper.ValidationResult(false, "madvertiselocations(io.cyvonex.geolocation.data.model.LocationModel).\n"
                  + " Expected:\n" + _infoMadvertiselocations + "\n"
                  + " Found:\n" + _existingMadvertiselocations);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f601bfdbd4d1164d6b951b55e903cece", "90e5d5504b9f64cbd4de6b102c273780");
    // The helper opens the configured database name and routes lifecycle events to the
    // RoomOpenHelper built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  public InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables and no views, so both maps stay empty and only the one table name
    // is tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "madvertiselocations");
  }

  @Override
  public void clearAllTables() {
    // Deleting and vacuuming block, so a call on the main thread throws instead.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `madvertiselocations`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint moves the deletions out of the log before VACUUM rewrites the file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it is skipped while the caller still holds
      // an outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  public LocationDao getLocationDao() {
    // Once the DAO exists, it is returned without locking; the second null check inside the lock
    // stops two racing threads from creating two instances.
    if (_locationDao != null) {
      return _locationDao;
    } else {
      synchronized(this) {
        if(_locationDao == null) {
          _locationDao = new LocationDaoImpl(this);
        }
        return _locationDao;
      }
    }
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO needs no converters, so its entry maps to an empty list.
    _typeConvertersMap.put(LocationDao.class, LocationDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}

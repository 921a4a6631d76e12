/*
 * Reads and writes rows of the madvertiselocations table as LocationModel objects for the database
 * built in Database_Impl. The constructor prepares one insert adapter and two reusable delete
 * statements, all on the same RoomDatabase. Each write method runs its statement inside its own
 * transaction, and getAllLocations turns every row back into a LocationModel in id order. None of
 * these methods may run inside a suspending transaction.
 */
package io.cyvonex.geolocation.data.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.cyvonex.geolocation.data.model.LocationModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LocationDaoImpl implements LocationDao {
  public final RoomDatabase __db;

  // Holds the INSERT OR REPLACE statement; bind fills its ten placeholders from one LocationModel
  // for each row inserted.
  public final EntityInsertionAdapter<LocationModel> __insertionAdapterOfLocationModel;

  // A SharedSQLiteStatement reuses one compiled statement across calls, so each acquire must be
  // paired with a release, as the finally blocks below do.
  public final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public final SharedSQLiteStatement __preparedStmtOfDeleteBySysts;

  public LocationDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocationModel = new EntityInsertionAdapter<LocationModel>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // nullif turns an id of 0 into NULL so SQLite assigns the next AUTOINCREMENT id; any other
        // id replaces the row with that id, e.g. id 5 overwrites row 5 instead of adding a row.
        return "INSERT OR REPLACE INTO `madvertiselocations` (`madvertiselocation_latitude`,`madvertiselocation_longitude`,`madvertiselocation_provider`,`madvertiselocation_speed`,`madvertiselocation_accuracy`,`madvertiselocation_time`,`madvertiselocation_systs`,`madvertiselocation_type`,`madvertiselocation_bp`,`madvertiselocation_id`) VALUES (?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final LocationModel entity) {
        // Placeholder numbers follow the column order in createQuery, so reordering either side
        // writes values into the wrong columns.
        statement.bindDouble(1, entity.getLatitude());
        statement.bindDouble(2, entity.getLongitude());
        if (entity.getProvider() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getProvider());
        }
        statement.bindDouble(4, entity.getSpeed());
        statement.bindDouble(5, entity.getAccuracy());
        statement.bindLong(6, entity.getTime());
        if (entity.getSystemTimestamp() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getSystemTimestamp());
        }
        if (entity.getType() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getType());
        }
        statement.bindLong(9, entity.getBatteryPercentage());
        // Bound last to match the nullif(?, 0) placeholder.
        statement.bindLong(10, entity.id);
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Removes every row whose id is at or below the argument, e.g. maxId 10 deletes ids 1
        // through 10 and keeps 11 onward.
        final String _query = "delete from madvertiselocations WHERE madvertiselocation_id<=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBySysts = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The comparison is on TEXT, so a row is removed when its stored string sorts at or before
        // the argument.
        final String _query = "delete from madvertiselocations WHERE madvertiselocation_systs<=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final LocationModel... locationModels) {
    __db.assertNotSuspendingTransaction();
    // All rows passed in one call share this transaction, so if one insert fails, none of them are
    // kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocationModel.insert(locationModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<LocationModel> getAllLocations() {
    final String _sql = "SELECT * FROM madvertiselocations ORDER BY madvertiselocation_id";
    // The query has no arguments, hence 0 bind slots; the statement goes back to the pool in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name, so a missing column throws before any row is
      // read.
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "madvertiselocation_latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "madvertiselocation_longitude");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "madvertiselocation_provider");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "madvertiselocation_speed");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "madvertiselocation_accuracy");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "madvertiselocation_time");
      final int _cursorIndexOfSysts = CursorUtil.getColumnIndexOrThrow(_cursor, "madvertiselocation_systs");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "madvertiselocation_type");
      final int _cursorIndexOfBp = CursorUtil.getColumnIndexOrThrow(_cursor, "madvertiselocation_bp");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "madvertiselocation_id");
      // getCount sizes the list to the row count; an empty table yields an empty list, not null.
      final List<LocationModel> _result = new ArrayList<LocationModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final String _tmpProvider;
        if (_cursor.isNull(_cursorIndexOfProvider)) {
          _tmpProvider = null;
        } else {
          _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
        }
        final float _tmpSpeed;
        // Speed and accuracy are stored as REAL but read as float, so they come back at float
        // precision.
        _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
        final float _tmpAccuracy;
        _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final String _tmpSystemTimestamp;
        if (_cursor.isNull(_cursorIndexOfSysts)) {
          _tmpSystemTimestamp = null;
        } else {
          _tmpSystemTimestamp = _cursor.getString(_cursorIndexOfSysts);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final int _tmpBatteryPercentage;
        _tmpBatteryPercentage = _cursor.getInt(_cursorIndexOfBp);
        final LocationModel _item = new LocationModel(_tmpLatitude, _tmpLongitude, _tmpProvider, _tmpSpeed, _tmpAccuracy, _tmpTime, _tmpSystemTimestamp, _tmpType, _tmpBatteryPercentage);
        final long _tmpId;
        // id is not a constructor argument, so it is set on the field after the object is built.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteById(final long maxId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // The single placeholder is bound before the transaction opens, and the statement is released
    // only after endTransaction.
    _stmt.bindLong(_argIndex, maxId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public void deleteBySysts(final String timestamp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySysts.acquire();
    int _argIndex = 1;
    if (timestamp == null) {
      // With a NULL argument the SQL comparison yields NULL, so no row matches and nothing is
      // deleted.
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, timestamp);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBySysts.release(_stmt);
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // This DAO uses no type converters.
    return Collections.emptyList();
  }
}

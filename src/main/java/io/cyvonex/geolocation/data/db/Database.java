/*
 * Room generates the concrete store from this class, and getLocationDao is its only way to the
 * stored rows.
 */
package io.cyvonex.geolocation.data.db;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;

/**
 * The location store. Room builds it as {@link Database_Impl}.
 */
public abstract class Database extends RoomDatabase {
  @NonNull
  public abstract LocationDao getLocationDao();
}

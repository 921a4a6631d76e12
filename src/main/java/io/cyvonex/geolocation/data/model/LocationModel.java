/*
 * Holds one stored location reading, with every field fixed at construction except id. The DAO
 * fills id on reads, and callers set it to choose between adding a row and replacing one.
 */
package io.cyvonex.geolocation.data.model;

/**
 * One row of madvertiselocations. An id of 0 marks a location not stored yet.
 */
public class LocationModel {
  /**
   * Public and mutable so a read can fill it in. Inserting with 0 gets a fresh id, while inserting
   * with an id already stored replaces that row, as LocationStoreTest shows.
   */
  public long id;

  private final double latitude;
  private final double longitude;
  /**
   * Must not be null: a batch holding a null provider fails with a constraint error, and none of
   * its rows are stored.
   */
  private final String provider;
  private final float speed;
  private final float accuracy;
  private final long time;
  /**
   * Stored and compared as text, so deleteBySysts orders it character by character and "10" sorts
   * before "5".
   */
  private final String systemTimestamp;
  private final String type;
  private final int batteryPercentage;

  public LocationModel(final double latitude, final double longitude, final String provider,
      final float speed, final float accuracy, final long time, final String systemTimestamp,
      final String type, final int batteryPercentage) {
    this.latitude = latitude;
    this.longitude = longitude;
    this.provider = provider;
    this.speed = speed;
    this.accuracy = accuracy;
    this.time = time;
    this.systemTimestamp = systemTimestamp;
    this.type = type;
    this.batteryPercentage = batteryPercentage;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public String getProvider() {
    return provider;
  }

  public float getSpeed() {
    return speed;
  }

  public float getAccuracy() {
    return accuracy;
  }

  public long getTime() {
    return time;
  }

  public String getSystemTimestamp() {
    return systemTimestamp;
  }

  public String getType() {
    return type;
  }

  public int getBatteryPercentage() {
    return batteryPercentage;
  }
}

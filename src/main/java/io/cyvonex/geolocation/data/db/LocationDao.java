/*
 * Row operations on the location table: insert a batch, read every row, or delete by id or by text
 * timestamp.
 */
package io.cyvonex.geolocation.data.db;

import io.cyvonex.geolocation.data.model.LocationModel;

import java.util.List;

/**
 * Reads and writes the rows of madvertiselocations. Implemented by {@link LocationDaoImpl}.
 */
public interface LocationDao {
  void insert(LocationModel... locationModels);

  List<LocationModel> getAllLocations();

  void deleteById(long maxId);

  void deleteBySysts(String timestamp);
}

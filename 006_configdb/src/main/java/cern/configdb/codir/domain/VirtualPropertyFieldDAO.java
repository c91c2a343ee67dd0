package cern.configdb.codir.domain;

import cern.configdb.codir.domain.exceptions.DataAccessException;

/**
 * DAO for the {@link VirtualPropertyFieldTO} retrieval
 */
@Deprecated
public interface VirtualPropertyFieldDAO {

	@Deprecated
	VirtualPropertyFieldTO getVirtualPropertyField(String deviceName, String propertyName, String fieldName)
			throws DataAccessException;
}

// End Of VirtualPropertyFieldDAO.java

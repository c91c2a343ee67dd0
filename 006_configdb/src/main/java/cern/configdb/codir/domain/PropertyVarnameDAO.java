package cern.configdb.codir.domain;

import cern.configdb.codir.domain.exceptions.DataAccessException;

/**
 * DAO for the {@link PropertyVarnameTO} retrieval
 */
@Deprecated
public interface PropertyVarnameDAO {

	@Deprecated
	PropertyVarnameTO getPropertyVarname(String deviceName, String propertyName) throws DataAccessException;
}

// End Of PropertyVarnameDAO.java

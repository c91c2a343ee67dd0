package cern.configdb.codir.domain;

import cern.configdb.codir.domain.exceptions.DataAccessException;

/**
 * DAO for the {@link InstVarTO} retrieval
 */
@Deprecated
public interface InstVarDAO {
	@Deprecated
	InstVarTO getInstVar(int propertyId, String varName) throws DataAccessException;
}

// End Of InstVarDAO.java

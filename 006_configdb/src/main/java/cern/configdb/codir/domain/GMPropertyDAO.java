package cern.configdb.codir.domain;

import cern.configdb.codir.domain.exceptions.DataAccessException;

/**
 * DAO for the {@link GMPropertyTO} retrieval
 */
@Deprecated
public interface GMPropertyDAO {
	
	/**
	 * gets an abbgm property transport object
	 * @param deviceName deviceName
	 * @param propertyName propertyName
	 * @return GMPropertyTO
	 * @throws DataAccessException (NoSuchData || ..)
	 */
	@Deprecated
	GMPropertyTO getGMProperty(String deviceName, String propertyName) throws DataAccessException;
}

// End Of GMPropertyDAO.java

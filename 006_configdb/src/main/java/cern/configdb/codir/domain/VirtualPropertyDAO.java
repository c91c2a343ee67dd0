package cern.configdb.codir.domain;

import cern.configdb.codir.domain.exceptions.DataAccessException;

/**
 * DAO for the {@link VirtualPropertyTO} retrieval
 */
@Deprecated
public interface VirtualPropertyDAO {

	/**
	 * gets an abbvp property transport object
	 * @param deviceName deviceName
	 * @param propertyName propertyName
	 * @return VirtualPropertyTO
	 * @throws DataAccessException
	 */
	@Deprecated
	VirtualPropertyTO getVirtualProperty(String deviceName, String propertyName) throws DataAccessException;

	@Deprecated
	String[] getFields(String deviceName, String propertyName) throws DataAccessException;

}

// End Of VirtualPropertyDAO.java

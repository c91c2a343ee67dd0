package cern.configdb.codir.domain;

import cern.configdb.codir.domain.exceptions.DataAccessException;

/**
 * DAO for the {@link HWPropertyTO} retrieval
 */
@Deprecated
public interface HWPropertyDAO {

	/**
	 * gets an abbhw property transport object
	 * @param deviceName deviceName
	 * @param propertyName propertyName
	 * @return HWPropertyTO
	 * @throws DataAccessException (NoSuchData)
	 */
	@Deprecated
	HWPropertyTO getHWProperty(String deviceName, String propertyName) throws DataAccessException;
}

// End Of HWPropertyDAO.java

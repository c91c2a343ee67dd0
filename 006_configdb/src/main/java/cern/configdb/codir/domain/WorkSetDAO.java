package cern.configdb.codir.domain;

import cern.configdb.codir.domain.exceptions.DataAccessException;

/**
 * The Workset Data Access interface.
 * 
 * this interface allow access to the workset table in a generic way
 *
 */
@Deprecated
public interface WorkSetDAO {

	/** Fetch the WorkSet specified by the name passed as parameter
	 * @param workSetName name of workingset
	 * @return WorkSetTO
	 * @throws DataAccessException (NoSuchData)
	 */
	@Deprecated
	WorkSetTO getWorkSet(String workSetName) throws DataAccessException;

	/**
	 * Returns a list of WorkSet descriptors.
	 * 
	 * @param opConfigName the opconfig name
	 * @param processes array of processes
	 * @param savableOnly savableOnly
	 * @return Array Of Workset Names
	 * @throws DataAccessException (NoSuchData)
	 */
	@Deprecated
	String[] getWorkSetsByProcesses(final String opConfigName, final String[] processes, final boolean savableOnly)
			throws DataAccessException;

	/** Get the device names that belong to the Work Sets selected
	 * @param workSetNames names of workingset
	 * @return devicenames
	 * @throws DataAccessException (NoSuchData)
	 */
	@Deprecated
	String[] getDeviceNamesForWorkSets(String[] workSetNames) throws DataAccessException;

}

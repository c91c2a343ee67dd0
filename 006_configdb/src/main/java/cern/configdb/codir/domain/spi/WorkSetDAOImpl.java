package cern.configdb.codir.domain.spi;

import cern.configdb.ServiceLocator;
import cern.configdb.codir.domain.WorkSetDAO;
import cern.configdb.codir.domain.WorkSetTO;
import cern.configdb.codir.domain.exceptions.DataAccessException;
import cern.configdb.service.WorkingSetService;

import java.sql.SQLException;

/**
 * This class implements WorkSetDAO.
 * 
 */
@Deprecated
public final class WorkSetDAOImpl implements WorkSetDAO {
	
	/**
	 * Create a {@link WorkSetTO} holding the given working set name.
	 * @param workSetName The name of the working set.
	 * @return A value object containing the working set name.
	 * @throws DataAccessException never thrown by this implementation.
	 * @deprecated The use of this method is not recomended.
	 */
	@Override
	@Deprecated
	public WorkSetTO getWorkSet(String workSetName) throws DataAccessException {
		// No data store is queried. Any name yields a value object holding that name as given.
		WorkSetTO wsetTO = new WorkSetTO();
		wsetTO.setWorkSetName(workSetName); 
		return wsetTO;
	}
	
	/**
	 * Return the name of the Working Sets that are related to the given ops config and processes.
	 * 
	 * @param opConfigName The name of the operational config containing data
	 * @param processNames Array of process names.
	 * @param isSavable Boolean that specifies whether only savable working sets are returned.
	 * @return Array of Strings containing all the corresponding working set names.
	 * @throws DataAccessException if the underlying service fails with an SQLException.
	 */
	@Override
	@Deprecated
	public String[] getWorkSetsByProcesses(String opConfigName, String[] processNames, boolean isSavable) throws DataAccessException {
		// This translates SQLException causes, whereas CodirFacadeImpl.getWorkSetsByProcesses lets
		// every runtime exception through unwrapped.
		try {
			return ServiceLocator.getService(WorkingSetService.class).getWorkSetsByProcesses(opConfigName, processNames, isSavable);
		} catch (RuntimeException ex) {
			if (ex.getCause() instanceof SQLException) {
				// Code 4 with the message only; the original exception is not attached.
				throw new DataAccessException(4, ex.getMessage());
			}
			// Runtime exceptions without a direct SQLException cause are rethrown unchanged, so
			// callers can still see them.
			throw ex;
		}
	}

	/**
	 * Given a set of working sets' names, retrieve all the devices involved in those working sets.
	 * @param workSets The names of the working sets 
	 * @return Array of device names in String format.
	 * @throws DataAccessException if the underlying service fails with an SQLException.
	 */
	@Override
	@Deprecated
	public String[] getDeviceNamesForWorkSets(String[] workSets) throws DataAccessException {
		// Same translation as getWorkSetsByProcesses. CodirFacadeImpl.getDeviceNamesForWorkSets
		// makes this call without any translation.
		try {
			return ServiceLocator.getService(WorkingSetService.class).getDeviceNamesByWorkingSet(workSets);
		} catch (RuntimeException ex) {
			if (ex.getCause() instanceof SQLException) {
				throw new DataAccessException(4, ex.getMessage());
			}
			throw ex;
		}
	}
}

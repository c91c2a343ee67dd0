package cern.configdb.codir.domain.command;

import cern.configdb.ServiceLocator;
import cern.configdb.codir.domain.exceptions.DataAccessException;
import cern.configdb.service.WorkingSetService;

import java.sql.SQLException;

/**
 * Asks the database for a list of device names filtered by one or more working sets. Note that the information that is
 * extracted uses the old DB schema structure.
 * 
 * @deprecated
 * 
 * @see cern.configdb.service.WorkingSetService
 */
@Deprecated
public class QueryDeviceNamesByWorkSet
   {
  
  /**
   * @deprecated
   * 
   * @see cern.configdb.service.WorkingSetService#getDeviceNamesByWorkingSet(String[])
   */
  @Deprecated
  public String[] getDeviceNames(final String[] workSets) throws DataAccessException
    {
    try
      {
      return ServiceLocator.getService(WorkingSetService.class).getDeviceNamesByWorkingSet(workSets);
      }
    catch (final RuntimeException ex)
      {
      // Only a direct SQLException cause is turned into a checked DataAccessException, and only
      // its message is kept. Any other runtime failure, including one from the service lookup, is
      // rethrown unchanged.
      if (ex.getCause() instanceof SQLException)
        throw new DataAccessException(DataAccessException.SQL_EXCEPTION, ex.getMessage());
      // finally, if it is not a SQL Exception
      throw ex;
      }
    }
  
  }

package cern.configdb.codir.domain.command;

import cern.configdb.ServiceLocator;
import cern.configdb.codir.domain.InstVarTO;
import cern.configdb.codir.domain.exceptions.DataAccessException;
import cern.configdb.service.CodirFacadeService;

import java.sql.SQLException;
import java.util.Set;

/**
 * Asks the database for a list of information of the device properties of a device class filtered by working set. Note
 * that the information that is extracted from this command uses the old DB schema structure.
 * 
 * @deprecated
 * 
 * @see cern.configdb.service.CodirFacadeService
 */
@Deprecated
public class QueryWorkSetInstVars
   {
  
  /**
   * @deprecated
   * 
   * @see cern.configdb.service.CodirFacadeService#getInstVars(String)
   */
  @Deprecated
  public Set<InstVarTO> getInstVars(final String workSetName) throws DataAccessException
    {
    try
      {
      // The service's set is returned directly, with no copying or filtering.
      return ServiceLocator.getService(CodirFacadeService.class).getInstVars(workSetName);
      }
    catch (final RuntimeException ex)
      {
      // Only a direct SQLException cause becomes DataAccessException; other runtime failures pass
      // through as the same exception.
      if (ex.getCause() instanceof SQLException)
        throw new DataAccessException(DataAccessException.SQL_EXCEPTION, ex.getMessage());
      // finally, if it is not a SQL Exception
      throw ex;
      }
    }
  
  }

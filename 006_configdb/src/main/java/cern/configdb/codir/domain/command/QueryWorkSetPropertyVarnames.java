package cern.configdb.codir.domain.command;

import cern.configdb.ServiceLocator;
import cern.configdb.codir.domain.PropertyVarnameTO;
import cern.configdb.codir.domain.exceptions.DataAccessException;
import cern.configdb.service.CodirFacadeService;

import java.sql.SQLException;
import java.util.Set;

/**
 * Asks the database for a list of information of variable names of properties of a device class filtered by working set.
 * Note that the information that is extracted from this command uses the old DB schema structure.
 * 
 * @deprecated
 * 
 * @see cern.configdb.service.CodirFacadeService
 */
@Deprecated
public class QueryWorkSetPropertyVarnames
   {
  
  /**
   * @deprecated
   * 
   * @see cern.configdb.service.CodirFacadeService#getPropertyVarnames(String)
   */
  @Deprecated
  public Set<PropertyVarnameTO> getPropertyVarnames(final String workSetName) throws DataAccessException
    {
    try
      {
      // The service's own set is returned; a null result reaches the caller as null.
      return ServiceLocator.getService(CodirFacadeService.class).getPropertyVarnames(workSetName);
      }
    catch (final RuntimeException ex)
      {
      // The message survives the translation but the SQLException itself does not; any other
      // RuntimeException is rethrown as is.
      if (ex.getCause() instanceof SQLException)
        throw new DataAccessException(DataAccessException.SQL_EXCEPTION, ex.getMessage());
      // finally, if it is not a SQL Exception
      throw ex;
      }
    }
  
  }

package cern.configdb.codir.domain.command;

import cern.configdb.ServiceLocator;
import cern.configdb.codir.domain.GMPropertyTO;
import cern.configdb.codir.domain.exceptions.DataAccessException;
import cern.configdb.service.CodirFacadeService;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/**
 * Asks the database for a list of information of the global memory properties of a device class filtered by working
 * set. Note that the information that is extracted from this command uses the old DB schema structure.
 * 
 * @deprecated
 * 
 * @see cern.configdb.service.CodirFacadeService
 */
@Deprecated
public class QueryWorkSetGMProperties
   {
  
  /**
   * @deprecated
   * 
   * @see cern.configdb.service.CodirFacadeService#getGMPropertyByWorkingSetName(String)
   */
  @Deprecated
  public Set<GMPropertyTO> getProperties(final String workSetName) throws DataAccessException
    {
    // Results are collected into a HashSet, so array order is lost, and entries equal under
    // GMPropertyTO's equals are kept only once.
    final Set<GMPropertyTO> set = new HashSet<GMPropertyTO>();
    try
      {
      final GMPropertyTO arrProperties[] = ServiceLocator.getService(CodirFacadeService.class)
          .getGMPropertyByWorkingSetName(workSetName);
      
      // A null array from the service throws NullPointerException here. It has no SQLException
      // cause, so it escapes unwrapped.
      for (int i = 0; i < arrProperties.length; i++)
        {
        set.add(arrProperties[i]);
        }
      }
    catch (final RuntimeException ex)
      {
      if (ex.getCause() instanceof SQLException)
        throw new DataAccessException(DataAccessException.SQL_EXCEPTION, ex.getMessage());
      // finally, if it is not a SQL Exception
      throw ex;
      }
    
    return (set);
    }
  
  }

package cern.configdb.codir.domain.command;

import cern.configdb.ServiceLocator;
import cern.configdb.codir.domain.exceptions.DataAccessException;
import cern.configdb.service.CodirFacadeService;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/**
 * Asks the database for a list of fields of a virtual property of the specified device class. Note that the information
 * that is extracted from this command uses the old DB schema structure.
 * 
 * @deprecated
 * 
 * @see cern.configdb.service.CodirFacadeService
 */
@Deprecated
public class QueryVirtualPropertyFieldNames
   {

  /**
   * @deprecated
   * 
   * @see cern.configdb.service.CodirFacadeService#getFields(String, String)
   */
  @Deprecated
  public Set<String> getVirtualPropertyFieldNames(final String deviceClassName, final String propertyName)
      throws DataAccessException
    {

    // This set is replaced by whatever the service returns, so the caller receives that set
    // itself, or null if the service gives null.
    Set<String> set = new HashSet<String>();

    try
      {
      set = ServiceLocator.getService(CodirFacadeService.class).getFields(deviceClassName, propertyName);
      }
    catch (final RuntimeException ex)
      {
      // On any exception the return below is never reached, so the empty initial set is never
      // handed out.
      if (ex.getCause() instanceof SQLException)
        throw new DataAccessException(DataAccessException.SQL_EXCEPTION, ex.getMessage());
      // finally, if it is not a SQL Exception
      throw ex;
      }
    return set;
    }

  }

package cern.configdb.codir.domain.command;

import cern.configdb.ServiceLocator;
import cern.configdb.codir.domain.VirtualPropertyTO;
import cern.configdb.codir.domain.exceptions.DataAccessException;
import cern.configdb.service.CodirFacadeService;

import java.sql.SQLException;

/**
 * Asks the database for information of a virtual property of a device class. Note that the information that is
 * extracted from this command uses the old DB schema structure.
 * 
 * @deprecated
 * 
 * @see cern.configdb.service.CodirFacadeService
 */
@Deprecated
public class QuerySingleVirtualProperty
   {

  /**
   * @deprecated
   * 
   * @see cern.configdb.service.CodirFacadeService#getVirtualProperty(java.lang.String, java.lang.String)
   */
  @Deprecated
  public VirtualPropertyTO getProperty(final String deviceClassName, final String propertyName)
      throws DataAccessException
    {
    try
      {
      return ServiceLocator.getService(CodirFacadeService.class).getVirtualProperty(deviceClassName, propertyName);
      }
    catch (final RuntimeException ex)
      {
      // Callers handling DataAccessException must still expect unchecked exceptions. Anything not
      // directly caused by an SQLException is rethrown as the same instance, not wrapped.
      if (ex.getCause() instanceof SQLException)
        throw new DataAccessException(DataAccessException.SQL_EXCEPTION, ex.getMessage());
      // finally, if it is not a SQL Exception
      throw ex;
      }
    }

  }

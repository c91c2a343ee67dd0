package cern.configdb.codir.domain.command;

import cern.configdb.ServiceLocator;
import cern.configdb.codir.domain.GMPropertyTO;
import cern.configdb.codir.domain.exceptions.DataAccessException;
import cern.configdb.service.CodirFacadeService;

import java.sql.SQLException;

/**
 * Asks the database for information of a global memory property of a device class. Note that the information that is
 * extracted from this command uses the old DB schema structure.
 * 
 * @deprecated
 * 
 * @see cern.configdb.service.CodirFacadeService
 */
@Deprecated
public class QuerySingleGMProperty
   {

  /**
   * @deprecated
   * 
   * @see cern.configdb.service.CodirFacadeService#getSingleGMProperty(java.lang.String, java.lang.String)
   */
  @Deprecated
  public GMPropertyTO getProperty(final String deviceClassName, final String propertyName)
      throws DataAccessException
    {
    try
      {
      return ServiceLocator.getService(CodirFacadeService.class).getSingleGMProperty(deviceClassName, propertyName);
      }
    catch (final RuntimeException ex)
      {
      // Only the immediate cause is inspected, so an SQLException nested deeper stays a
      // RuntimeException. The wrapper carries over the message text but not the original
      // exception, so its stack trace is lost.
      if (ex.getCause() instanceof SQLException)
        throw new DataAccessException(DataAccessException.SQL_EXCEPTION, ex.getMessage());
      // finally, if it is not a SQL Exception
      throw ex;
      }
    }

  }

package cern.configdb.codir.domain.command;

import cern.configdb.ServiceLocator;
import cern.configdb.codir.domain.HWPropertyTO;
import cern.configdb.codir.domain.exceptions.DataAccessException;
import cern.configdb.service.CodirFacadeService;

import java.sql.SQLException;

/**
 * Asks the database for information of a hardware property of a device class. Note that the information that is
 * extracted from this command uses the old DB schema structure.
 * 
 * @deprecated
 * 
 * @see cern.configdb.service.CodirFacadeService
 */
@Deprecated
public class QuerySingleHWProperty
   {

  /**
   * @deprecated
   * 
   * @see cern.configdb.service.CodirFacadeService#getSingleHardwareProperty(java.lang.String, java.lang.String)
   */
  @Deprecated
  public HWPropertyTO getProperty(final String deviceClassName, final String propertyName)
      throws DataAccessException
    {
    try
      {
      // The service lookup sits inside the try, so a RuntimeException from it gets the same
      // translation as one from the query.
      return ServiceLocator.getService(CodirFacadeService.class)
          .getSingleHardwareProperty(deviceClassName, propertyName);
      }
    catch (final RuntimeException ex)
      {
      // This is wrapped as SQL_EXCEPTION with the message only; non-SQL runtime errors are
      // rethrown untouched.
      if (ex.getCause() instanceof SQLException)
        throw new DataAccessException(DataAccessException.SQL_EXCEPTION, ex.getMessage());
      // finally, if it is not a SQL Exception
      throw ex;
      }
    }

  }

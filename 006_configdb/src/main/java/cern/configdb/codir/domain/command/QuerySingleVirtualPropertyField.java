package cern.configdb.codir.domain.command;

import cern.configdb.ServiceLocator;
import cern.configdb.codir.domain.VirtualPropertyFieldTO;
import cern.configdb.codir.domain.exceptions.DataAccessException;
import cern.configdb.service.CodirFacadeService;

import java.sql.SQLException;

/**
 * Asks the database for information of a virtual property field of a device class. Note that the information that is
 * extracted from this command uses the old DB schema structure.
 * 
 * @deprecated
 * 
 * @see cern.configdb.service.CodirFacadeService
 */
@Deprecated
public class QuerySingleVirtualPropertyField
   {

  /**
   * @deprecated
   * 
   * @see cern.configdb.service.CodirFacadeService#getVirtualProperty(String, String, String)
   */
  @Deprecated
  public VirtualPropertyFieldTO getPropertyField(final String deviceClassName, final String propertyName,
      final String fieldName) throws DataAccessException
    {
    try
      {
      // This is the three-argument overload: the field name narrows the result to a single
      // VirtualPropertyFieldTO of the property.
      return ServiceLocator.getService(CodirFacadeService.class).getVirtualProperty(deviceClassName, propertyName,
          fieldName);
      }
    catch (final RuntimeException ex)
      {
      // Only SQL-caused failures become DataAccessException, and the original exception object is
      // not attached as a cause.
      if (ex.getCause() instanceof SQLException)
        throw new DataAccessException(DataAccessException.SQL_EXCEPTION, ex.getMessage());
      // finally, if it is not a SQL Exception
      throw ex;
      }
    }

  }

package cern.configdb.codir.domain.command;

import cern.configdb.ServiceLocator;
import cern.configdb.codir.domain.InstVarTO;
import cern.configdb.codir.domain.exceptions.DataAccessException;
import cern.configdb.service.CodirFacadeService;

import java.sql.SQLException;

/**
 * Asks the database for information of a hardware property of a device. Note that the information that is extracted
 * from this command uses the old DB schema structure.
 * 
 * @deprecated
 * 
 * @see cern.configdb.service.CodirFacadeService
 */
@Deprecated
public class QuerySingleInstVar
   {

  /**
   * @deprecated
   * 
   * @see cern.configdb.service.CodirFacadeService#getInstVar(int, java.lang.String)
   */
  @Deprecated
  public InstVarTO getInstVar(final int deviceId, final String varName) throws DataAccessException
    {
    try
      {
      return ServiceLocator.getService(CodirFacadeService.class).getInstVar(deviceId, varName);
      }
    catch (final RuntimeException ex)
      {
      // A RuntimeException whose direct cause is an SQLException becomes a checked
      // DataAccessException with code SQL_EXCEPTION. Its getMessage then prefixes the code and
      // label, e.g. "4 - SQL Error,\t...".
      if (ex.getCause() instanceof SQLException)
        throw new DataAccessException(DataAccessException.SQL_EXCEPTION, ex.getMessage());
      // finally, if it is not a SQL Exception
      throw ex;
      }
    }

  }

package cern.configdb.codir.domain.spi;

import cern.configdb.ServiceLocator;
import cern.configdb.codir.domain.GMPropertyDAO;
import cern.configdb.codir.domain.GMPropertyTO;
import cern.configdb.codir.domain.exceptions.DataAccessException;
import cern.configdb.service.CodirFacadeService;

import java.sql.SQLException;

/**
 * DAO to manage getting general purpose class properties (GMPropertyTO)
 * from storage.
 * @deprecated The use of this class is not recomended.
 */
@Deprecated
public class GMPropertyDAOImpl implements GMPropertyDAO {
	
	/**
	 * Get the GM property whose name is propertyName, for class deviceClassName.
	 * @param deviceClassName the name of the device class
	 * @param propertyName the name of the property
	 * @return The GMPropertyTO for the given class and property names.
	 * @throws DataAccessException if the underlying service fails with an SQLException.
	 */
	@Override
	@Deprecated
	public GMPropertyTO getGMProperty(String deviceClassName, String propertyName) throws DataAccessException {
		try {
			// The service is fetched through ServiceLocator on every call. This is the same lookup
			// that CodirFacadeImpl.getGMProperty performs.
			return ServiceLocator.getService(CodirFacadeService.class).getSingleGMProperty(deviceClassName, propertyName);
		} catch (RuntimeException ex) {
			if (ex.getCause() instanceof SQLException) {
				// Code 4 with the message only; the original exception is not attached. Runtime
				// exceptions without a direct SQLException cause are rethrown below.
				throw new DataAccessException(4, ex.getMessage());
			}
			throw ex;
		}
	}
}

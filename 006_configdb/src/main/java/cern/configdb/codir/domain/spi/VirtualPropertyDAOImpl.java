package cern.configdb.codir.domain.spi;

import cern.configdb.ServiceLocator;
import cern.configdb.codir.domain.VirtualPropertyDAO;
import cern.configdb.codir.domain.VirtualPropertyTO;
import cern.configdb.codir.domain.exceptions.DataAccessException;
import cern.configdb.service.CodirFacadeService;

import java.sql.SQLException;
import java.util.Set;

/**
 * This class provides data access to virtual properties (VirtualPropertyTO) and their field names.
 */
@Deprecated
public class VirtualPropertyDAOImpl implements VirtualPropertyDAO {
	
	/**
	 * Get the virtual property corresponding to the class and virtual property names.
	 * @param deviceClassName The class name whose virtual property will be obtained.
	 * @param propertyName The name of the property.
	 * @return A VirtualPropertyTO.
	 */
	@Override
	@Deprecated
	public VirtualPropertyTO getVirtualProperty(String deviceClassName, String propertyName) throws DataAccessException {
		VirtualPropertyTO propertyTO = null;
		try {
			// The lookup goes through the same service method as
			// CodirFacadeImpl.getVirtualProperty, so both return the same object for the same
			// names.
			propertyTO = ServiceLocator.getService(CodirFacadeService.class).getVitualProperty(deviceClassName, propertyName);
		} catch (RuntimeException sqlEx) {
			// Only a direct SQLException cause is translated, with code 4 and the message. Any
			// other runtime exception is rethrown unchanged.
			if (sqlEx.getCause() instanceof SQLException) {
				throw new DataAccessException(4, sqlEx.getMessage());
			}
			throw sqlEx;
		}
		return propertyTO;
	}
	
	/**
	 * Get the array of field names (attributes) of the virtual property denoted by propertyName, for class deviceClassName.
	 * @param deviceClassName The name of the class, whose virtual property (with propertyName) fields are to be returned.
	 * @param propertyName The name of the property whose fields are to be returned.
	 * @return The array of fields' names for the given class and virtual property names.
	 * @throws DataAccessException if the underlying service fails with an SQLException.
	 * @deprecated The use of this method is not recomended.
	 */
	@Override
	@Deprecated
	public String[] getFields(String deviceClassName, String propertyName) throws DataAccessException {
		Set<String> fieldsSet = null;
		try {
			// Same service call and translation as CodirFacadeImpl.getVirtualPropertyFieldNames.
			// Code 4 carries only the message.
			fieldsSet = ServiceLocator.getService(CodirFacadeService.class).getFields(deviceClassName, propertyName);
		} catch (RuntimeException sqlEx) {
			if (sqlEx.getCause() instanceof SQLException) {
				throw new DataAccessException(4, sqlEx.getMessage());
			}
			throw sqlEx;
		}
		// The zero-length array only supplies the element type. The returned array is sized by
		// toArray and follows the set's iteration order.
		return fieldsSet.toArray(new String[0]);
	}
}

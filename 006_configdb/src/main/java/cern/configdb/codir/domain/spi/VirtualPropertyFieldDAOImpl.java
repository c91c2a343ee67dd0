package cern.configdb.codir.domain.spi;

import cern.configdb.ServiceLocator;
import cern.configdb.codir.domain.VirtualPropertyFieldDAO;
import cern.configdb.codir.domain.VirtualPropertyFieldTO;
import cern.configdb.codir.domain.exceptions.DataAccessException;
import cern.configdb.service.CodirFacadeService;

import java.sql.SQLException;

/**
 * VirtualPropertyFieldDAOImpl.java
 * 
 * 
 */
@Deprecated
public class VirtualPropertyFieldDAOImpl implements VirtualPropertyFieldDAO {
	
	/**
	 * Get the virtual property field, denoted by <code>fieldName</code>; it is a member of a virtual property, whose  name is <code>propertyName</code>, for class <code>deviceClassName</code>.
	 * @param deviceClassName The class name of the field.
	 * @param propertyName The virtual property name of the field.
	 * @param fieldName The field name.
	 * @return The virtual field if it was found or null otherwise.
	 * @throws DataAccessException If the underlying service fails with an SQLException.
	 */
	@Override
	@Deprecated
	public VirtualPropertyFieldTO getVirtualPropertyField(String deviceClassName, String propertyName, String fieldName) throws DataAccessException {
		VirtualPropertyFieldTO virtPropField = null;
		try {
			// Same service call as CodirFacadeImpl.getVirtualPropertyField, so null results and
			// exceptions behave the same for the same inputs.
			virtPropField = ServiceLocator.getService(CodirFacadeService.class).getVirtualPropertyField(deviceClassName, propertyName, fieldName);
		} catch (RuntimeException sqlEx) {
			// Only a direct SQLException cause becomes a DataAccessException with code 4. Any
			// other runtime exception is rethrown unchanged.
			if (sqlEx.getCause() instanceof SQLException) {
				throw new DataAccessException(4, sqlEx.getMessage());
			}
			throw sqlEx;
		}
		return virtPropField;
	}
}

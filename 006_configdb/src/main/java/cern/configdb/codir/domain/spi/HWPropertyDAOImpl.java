package cern.configdb.codir.domain.spi;

import cern.configdb.ServiceLocator;
import cern.configdb.codir.domain.HWPropertyDAO;
import cern.configdb.codir.domain.HWPropertyTO;
import cern.configdb.codir.domain.exceptions.DataAccessException;
import cern.configdb.service.CodirFacadeService;

/**
 * DAO to manage getting information about hardware properties (HWPropertyTO) from
 * the database.
 */
public class HWPropertyDAOImpl implements HWPropertyDAO {
	
	/**
	 * Get the HW property whose name is propertyName, for class deviceClassName.
	 * @param deviceClassName the name of the class containing certain HW property.
	 * @param propertyName the name of the HW property to be retrieved
	 * @return A HWPropertyTO object.
	 * @deprecated The use of this method is not recomended.
	 */
	@Override
	@Deprecated 
	public HWPropertyTO getHWProperty(String deviceClassName, String propertyName) throws DataAccessException {
		HWPropertyTO propertyTO = null;
		// No exception translation happens here. Any runtime exception from the service reaches
		// the caller as is, whether or not it wraps an SQLException.
		propertyTO = ServiceLocator.getService(CodirFacadeService.class).getSingleHardwareProperty(deviceClassName, propertyName);
		return propertyTO;
	}
}

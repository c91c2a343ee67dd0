package cern.configdb.codir.domain.spi;

import cern.configdb.ServiceLocator;
import cern.configdb.codir.domain.InstVarDAO;
import cern.configdb.codir.domain.InstVarTO;
import cern.configdb.codir.domain.exceptions.DataAccessException;
import cern.configdb.service.CodirFacadeService;

/**
 * InstVarDAOImpl.java
 * 
 * 
 */
@Deprecated
public class InstVarDAOImpl implements InstVarDAO {
	
	/**
	 * Given a device and an instance variable name, pick up some attributes describing that particular 
	 * instance variable.
	 * 
	 * @param deviceId The Id of the device.
	 * @param varName The name of the instance variable that we want to retrieve. 
	 * @throws DataAccessException if the underlying service fails executing the query.
	 * @return The instVar attributes in a data structure object.
	 */
	@Override
	@Deprecated
	public InstVarTO getInstVar(int deviceId, String varName) throws DataAccessException
	{
		// Runtime exceptions from the service pass through unwrapped. This matches
		// CodirFacadeImpl.getInstVar, which makes the same call.
		InstVarTO instVar = ServiceLocator.getService(CodirFacadeService.class).getInstVar(deviceId, varName);
		return instVar;
	}
}

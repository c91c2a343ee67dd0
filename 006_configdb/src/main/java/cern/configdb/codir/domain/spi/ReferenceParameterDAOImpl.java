package cern.configdb.codir.domain.spi;

import cern.configdb.ServiceLocator;
import cern.configdb.codir.domain.ReferenceParameterDAO;
import cern.configdb.codir.domain.ReferenceParameterTO;
import cern.configdb.codir.domain.exceptions.DataAccessException;
import cern.configdb.service.ReferenceParameterService;

import java.util.Set;

/**
 * This class implements ReferenceParameterDAO.
 * 
 */
@Deprecated
public final class ReferenceParameterDAOImpl implements ReferenceParameterDAO {
	
	/**
	 * Retrieve the ReferenceParameterTO objects for the given accelerator and PLS line. 
	 * 
	 * @param accelerator The accelerator name.
	 * @param plsLine The PLS line the reference parameters belong to.
	 * @return A set of ReferenceParameterTO.
	 * @throws DataAccessException If the underlying data store is unavailable.
	 */
	@Override
	public Set<ReferenceParameterTO> getReferenceParameters(String accelerator, int plsLine) throws DataAccessException {
		// Exceptions are not translated. A runtime exception wrapping an SQLException reaches the
		// caller without becoming a DataAccessException.
		return ServiceLocator.getService(ReferenceParameterService.class).getReferenceParameters(accelerator, plsLine);
	}

	/**
	 * @see ReferenceParameterDAO#getReferenceParameters(String[], boolean, String)
	 */
	@Override
	public Set<String> getReferenceParameters(String[] workSetNames, boolean restorableOnly, String ppmflag) throws DataAccessException {
		// Unlike CodirFacadeImpl.getReferenceParameters with an ops config, a null or empty
		// workSetNames array is not replaced by a process lookup. It goes straight to the service.
		return ServiceLocator.getService(ReferenceParameterService.class).getReferenceParameters(workSetNames, restorableOnly, ppmflag);
	}	
}

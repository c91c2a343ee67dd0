package cern.configdb.codir.domain.spi;

import cern.configdb.ServiceLocator;
import cern.configdb.codir.domain.PropertyVarnameDAO;
import cern.configdb.codir.domain.PropertyVarnameTO;
import cern.configdb.codir.domain.exceptions.DataAccessException;
import cern.configdb.service.CodirFacadeService;

/**
 * PropertyVarnameDAOImpl.java
 * 
 * 
 */
@Deprecated
public class PropertyVarnameDAOImpl implements PropertyVarnameDAO {
	
	/**
	 * Gets the variable name and the property name, for the given class.
	 * 
	 * @param className Name of the class
	 * @param propertyName Name of the property
	 * @return PropertyVarnameTO
	 * @throws DataAccessException if the database is unavailable.
	 */
	@Override
	@Deprecated
	public PropertyVarnameTO getPropertyVarname(String className, String propertyName) throws DataAccessException {
		// The result and any runtime exception are passed straight through, as in
		// CodirFacadeImpl.getPropertyVarname.
		PropertyVarnameTO propVar = ServiceLocator.getService(CodirFacadeService.class).getPropertyVarname(className, propertyName);
		return propVar;
	}
}

/*
 * Declares read operations returning transfer objects for property variable names, instance
 * variables, generic monitoring properties, hardware properties, and virtual properties with their
 * fields. Most are keyed by a property id or name together with a device name or variable name.
 * Some return sets of transfer objects or of field names instead of a single result. Only three
 * members declare the checked DataAccessException.
 */
package cern.configdb.service;

import cern.accsoft.commons.remoting.BusinessService;
import cern.configdb.codir.domain.GMPropertyTO;
import cern.configdb.codir.domain.HWPropertyTO;
import cern.configdb.codir.domain.InstVarTO;
import cern.configdb.codir.domain.PropertyVarnameTO;
import cern.configdb.codir.domain.VirtualPropertyFieldTO;
import cern.configdb.codir.domain.VirtualPropertyTO;
import cern.configdb.codir.domain.exceptions.DataAccessException;

import java.util.Set;

public interface CodirFacadeService extends BusinessService {

	public Set<PropertyVarnameTO> getPropertyVarnames(String property);
	
	public InstVarTO getInstVar(int instanceId, String varName);
	
	public Set<InstVarTO> getInstVars(String codirClass);
	
	public GMPropertyTO getSingleGMProperty(String propertyId, String propertyName) throws DataAccessException;
	
	/**
	 *  Get all the generic monitoring properties linked to one working set
	 */
	public GMPropertyTO[] getGMPropertyByWorkingSetName(String workingSetName);
	
	/**
	 * Spelled as it stands; it takes a device name, while the getVirtualProperty overload with the
	 * same result type takes a cache query string instead.
	 */
	public VirtualPropertyTO getVitualProperty(String propertyName, String deviceName) throws DataAccessException;
	
	public VirtualPropertyFieldTO getVirtualPropertyField(String propertyId, String fieldName, String deviceName);
	
	public Set<String> getFields(String propertyName, String deviceName) throws DataAccessException;

	public HWPropertyTO getSingleHardwareProperty(String propertyId, String propertyName);
	
	public VirtualPropertyTO getVirtualProperty(String propertyName, String codCacheQuery);

	/**
	 * This getVirtualProperty overload returns a field transfer object rather than a property, and
	 * takes the device name first.
	 */
	public VirtualPropertyFieldTO getVirtualProperty(String deviceName, String propertyName, String string);

	public PropertyVarnameTO getPropertyVarname(String propertyId, String varName);

}

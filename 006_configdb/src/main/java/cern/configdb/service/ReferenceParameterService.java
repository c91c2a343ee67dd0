package cern.configdb.service;

import cern.accsoft.commons.remoting.BusinessService;
import cern.configdb.codir.domain.ReferenceParameterTO;

import java.util.Set;

public interface ReferenceParameterService extends BusinessService {

	/**
	 * @param attributeNames - the attribute names to include in the output of the report. 
	 * @param filterItems - the filter items. 
	 * @param name -  the name of the acceleration ring. The set of properties where this GMProperty is not a member will be excluded
	 */
	public Set<String> getReferenceParameters(String[] attributeNames, boolean filterItems, String name);

	/**
	 * This overload has the same name but returns transfer objects instead of strings. The
	 * parameter types alone select which one is called.
	 */
	public Set<ReferenceParameterTO> getReferenceParameters(String namePattern, int index);

}

package cern.configdb.service;

import cern.accsoft.commons.remoting.BusinessService;
import cern.configdb.codir.WorkSet;

public interface WorkingSetService extends BusinessService {

	public String[] getWorkingSetNames(String name);
	
	public WorkSet getWorkingSet(String name);

	/**
	 * @param activeFilter - if true, then only the working sets that have status = active will be returned
	 * @return an array of working sets that satisfy the filters applied
	 */
	public String[] getWorkSetsByProcesses(String processName, String[] processNames, boolean activeFilter);
	
	/**
	 * Several working set names may be passed at once, and the device names come back as one
	 * array.
	 */
	public String[] getDeviceNamesByWorkingSet(String[] workingSetNames);
	
	public String[] getWorkSetNamesForDevice(String propertyName);

	public String[] getWorkingSetNamesForDSC(String name);

	/**
	 * Each of these name lookups returns an array of working set names from a single string key.
	 */
	public String[] getWorkSetNamesForOpConfig(String opConfig);

}

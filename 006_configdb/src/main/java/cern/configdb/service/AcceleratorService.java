/*
 * Declares lookups for accelerators: one accelerator by name, all accelerator names, and one
 * accelerator's FEC names.
 */
package cern.configdb.service;

import cern.accsoft.commons.remoting.BusinessService;
import cern.configdb.codir.Accelerator;

public interface AcceleratorService extends BusinessService {

	public Accelerator getAcceleratorByName(String name);
	
	public String[] getAcceleratorNames(boolean withTestDB);
	
	public String[] getFecNames(String acceleratorName);

}

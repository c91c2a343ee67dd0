/*
 * Declares one query returning operational working sets for a menu tool, a name and a key.
 */
package cern.configdb.service;

import cern.accsoft.commons.remoting.BusinessService;
import cern.configdb.consman.OpWorkSet;

public interface OperationalWorkingSetService extends BusinessService {

	public OpWorkSet[] getOperationalWorkingSet(String menuTool, String name, String key);
}

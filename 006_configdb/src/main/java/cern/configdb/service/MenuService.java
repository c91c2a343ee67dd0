/*
 * Declares lookups for a menu tool by service and menu name, an action by name, and all
 * application names.
 */
package cern.configdb.service;

import cern.accsoft.commons.remoting.BusinessService;
import cern.configdb.consman.MenuTool;

public interface MenuService extends BusinessService {

	public MenuTool getMenuTool(String ServiceName, String MenuName);

	public String getAction(String actionName);

	public String[] getApplicationNames();
}

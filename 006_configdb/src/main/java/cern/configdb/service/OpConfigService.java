/*
 * Declares access to operational configurations: all their names, one by name, and application
 * menu nodes chosen by a key and value.
 */
package cern.configdb.service;

import cern.accsoft.commons.remoting.BusinessService;
import cern.configdb.consman.MenuNode;
import cern.configdb.consman.OpConfig;

import java.util.List;

public interface OpConfigService extends BusinessService {

	public String[] getOpConfigs();

	public OpConfig getOpConfig(String name);

	public List<MenuNode> getApplicMenus(String key, String value);
}

/*
 * Declares one operation returning a tree of CCM menu elements for an OS value and child context.
 */
package cern.configdb.service;

import cern.accsoft.commons.remoting.BusinessService;
import cern.configdb.ccm.CcmMenuElement;
import cern.configdb.ccm.OsEnum;
import cern.configdb.ccm.TreeNode;

public interface CcmConfigService extends BusinessService {

	public TreeNode<CcmMenuElement> getMenuTree(OsEnum os, String childContext);
	
}

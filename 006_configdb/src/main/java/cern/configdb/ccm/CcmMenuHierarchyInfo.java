package cern.configdb.ccm;

import java.io.Serializable;

/**
 * Data object of CCM menu management: the place of a menu item in the menu hierarchy. It travels
 * with its menu element. No member of it is read in this client.
 */
public class CcmMenuHierarchyInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}

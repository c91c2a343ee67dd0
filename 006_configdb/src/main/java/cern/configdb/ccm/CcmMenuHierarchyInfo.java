package cern.configdb.ccm;

/**
 * Data object of CCM menu management: the place of a menu item in the menu hierarchy. It is held
 * in a transient field, so it is not serialized. No member of it is read in this client.
 */
public class CcmMenuHierarchyInfo {
}

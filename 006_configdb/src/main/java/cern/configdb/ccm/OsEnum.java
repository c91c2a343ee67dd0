package cern.configdb.ccm;

/**
 * Allowed client platform for launch of CCM menu item
 */
public enum OsEnum {
	/**
	 * Enum constants serialize by name, so renaming one breaks previously serialized values.
	 */
	Linux,
	Windows;
}

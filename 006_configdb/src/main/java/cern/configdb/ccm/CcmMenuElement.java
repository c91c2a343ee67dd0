package cern.configdb.ccm;

import java.io.Serializable;

/**
 * The main aim of CCM project is to provide client with the data for his tools in Control
 * Center Menu. This class represents a tool from user point of view. 
 *
 */
public class CcmMenuElement implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Information about application to be launched
	 */
	private CcmApplicationInfo ccmApplicationInfo;

	/**
	 * Information about tool
	 */
	private CcmToolInfo ccmToolInfo;

	/**
	 * Information about execution of a tool
	 */
	private CcmAdditionalLaunchInfo ccmAdditionalLaunchInfo;

	/**
	 * Optional information about dynamically user menu creation
	 */
	private CcmMenuInfo ccmMenuInfo;

	/**
	 * Optional information about place of menu item in menu hierarchy
	 */
	private CcmMenuHierarchyInfo ccmMenuHierarchyInfo;
	
	/**
	 * Setters store the given reference as is and accept null.
	 */
	public CcmApplicationInfo getCcmApplicationInfo() {
		return ccmApplicationInfo;
	}
	public void setCcmApplicationInfo(CcmApplicationInfo ccmApplicationInfo) {
		this.ccmApplicationInfo = ccmApplicationInfo;
	}
	public CcmToolInfo getCcmToolInfo() {
		return ccmToolInfo;
	}
	public void setCcmToolInfo(CcmToolInfo ccmToolInfo) {
		this.ccmToolInfo = ccmToolInfo;
	}
	public CcmAdditionalLaunchInfo getCcmAdditionalLaunchInfo() {
		return ccmAdditionalLaunchInfo;
	}
	public void setCcmAdditionalLaunchInfo(CcmAdditionalLaunchInfo ccmAdditionalLaunchInfo) {
		this.ccmAdditionalLaunchInfo = ccmAdditionalLaunchInfo;
	}
	/**
	 * The hierarchy info is left out of toString.
	 */
	public CcmMenuHierarchyInfo getCcmMenuHierarchyInfo() {
		return ccmMenuHierarchyInfo;
	}
	public void setCcmMenuHierarchyInfo(CcmMenuHierarchyInfo ccmMenuHierarchyInfo) {
		this.ccmMenuHierarchyInfo = ccmMenuHierarchyInfo;
	}
	
 	/**
 	 * Sets the value that getCcmMenuInfo returns, despite the differing name.
 	 */
 	public void setMenuInfo(CcmMenuInfo cmi) {
 		this.ccmMenuInfo = cmi;
 	}
 	
 	public CcmMenuInfo getCcmMenuInfo() {
 		return this.ccmMenuInfo;
 	}
	@Override
	public String toString() {
		return "CcmMenuElement [ccmApplicationInfo=" + ccmApplicationInfo + ", ccmToolInfo=" + ccmToolInfo + ", ccmAdditionalLaunchInfo=" + ccmAdditionalLaunchInfo + ", ccmMenuInfo=" + ccmMenuInfo + "]";
	}
	
}

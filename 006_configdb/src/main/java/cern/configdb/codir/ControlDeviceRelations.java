/*
 * Holds a device's relations as three lists, each filled by its own add call, plus a role count
 * that is set separately. Nothing here keeps the list lengths equal or ties the count to the size
 * of the role list.
 */
package cern.configdb.codir;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ControlDeviceRelations implements Serializable {

	private static final long serialVersionUID = -4372409828474114244L;
	
	private final List<String> roles = new ArrayList<String>();	
	private final List<String> relatedDevices = new ArrayList<String>();
	private final List<Integer> relatedParams = new ArrayList<Integer>();	
	private int roleCount;

	public void addRole(String role) {
		this.roles.add(role);
	}
	
	public void addRelatedDevice(String relatedDevice) {
		this.relatedDevices.add(relatedDevice);
	}
	
	public void addRelatedParams(Integer param) {
		this.relatedParams.add(param);
	}

	/**
	 * Returns the live list, so changes a caller makes to it change this object too.
	 */
	public List<String> getRoles() {
		return roles;
	}
	
	public List<String> getRelatedDevices() {
		return relatedDevices;
	}
	
	public List<Integer> getRelatedParams() {
		return relatedParams;
	}
	
	public int getRoleCount() {
		return roleCount;
	}
	
	/**
	 * Stored as given; adding roles does not update it.
	 */
	public void setRoleCount(int roleCount) {
		this.roleCount = roleCount;
	}	
	
	

}

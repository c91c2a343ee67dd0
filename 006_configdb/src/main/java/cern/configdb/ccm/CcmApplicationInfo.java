package cern.configdb.ccm;

import java.io.Serializable;

/**
 * Data object of CCM menu management
 */
public class CcmApplicationInfo implements Serializable{

	/**
	 * Instances are serialized, so change this id only when the serialized form changes
	 * incompatibly.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * application full path or name if in environment variables
	 */
	private String launchCommand;
	
	/**
	 * arguments of launch command
	 */
	private String args;

	/**
	 * suitable platform
	 */
	private OsEnum os;
	
	/**
	 * @return the launchCommand
	 */
	public String getLaunchCommand() {
		return launchCommand;
	}
	/**
	 * @param launchCommand the launchCommand to set
	 */
	public void setLaunchCommand(String launchCommand) {
		this.launchCommand = launchCommand;
	}
	/**
	 * @return the args
	 */
	public String getArgs() {
		return args;
	}
	/**
	 * @param argString the args to set
	 */
	public void setArgs(String argString) {
		// Arguments are kept as one string; nothing here splits or quotes them.
		this.args = argString;
	}
	/**
	 * @return the os
	 */
	public OsEnum getOs() {
		return os;
	}
	/**
	 * @param os
	 *            the os to set
	 */
	public void setOs(OsEnum os) {
		this.os = os;
	}
	@Override
	public String toString() {
		return "CcmApplicationInfo [launchCommand=" + launchCommand + ", args=" + args + ", os=" + os + "]";
	}
	
	
}

package cern.configdb.ccm;

import java.io.Serializable;

/**
 * Data object of CCM for menu management 
 */
public class CcmToolInfo implements Serializable {

	/**
	 * Instances are serialized; keep this id while the serialized form stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	
	/**
	 * unique tool name for client and for CDDB 
	 */
	private String toolName;

	/**
	 * tool ID in CDDB
	 */
	private String toolId;
	
	/**
	 * executable name
	 */
	private String toolExe;

	/**
	 * @return the toolName
	 */
	public String getToolName() {
		return toolName;
	}

	/**
	 * @param toolName
	 *            the toolName to set
	 */
	public void setToolName(String toolName) {
		this.toolName = toolName;
	}

	/**
	 * @param toolId
	 *            the toolId to set
	 */
	public void setToolId(String toolId) {
		// toolId has no getter here; only toString reads it.
		this.toolId = toolId;
	}

	/**
	 * @return the toolExe
	 */
	public String getToolExe() {
		return toolExe;
	}

	/**
	 * @param toolExe
	 *            the toolExe to set
	 */
	public void setToolExe(String toolExe) {
		this.toolExe = toolExe;
	}

	@Override
	public String toString() {
		return "CcmToolInfo [toolName=" + toolName + ", toolId=" + toolId + ", toolExe=" + toolExe + "]";
	}

}

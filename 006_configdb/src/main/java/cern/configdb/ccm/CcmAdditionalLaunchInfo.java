package cern.configdb.ccm;

import java.io.Serializable;

/**
 * Data object of CCM menu management: information about the execution of a tool. No member of it
 * is read in this client.
 */
public class CcmAdditionalLaunchInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}

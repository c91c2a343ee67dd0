package cern.configdb.ccm;

import java.io.Serializable;

/**
 * Node of the CCM menu tree returned by CcmConfigService, carrying an element of type T. No
 * member of it is read in this client.
 */
public class TreeNode<T> implements Serializable {

	private static final long serialVersionUID = 1L;
}

package cern.configdb.codir.domain;

import java.io.Serializable;

/**
 * Transfer object of a field of a virtual property (abbvpf). No member of it is read in this client, so it carries no state.
 */
public final class VirtualPropertyFieldTO implements Serializable
{
	private static final long serialVersionUID = 1L;
}

package cern.configdb.codir.domain;

import java.io.Serializable;

/**
 * Transfer object of a generic monitoring property (abbgm). No member of it is read in this client, so it carries no state.
 */
public final class GMPropertyTO implements Serializable
{
	private static final long serialVersionUID = 1L;
}

package cern.configdb.codir.domain;

import java.io.Serializable;

/**
 * Transfer object of a hardware property (abbhw). No member of it is read in this client, so it carries no state.
 */
public final class HWPropertyTO implements Serializable
{
	private static final long serialVersionUID = 1L;
}

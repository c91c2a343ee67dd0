package cern.configdb.codir.domain;

import java.io.Serializable;

/**
 * Transfer object of a hardware property (abbhw). No member of it is read in this client, so it carries no state and all instances are equal.
 */
public final class HWPropertyTO implements Serializable
{
	private static final long serialVersionUID = 1L;

	@Override
	public int hashCode()
	{
		return HWPropertyTO.class.hashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj != null && getClass() == obj.getClass();
	}
}

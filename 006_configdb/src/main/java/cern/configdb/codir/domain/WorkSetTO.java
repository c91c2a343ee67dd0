/*
 * Carries a working set's number and name between layers. Identity rests on the name alone: the
 * number takes no part in equals or hashCode, so two objects that differ only in number are equal.
 */
package cern.configdb.codir.domain;

import java.io.Serializable;

/**
 * Object that holds workset data
 *
 */
public final class WorkSetTO implements Serializable
{

	private static final long serialVersionUID = 5123838943807178869L;
	
	int workSetNumber;
	String workSetName;

	/**
	 * Returns the name unchanged, so a key can be built from a bare name without an object.
	 */
	public static String key (final String workSetName)
	{
		return workSetName;
	}

	public String key ()
	{
		return key (workSetName);
	}

	public String getWorkSetName()
	{
		return workSetName;
	}

	public void setWorkSetName(String workSetName)
	{
		this.workSetName = workSetName;
	}

	public boolean containsDevice (int deviceId) {
		return true;
	}

	public int getWorkSetNumber()
	{
		return workSetNumber;
	}

	public void setWorkSetNumber(int workSetNumber)
	{
		this.workSetNumber = workSetNumber;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// A null name hashes to 31, since 31*1+0; otherwise it is 31 plus the name's hash.
		result = prime * result
				+ ((workSetName == null) ? 0 : workSetName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final WorkSetTO other = (WorkSetTO) obj;
		// Two null names count as equal, which matches the equal hash both get.
		if (workSetName == null)
		{
			if (other.workSetName != null)
				return false;
		}
		else if (!workSetName.equals(other.workSetName))
			return false;
		return true;
	}
}

/*
 * A serializable holder of one string value whose equality and hash come only from that value, so
 * two instances holding equal strings, or both holding null, compare equal and hash alike.
 */
package cern.configdb.codir.domain;

import java.io.Serializable;
import java.util.Objects;

/**
 * Value of one instance variable (Inst_Var row) of a device.
 */
public final class InstVarTO implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String value;

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	@Override
	public int hashCode()
	{
		return Objects.hashCode(value);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		final InstVarTO other = (InstVarTO) obj;
		return Objects.equals(value, other.value);
	}
}

/*
 * A serializable holder of one variable name; equals and hashCode both use only that name through
 * null-safe Objects calls, so instances with equal names, or both unset, are equal and share a
 * hash.
 */
package cern.configdb.codir.domain;

import java.io.Serializable;
import java.util.Objects;

/**
 * Name of the instance variable that holds a property of a device class.
 */
public final class PropertyVarnameTO implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String varName;

	public String getVarName()
	{
		return varName;
	}

	public void setVarName(String varName)
	{
		this.varName = varName;
	}

	@Override
	public int hashCode()
	{
		return Objects.hashCode(varName);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		final PropertyVarnameTO other = (PropertyVarnameTO) obj;
		return Objects.equals(varName, other.varName);
	}
}

/*
 * A serializable pair of device name and parameter name, either of which may be null; equals
 * compares both fields with Objects.equals and hashCode combines the same two, so the pair can
 * serve as a key in hashed collections.
 */
package cern.configdb.codir.domain;

import java.io.Serializable;
import java.util.Objects;

/**
 * One reference parameter: a device and one of its parameters.
 */
public final class ReferenceParameterTO implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String deviceName;

	private String parameterName;

	public String getDeviceName()
	{
		return deviceName;
	}

	public void setDeviceName(String deviceName)
	{
		this.deviceName = deviceName;
	}

	public String getParameterName()
	{
		return parameterName;
	}

	public void setParameterName(String parameterName)
	{
		this.parameterName = parameterName;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(deviceName, parameterName);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		final ReferenceParameterTO other = (ReferenceParameterTO) obj;
		// Both names must match, so pairs that differ only in parameter name are different
		// references.
		return Objects.equals(deviceName, other.deviceName) && Objects.equals(parameterName, other.parameterName);
	}
}

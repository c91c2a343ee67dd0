package cern.japc.ext.remote.spi;

import cern.japc.ImmutableParameter;
import cern.japc.Parameter;

/**
 * Both lookups report absence with null instead of throwing, so callers must check the result
 * before use.
 */
public interface ParameterLookup {
	/**
	 * Gets an immutable parameter object identified by the specified parameter
	 * name, or <code>null</code> when not found.
	 *
	 * @param parameterName
	 *            parameter name
	 * @return immutable parameter identified by the name (if it exists), or
	 *         <code>null</code> otherwise
	 */
	ImmutableParameter getImmutableParameter(String parameterName);

	/**
	 * Gets a parameter object identified by the specified parameter name, or
	 * <code>null</code> when not found.
	 *
	 * @param parameterName
	 *            parameter name
	 * @return parameter identified by the name (if it exists), or <code>null</code>
	 *         otherwise
	 */
	Parameter getParameter(String parameterName);
}

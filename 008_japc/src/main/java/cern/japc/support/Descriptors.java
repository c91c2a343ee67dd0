package cern.japc.support;

import cern.japc.ValueDescriptor;

/**
 * Helpers on descriptors.
 */
public class Descriptors {

	/**
	 * @return true if the descriptor is given and says the value is constant
	 */
	public static boolean isConstant(ValueDescriptor descriptor) {
		return descriptor != null && descriptor.isConstant();
	}
}

package cern.japc;

import java.io.Serializable;

/**
 * A value as acquired from a parameter, with the header that tells when and for which cycle.
 */
public interface AcquiredParameterValue extends Serializable {
	String getParameterName();

	ValueHeader getHeader();

	ParameterValue getValue();
}

package cern.japc.spi.factory;

import java.util.Map;

/**
 * Characteristics asked of a parameter when it is made, e.g. "arrayCallId" for a parameter
 * served by an array caller.
 */
public interface InternalParameterCharacteristics {
	Map<String, Object> getAdditionalInformation();
}

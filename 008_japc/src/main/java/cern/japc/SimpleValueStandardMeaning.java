package cern.japc;

/**
 * The standard meaning a descriptor gives to a simple value.
 */
public enum SimpleValueStandardMeaning {
	NONE
}

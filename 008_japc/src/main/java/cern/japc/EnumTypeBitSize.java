package cern.japc;

/**
 * How the codes of an enumeration are represented on the wire.
 */
public enum EnumTypeBitSize {
	BYTE, SHORT, INT, LONG, STRING
}

package cern.japc;

import java.io.Serializable;

/**
 * One item of an {@link EnumType}; items are ordered by code.
 */
public interface EnumItem extends Comparable<EnumItem>, Serializable {
	EnumType getEnumType();

	long getCode();

	String getString();
}

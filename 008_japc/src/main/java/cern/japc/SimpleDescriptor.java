package cern.japc;

/**
 * Describes a simple value. It is also a map descriptor with one entry, itself.
 */
public interface SimpleDescriptor extends MapDescriptor {
	ValueType getValueType();

	/**
	 * @return the enumeration type of an enum value, else null
	 */
	EnumType getEnumType();

	String getDescription();

	String getUnit();

	double getMinValue();

	double getMaxValue();

	String getFormatPattern();

	BitPattern getBitPattern();

	/**
	 * @return the number of elements (1 for a scalar)
	 */
	int getLength();
}

package cern.japc.factory;

import cern.japc.EnumType;
import cern.japc.SimpleDescriptor;
import cern.japc.SimpleParameterValue;
import cern.japc.ValueType;
import cern.japc.spi.value.simple.AbstractSimpleValue;

/**
 * Creates empty simple values of a given type.
 */
public class SimpleParameterValueFactory {

	/**
	 * @return an empty value of the descriptor's type, with its unit, range, format and bit pattern
	 */
	public static SimpleParameterValue newValue(SimpleDescriptor descriptor) {
		AbstractSimpleValue value = AbstractSimpleValue.newSimpleValue(descriptor.getValueType(), descriptor.getEnumType());
		value.initializeWithDescriptor(descriptor);
		return value;
	}

	/**
	 * @param enumType the type of the items of an enum value, ignored for the other types
	 * @return an empty value of the given type
	 */
	public static SimpleParameterValue newValue(ValueType valueType, EnumType enumType) {
		return AbstractSimpleValue.newSimpleValue(valueType, enumType);
	}
}

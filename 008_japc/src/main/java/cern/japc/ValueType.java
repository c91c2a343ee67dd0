package cern.japc;

/**
 * The type of a simple value: a scalar, a 1D array or a 2D array of one component type, or a
 * discrete function (list).
 */
public enum ValueType {
	UNDEFINED,
	BOOLEAN, BYTE, SHORT, INT, LONG, FLOAT, DOUBLE, STRING, ENUM, ENUM_SET,
	BOOLEAN_ARRAY(BOOLEAN, 1), BYTE_ARRAY(BYTE, 1), SHORT_ARRAY(SHORT, 1), INT_ARRAY(INT, 1),
	LONG_ARRAY(LONG, 1), FLOAT_ARRAY(FLOAT, 1), DOUBLE_ARRAY(DOUBLE, 1), STRING_ARRAY(STRING, 1),
	ENUM_ARRAY(ENUM, 1), ENUM_SET_ARRAY(ENUM_SET, 1),
	BOOLEAN_ARRAY_2D(BOOLEAN, 2), BYTE_ARRAY_2D(BYTE, 2), SHORT_ARRAY_2D(SHORT, 2), INT_ARRAY_2D(INT, 2),
	LONG_ARRAY_2D(LONG, 2), FLOAT_ARRAY_2D(FLOAT, 2), DOUBLE_ARRAY_2D(DOUBLE, 2), STRING_ARRAY_2D(STRING, 2),
	ENUM_ARRAY_2D(ENUM, 2), ENUM_SET_ARRAY_2D(ENUM_SET, 2),
	DISCRETE_FUNCTION, DISCRETE_FUNCTION_LIST;

	/** Element type; a scalar type is its own component type. */
	private final ValueType componentType;

	/** 0 for a scalar, 1 for an array, 2 for a 2D array. */
	private final int dimensions;

	ValueType() {
		this.componentType = null;
		this.dimensions = 0;
	}

	ValueType(ValueType componentType, int dimensions) {
		this.componentType = componentType;
		this.dimensions = dimensions;
	}

	/**
	 * @return the element type of an array type (INT for INT_ARRAY and INT_ARRAY_2D), the type itself for a scalar
	 */
	public ValueType getComponentType() {
		return componentType == null ? this : componentType;
	}

	/**
	 * @return the element type that a 2D view of a value of the given type holds
	 */
	public static ValueType getInternalComponentType(ValueType valueType) {
		return valueType.getComponentType();
	}

	public boolean isScalar() {
		return dimensions == 0;
	}

	/**
	 * @return true for 1D and 2D arrays
	 */
	public boolean isArray() {
		return dimensions > 0;
	}

	public boolean isArray2d() {
		return dimensions == 2;
	}

	/**
	 * @return true for the enum and enum-set types and their arrays
	 */
	public boolean isEnum() {
		ValueType component = getComponentType();
		return component == ENUM || component == ENUM_SET;
	}
}

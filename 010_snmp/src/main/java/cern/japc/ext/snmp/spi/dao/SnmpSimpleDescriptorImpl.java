/*
 * Describes one SNMP value through the JAPC simple-descriptor interface, holding only a required
 * value type and a description. Every other characteristic is answered with a fixed default such
 * as null, NaN, false, zero or an empty array, and the shape methods derive their answer from the
 * value type alone.
 */
package cern.japc.ext.snmp.spi.dao;

import cern.japc.BitPattern;
import cern.japc.EnumType;
import cern.japc.SimpleDescriptor;
import cern.japc.SimpleValueStandardMeaning;
import cern.japc.Type;
import cern.japc.ValueType;

public class SnmpSimpleDescriptorImpl implements SimpleDescriptor {
	private static final String[] EMPTY_STRING_ARRAY = new String[0];
	private final ValueType valueType;
	private final String description;

	/**
	 * Both arguments must be non-null; a failing check throws IllegalArgumentException before any
	 * field is assigned.
	 */
	public SnmpSimpleDescriptorImpl(ValueType valueType, String description) {
		if (valueType == null) {
			throw new IllegalArgumentException("Value type cannot be null");
		}
		if (description == null) {
			throw new IllegalArgumentException("Description cannot be null");
		}
		this.valueType = valueType;
		this.description = description;
	}

	@Override
	public ValueType getValueType() {
		return valueType;
	}

	public String getUnit() {
		return null;
	}

	public String getTitle() {
		return null;
	}

	@Override
	public String getDescription() {
		return description;
	}

	/**
	 * NaN for both limits signals that no minimum or maximum range is known.
	 */
	public double getMinValue() {
		return Double.NaN;
	}

	public double getMaxValue() {
		return Double.NaN;
	}

	@Deprecated
	public boolean isCycleDependent() {
		return false;
	}

	public boolean isFilterable() {
		return false;
	}

	public boolean isDiscrete() {
		return false;
	}

	public boolean isSaveable() {
		return false;
	}

	/**
	 * Scalar types report 1 and any array type reports -1; the row and column counts below follow
	 * the same rule.
	 */
	public int getLength() {
		return (valueType.isScalar()) ? 1 : -1;
	}

	public int getRowCount() {
		return (valueType.isScalar()) ? 1 : -1;
	}

	public int getColumnCount() {
		return (valueType.isScalar()) ? 1 : -1;
	}

	/**
	 * A decimal-format pattern with no fraction digits, returned whatever the value type is.
	 */
	public String getFormatPattern() {
		return "#########0";
	}

	public BitPattern getBitPattern() {
		return null;
	}

	@Deprecated
	public String getAssociatedProperty() {
		return null;
	}

	public String[] getExtraCharacteristicNames() {
		return EMPTY_STRING_ARRAY;
	}

	public String getExtraCharacteristic(String name) {
		return null;
	}

	public EnumType getEnumType() {
		return null;
	}

	public SimpleValueStandardMeaning getStandardMeaning(Object value) {
		return SimpleValueStandardMeaning.NONE;
	}

	public boolean isSettable(Object value) {
		return false;
	}

	/**
	 * As a leaf descriptor it has no named children: get returns null, getNames returns null and
	 * size is zero.
	 */
	public SimpleDescriptor get(String name) {
		return null;
	}

	public String[] getNames() {
		return null;
	}

	public int size() {
		return 0;
	}

	public Type getType() {
		return Type.SIMPLE;
	}

	public boolean isConstant() {
		return false;
	}
}

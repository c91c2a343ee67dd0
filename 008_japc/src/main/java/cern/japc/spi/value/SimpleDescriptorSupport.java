package cern.japc.spi.value;

import cern.japc.BitPattern;
import cern.japc.EnumType;
import cern.japc.SimpleDescriptor;
import cern.japc.SimpleParameterValue;
import cern.japc.Type;
import cern.japc.spi.value.core.AbstractValueDescriptor;

/**
 * Base of simple descriptors: a subclass gives the value type; there is no unit, range, format,
 * bit pattern or enum type. As a map descriptor it has one entry, itself, under any name.
 */
public abstract class SimpleDescriptorSupport extends AbstractValueDescriptor implements SimpleDescriptor {
	private static final long serialVersionUID = 1L;

	private static final String[] VALUE_STRING_ARRAY = { "value" };

	protected SimpleDescriptorSupport() {
		super(Type.SIMPLE);
	}

	@Override
	public EnumType getEnumType() {
		return null;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public String getUnit() {
		return null;
	}

	@Override
	public double getMinValue() {
		return SimpleParameterValue.NO_MIN_MAX_VALUE;
	}

	@Override
	public double getMaxValue() {
		return SimpleParameterValue.NO_MIN_MAX_VALUE;
	}

	@Override
	public String getFormatPattern() {
		return null;
	}

	@Override
	public BitPattern getBitPattern() {
		return null;
	}

	/**
	 * @return 1 for a scalar, -1 (not known) for an array
	 */
	@Override
	public int getLength() {
		return getValueType().isScalar() ? 1 : -1;
	}

	@Override
	public SimpleDescriptor get(String name) {
		return this;
	}

	@Override
	public String[] getNames() {
		return VALUE_STRING_ARRAY;
	}

	@Override
	public int size() {
		return 1;
	}
}

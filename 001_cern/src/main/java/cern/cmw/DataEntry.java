/*
 * Stand-in for the CMW RDA2 client library, which cannot be had here: only the members that
 * cern.japc.ext.cmwrda and MockRDAService call, written from those callers.
 */
package cern.cmw;

import java.util.Arrays;

/**
 * One typed entry of a {@link Data}. The type codes are 1 to 8 for boolean, byte, short, int, long,
 * float, double and String, and ten times those (10 to 80) for their arrays. An entry is extracted
 * only as the type it holds.
 */
public class DataEntry {

	private final int valueType;
	private final Object value;

	DataEntry(int valueType, Object value) {
		this.valueType = valueType;
		this.value = value;
	}

	public int getValueType() {
		return valueType;
	}

	private Object extract(int type) throws TypeMismatch {
		if (type != valueType) {
			throw new TypeMismatch("Entry of type " + valueType + " extracted as type " + type);
		}
		return value;
	}

	public boolean extractBoolean() throws TypeMismatch {
		return (Boolean) extract(1);
	}

	public byte extractByte() throws TypeMismatch {
		return (Byte) extract(2);
	}

	public short extractShort() throws TypeMismatch {
		return (Short) extract(3);
	}

	public int extractInt() throws TypeMismatch {
		return (Integer) extract(4);
	}

	public long extractLong() throws TypeMismatch {
		return (Long) extract(5);
	}

	public float extractFloat() throws TypeMismatch {
		return (Float) extract(6);
	}

	public double extractDouble() throws TypeMismatch {
		return (Double) extract(7);
	}

	public String extractString() throws TypeMismatch {
		return (String) extract(8);
	}

	public boolean[] extractBooleanArray() throws TypeMismatch {
		return (boolean[]) extract(10);
	}

	public byte[] extractByteArray() throws TypeMismatch {
		return (byte[]) extract(20);
	}

	public short[] extractShortArray() throws TypeMismatch {
		return (short[]) extract(30);
	}

	public int[] extractIntArray() throws TypeMismatch {
		return (int[]) extract(40);
	}

	public long[] extractLongArray() throws TypeMismatch {
		return (long[]) extract(50);
	}

	public float[] extractFloatArray() throws TypeMismatch {
		return (float[]) extract(60);
	}

	public double[] extractDoubleArray() throws TypeMismatch {
		return (double[]) extract(70);
	}

	public String[] extractStringArray() throws TypeMismatch {
		return (String[]) extract(80);
	}

	@Override
	public String toString() {
		String text = Arrays.deepToString(new Object[] { value });
		return text.substring(1, text.length() - 1);
	}
}

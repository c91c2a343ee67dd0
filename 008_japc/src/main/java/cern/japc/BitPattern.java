package cern.japc;

import java.io.Serializable;

/**
 * Splits a long access word into fields; each field has a numeric value and, where defined, an
 * item label. Handed in by descriptors (see {@link SimpleDescriptor#getBitPattern()}).
 */
public interface BitPattern extends Serializable {
	/**
	 * @return the number of fields
	 */
	int size();

	long decodeFieldValue(int field, long word);

	String decodeFieldItem(int field, long word);

	/**
	 * @return the word with the given field set to the value
	 */
	long encodeFieldValue(int field, long word, long value);

	/**
	 * @return the word with the given field set to the code of the item
	 */
	long encodeFieldItem(int field, long word, String item);
}

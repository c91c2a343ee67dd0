package cern.japc;

import java.io.Serializable;
import java.util.Collection;
import java.util.Set;

/**
 * An enumeration type: a named set of items, each with a code and a label.
 */
public interface EnumType extends Serializable {
	String getName();

	EnumTypeBitSize getBitSize();

	/**
	 * @return true when every item code has a single bit set, so that items can be combined in an {@link EnumItemSet}
	 */
	boolean isApplicableToEnumItemSet();

	/**
	 * @throws IllegalArgumentException if no item has this label
	 */
	EnumItem valueOf(String string);

	/**
	 * @throws IllegalArgumentException if no item has this code
	 */
	EnumItem valueOf(long code);

	/**
	 * @return the items in ascending code order
	 */
	Set<EnumItem> values();

	/**
	 * @return the labels in ascending code order
	 */
	Collection<String> valueStrings();
}

package cern.japc;

import java.io.Serializable;
import java.util.Set;

/**
 * A set of items of one {@link EnumType}, held as the bitwise OR of their codes.
 */
public interface EnumItemSet extends Set<EnumItem>, Cloneable, Serializable {
	EnumType getEnumType();

	/**
	 * @return the OR of the codes of the items in the set
	 */
	long asLong();

	boolean addAll(EnumItem... enumItems);

	boolean containsAll(EnumItem... enumItems);

	boolean removeAll(EnumItem... enumItems);

	boolean retainAll(EnumItem... enumItems);

	EnumItemSet clone();
}

/*
 * Represents a set of enumeration items as the bits of a single long, where each item's code is
 * OR-ed into the mask when present. Every constructor first checks that the type can be used for
 * bit sets. Single-item operations test, set or clear code bits. Bulk operations use one mask
 * operation when the other collection is also an instance of this class, and otherwise fall back
 * to the item-by-item logic of AbstractSet. Iteration walks the set bits from lowest to highest
 * and maps each back to an item through the type.
 */
package cern.japc.spi.value;

import cern.japc.EnumItem;
import cern.japc.EnumItemSet;
import cern.japc.EnumType;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Default implementation of JAPC enumeration set of bits (see
 * {@link EnumItemSet}).
 */
public class EnumItemSetImpl extends AbstractSet<EnumItem> implements EnumItemSet {
	private static final long serialVersionUID = -8734570429953521688L;

	private final EnumType enumType;
	/**
	 * Bit mask of the items present; zero means empty.
	 */
	private long elements = 0;

	/**
	 * Note that it is impossible to build a set containing undefined bits using this constructor.
	 * Bits not matching any item of the enumeration type are filtered out.
	 * 
	 * @param enumType an enumeration type
	 * @param encodedEnumItems A encoded list of enumeration items defined in the supplied
	 * enumeration type
	 */
	public EnumItemSetImpl(EnumType enumType, long encodedEnumItems) {
		checkApplicableToEnumItemSet(enumType);
		this.enumType = enumType;
		// For items with codes 1, 2 and 8 the mask is 11, so an input of 15 keeps 11 and drops bit
		// 4.
		this.elements = filterDefinedBits(enumType, encodedEnumItems);
	}
	
	private static long filterDefinedBits(EnumType enumType, long encodedEnumItems) {
		long mask = buildDefinedBitsMask(enumType);
		return encodedEnumItems & mask;
	}
	
	private static long buildDefinedBitsMask(EnumType enumType) {
		long mask = 0;
		for (EnumItem item : enumType.values()) {
			mask |= item.getCode();
		}
		return mask;
	}

	/**
	 * @throws NullPointerException if the first argument is {@code null} 
	 */
	public EnumItemSetImpl(EnumItem firstItem, EnumItem... otherItems) {
		checkApplicableToEnumItemSet(firstItem.getEnumType());
		this.enumType = firstItem.getEnumType();
		add(firstItem);
		if (otherItems.length > 0) {
			addAll(Arrays.asList(otherItems));
		}
	}

	public EnumItemSetImpl(EnumType enumType, EnumItem... enumItems) {
		checkApplicableToEnumItemSet(enumType);
		this.enumType = enumType;
		if (enumItems.length > 0) {
			addAll(Arrays.asList(enumItems));
		}
	}

	@Override
	public EnumType getEnumType() {
		return enumType;
	}

	@Override
	public long asLong() {
		return elements;
	}

	@Override
	public boolean add(EnumItem enumItem) {
		typeCheck(enumItem);
		long oldElements = elements;
		// The result tells whether the OR set a new bit, so adding an item already present returns
		// false.
		elements |= enumItem.getCode();
		return elements != oldElements;
	}

	@Override
	public boolean addAll(EnumItem... enumItems) {
		return addAll(Arrays.asList(enumItems));
	}

	@Override
	public boolean addAll(Collection<? extends EnumItem> c) {
		if (!(c instanceof EnumItemSetImpl)) {
			// Any other collection goes through AbstractSet, which calls add per element and so
			// type-checks each one.
			return super.addAll(c);
		}
		EnumItemSetImpl es = (EnumItemSetImpl) c;
		if (!es.enumType.equals(enumType)) {
			// A set of another type is rejected only when it has items; an empty one changes
			// nothing and returns false.
			if (es.isEmpty()) {
				return false;
			}
			throw new IllegalArgumentException(es.enumType + " != " + enumType); //$NON-NLS-1$
		}
		long oldElements = elements;
		elements |= es.elements;
		return elements != oldElements;
	}

	@Override
	public void clear() {
		elements = 0;
	}

	@Override
	public boolean contains(Object e) {
		if (e == null || !(e instanceof EnumItem)) {
			return false;
		}
		EnumItem enumItem = (EnumItem) e;
		if (!enumType.equals(enumItem.getEnumType())) {
			return false;
		}
		return (elements & enumItem.getCode()) != 0;
	}

	@Override
	public boolean containsAll(EnumItem... enumItems) {
		return containsAll(Arrays.asList(enumItems));
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		if (!(c instanceof EnumItemSetImpl)) {
			return super.containsAll(c);
		}
		EnumItemSetImpl es = (EnumItemSetImpl) c;
		if (!es.enumType.equals(enumType)) {
			return es.isEmpty();
		}
		// True when no bit of the other set is missing here; with elements 0b1011 and other 0b0011
		// the expression is 0, so true.
		return (es.elements & ~elements) == 0;
	}

	@Override
	public boolean isEmpty() {
		return elements == 0;
	}

	@Override
	public boolean remove(Object e) {
		if (e == null || !(e instanceof EnumItem)) {
			return false;
		}
		EnumItem enumItem = (EnumItem) e;
		if (!enumType.equals(enumItem.getEnumType())) {
			return false;
		}
		long oldElements = elements;
		elements &= ~enumItem.getCode();
		return elements != oldElements;
	}

	@Override
	public boolean removeAll(EnumItem... enumItems) {
		return removeAll(Arrays.asList(enumItems));
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		if (!(c instanceof EnumItemSetImpl)) {
			return super.removeAll(c);
		}
		EnumItemSetImpl es = (EnumItemSetImpl) c;
		if (!es.enumType.equals(enumType)) {
			// Items of another type can't be present here, so nothing is removed.
			return false;
		}
		long oldElements = elements;
		elements &= ~es.elements;
		return elements != oldElements;
	}

	@Override
	public boolean retainAll(EnumItem... enumItems) {
		return retainAll(Arrays.asList(enumItems));
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		if (!(c instanceof EnumItemSetImpl)) {
			return super.retainAll(c);
		}
		EnumItemSetImpl es = (EnumItemSetImpl) c;
		if (!es.enumType.equals(enumType)) {
			// Nothing of another type is in common, so retaining clears the whole set and reports
			// a change only if it had items.
			boolean changed = (elements != 0);
			elements = 0;
			return changed;
		}
		long oldElements = elements;
		elements &= es.elements;
		return elements != oldElements;
	}

	@Override
	public int size() {
		// Counts the set bits in the mask; for elements 0b1011 the size is 3.
		return Long.bitCount(elements);
	}

	@Override
	public Iterator<EnumItem> iterator() {
		return new EnumItemSetIterator();
	}

	@Override
	public EnumItemSet clone() {
		try {
			// The mask is a primitive copied by super.clone and the type is shared, so clone and
			// original change independently.
			return (EnumItemSet) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(
					"Cannot clone enumeration set of class " + getClass().getName()); //$NON-NLS-1$
		}
	}

	private class EnumItemSetIterator implements Iterator<EnumItem> {
		/**
		 * unseen starts as a snapshot of the mask and loses one bit per next call; lastReturned
		 * holds the last item's bit, or 0 when remove is not allowed.
		 */
		long unseen;
		long lastReturned = 0;

		EnumItemSetIterator() {
			unseen = elements;
		}

		@Override
		public boolean hasNext() {
			return unseen != 0;
		}

		@Override
		public EnumItem next() {
			if (unseen == 0) {
				throw new NoSuchElementException();
			}
			// isolate the lowest set bit
			lastReturned = unseen & -unseen;
			// For unseen 0b1010 the lowest bit is 0b0010, and subtracting it leaves 0b1000 for the
			// next call, so items come in increasing bit order.
			unseen -= lastReturned;
			return enumType.valueOf(lastReturned);
		}

		@Override
		public void remove() {
			if (lastReturned == 0) {
				throw new IllegalStateException();
			}
			// Clears the bit in the set's mask, not in unseen, and resets lastReturned so a second
			// remove in a row throws.
			elements &= ~lastReturned;
			lastReturned = 0;
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		Iterator<EnumItem> iter = iterator();
		while (iter.hasNext()) {
			if (sb.length() > 0) {
				sb.append(", "); //$NON-NLS-1$
			}
			EnumItem enumItem = iter.next();
			sb.append(enumItem.getString());
		}
		return "[" + sb.toString() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static void checkApplicableToEnumItemSet(EnumType enumType) {
		// Runs before any field is set, so an unsuitable type makes construction fail at once.
		if (!enumType.isApplicableToEnumItemSet()) {
			throw new IllegalArgumentException("EnumerationType " + enumType.getName() //$NON-NLS-1$
					+ " can't be used in enumeration item sets represented as " //$NON-NLS-1$
					+ enumType.getBitSize() + "!"); //$NON-NLS-1$
		}
	}

	private void typeCheck(EnumItem enumItem) {
		// Only add calls this; contains and remove answer false for a foreign type instead of
		// throwing.
		if (!enumItem.getEnumType().equals(enumType)) {
			throw new IllegalArgumentException("Can't add " + enumItem + " into a set of " + enumType); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}
}

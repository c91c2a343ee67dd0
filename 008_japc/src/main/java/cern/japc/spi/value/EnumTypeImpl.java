/*
 * Defines an enumeration type: a name, a bit size and a fixed set of items, each pairing a numeric
 * code with a text label. The constructor rejects a missing name, bit size or item set, then
 * builds every item once and stores it in a single map under both its label and its code, failing
 * on any duplicate. The valueOf overloads look items up in that map, and values() returns them
 * sorted by code. The constructor also records, once, whether every code has exactly one
 * significant bit set for the chosen bit size.
 */
package cern.japc.spi.value;

import cern.accsoft.commons.util.StringUtils;
import cern.japc.EnumItem;
import cern.japc.EnumType;
import cern.japc.EnumTypeBitSize;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

class EnumTypeImpl implements EnumType {

    private static final long serialVersionUID = 6160601491987057769L;
    private final String enumName;
    private final EnumTypeBitSize bitRepresentation;
    /**
     * Each item appears here twice, under its label and under its code, so both valueOf overloads
     * need one lookup; a label key is a String and a code key is a number, so the two kinds never
     * clash.
     */
    private final Map<Object, EnumItem> enumItems;
    private final boolean applicableToEnumItemSet;

    EnumTypeImpl(String enumName, EnumTypeBitSize bitRepresentation, Set<EnumItemData> enumItemData) {

        if ((enumName == null) || ("".equals(enumName))) {
            throw new IllegalArgumentException("Valid enumeration name should be provided");
        }

        if (bitRepresentation == null) {
            throw new IllegalArgumentException("Valid enumeration bit representation should be provided");
        }

        if ((enumItemData == null) || (enumItemData.isEmpty())) {
            throw new IllegalArgumentException("Not empty enumeration item data should be provided");
        }

        this.enumName = enumName;
        this.bitRepresentation = bitRepresentation;
        // Passes this before applicableToEnumItemSet is assigned; EnumItemImpl only stores the
        // reference, and no field is read during construction.
        this.enumItems = createEnumItems(this, enumItemData);
        this.applicableToEnumItemSet = isApplicableToEnumItemSet(enumItemData, bitRepresentation);
    }

    @Override
    public String getName() {
        return this.enumName;
    }

    @Override
    public EnumTypeBitSize getBitSize() {
        return this.bitRepresentation;
    }

    @Override
    public boolean isApplicableToEnumItemSet() {
        return this.applicableToEnumItemSet;
    }

    @Override
    public EnumItem valueOf(String string) {
        // The label must match a key exactly, as HashMap compares String keys with equals.
        EnumItem enumItem = enumItems.get(string);
        if (enumItem == null) {
            throw new IllegalArgumentException("No enum item " + enumName + "." + string);
        }
        return enumItem;
    }

    @Override
    public EnumItem valueOf(long code) {
        // The long argument is boxed for the lookup against the numeric keys written by
        // createEnumItems.
        EnumItem enumItem = enumItems.get(code);
        if (enumItem == null) {
            throw new IllegalArgumentException("No enum item with code " + code + " in " + enumName);
        }
        return enumItem;
    }

    @Override
    public Set<EnumItem> values() {
        // A new set is built on each call and ordered by EnumItemImpl.compareTo, so items come out
        // by ascending code, and each item appears once even though the map holds it under two
        // keys.
        Set<EnumItem> values = new TreeSet<>();
        values.addAll(enumItems.values());
        return values;
    }

    @Override
    public Collection<String> valueStrings() {
        List<String> valueStrings = new ArrayList<>();
        // Labels therefore follow the ascending-code order of values().
        for (EnumItem enumItem : values()) {
            valueStrings.add(enumItem.getString());
        }
        return valueStrings;
    }

    /**
     * Hash and equality use only the name, so two types with the same name but different items are
     * equal.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((enumName == null) ? 0 : enumName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        EnumTypeImpl other = (EnumTypeImpl) obj;
        if (enumName == null) {
            return other.enumName == null;
        } else {
            return enumName.equals(other.enumName);
        }
    }

    @Override
    public String toString() {
        return enumName;
    }

    private static Map<Object, EnumItem> createEnumItems(EnumTypeImpl enumType, Set<EnumItemData> enumItemData) {
        Map<Object, EnumItem> enumItems = new HashMap<>(enumItemData.size());
        for (EnumItemData eid : enumItemData) {
            assertEnumItemDataStringValidity(eid);
            EnumItemImpl enumItem = new EnumItemImpl(enumType, eid.getCode(), eid.getString());
            // put returns the earlier item for a repeated key, which is the duplicate signal. For
            // items (1,"ON") and (1,"OFF"), both labels pass, but the second code put finds the
            // first item and throws "Duplicated code: 1".
            EnumItem prevEnumItem = enumItems.put(eid.getString(), enumItem);
            if (prevEnumItem != null) {
                throw new IllegalArgumentException("Duplicated string value: " + eid.getString());
            }
            prevEnumItem = enumItems.put(eid.getCode(), enumItem);
            if (prevEnumItem != null) {
                throw new IllegalArgumentException("Duplicated code: " + eid.getCode());
            }
        }

        return enumItems;
    }

    private static void assertEnumItemDataStringValidity(EnumItemData enumItemData) {
        String enumItemLabel = enumItemData.getString();
        // Runs before anything is inserted, so a bad label fails the whole construction and the
        // message reports the code for that label.
        if (!StringUtils.hasText(enumItemLabel)) {
            long enumItemCode = enumItemData.getCode();
            throw new IllegalArgumentException("Illegal label for code " + enumItemCode + ": " + enumItemLabel);
        }
    }

    /**
     * Returns false at the first item whose code fails the single-bit test, and true only if every
     * item passes.
     */
    private static boolean isApplicableToEnumItemSet(Set<EnumItemData> enumItemData, EnumTypeBitSize bitSize) {
        for (EnumItemData eid : enumItemData) {
            if (!itemCodeHasSingleSignificantBitSet(eid, bitSize)) {
                return false;
            }
        }
        return true;
    }

    private static boolean itemCodeHasSingleSignificantBitSet(EnumItemData eid, EnumTypeBitSize bitSize) {
        long significantBitsOnly = filterSignificantBits(eid.getCode(), bitSize);
        // With BYTE, code 0x104 masks to 0x04, which has one bit, so the test passes; code 3 keeps
        // two bits and code 0 keeps none, so both fail.
        return Long.bitCount(significantBitsOnly) == 1;
    }

    private static long filterSignificantBits(long value, EnumTypeBitSize bitSize) {
        // BYTE, SHORT and INT keep the low 8, 16 or 32 bits; any other bit size keeps all 64.
        switch (bitSize) {
            case BYTE:
                return value & 0xFFL;
            case SHORT:
                return value & 0xFFFFL;
            case INT:
                return value & 0xFFFFFFFFL;
            default:
                return value;
        }
    }

    /**
     * Immutable item holding its owning type, its code and its label.
     */
    private static final class EnumItemImpl implements EnumItem {

        private static final long serialVersionUID = 1447814690611611877L;
        private final EnumTypeImpl enumType;
        private final long code;
        private final String string;

        private EnumItemImpl(EnumTypeImpl enumType, long code, String string) {
            this.enumType = enumType;
            this.code = code;
            this.string = string;
        }

        @Override
        public EnumType getEnumType() {
            return enumType;
        }

        @Override
        public long getCode() {
            return code;
        }

        @Override
        public String getString() {
            return string;
        }

        @Override
        public int compareTo(EnumItem enumItem) {
            // Types are compared with EnumTypeImpl.equals, that is by name, so items from types
            // with different names throw instead of being ordered.
            if (!getEnumType().equals(enumItem.getEnumType())) {
                throw new IllegalArgumentException("Impossible to compare enum items from different enum types: " + getEnumType() + " and " + enumItem.getEnumType());
            }

            // Compares codes directly rather than subtracting them, so very large or very negative
            // long codes cannot overflow the result.
            return (getCode() > enumItem.getCode() ? 1 : (getCode() == enumItem.getCode() ? 0 : -1));
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Folds the 64-bit code into an int by XORing its upper and lower halves.
            result = prime * result + (int) (code ^ (code >>> 32));
            result = prime * result + ((enumType == null) ? 0 : enumType.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            EnumItemImpl other = (EnumItemImpl) obj;
            // The label takes no part: two items are equal when their codes and type names match,
            // which agrees with compareTo returning 0 for equal codes.
            if (code != other.code) {
                return false;
            }
            if (enumType == null) {
                return other.enumType == null;
            } else {
                return enumType.equals(other.enumType);
            }
        }

        @Override
        public String toString() {
            // For type MODE, label ON and code 1, this gives MODE.ON(1).
            return enumType.getName() + "." + string + "(" + code + ")";
        }
    }
}

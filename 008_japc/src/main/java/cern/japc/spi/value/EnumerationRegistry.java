/*
 * Keeps a static, process-wide map from enumeration name to EnumType, so a type can be registered
 * once and then looked up by name from anywhere. Both register methods are synchronized, which
 * makes their check-then-put steps atomic against each other, while lookups and clearAll use the
 * concurrent map without that lock. The given name is stored as the key unchanged;
 * createEnumTypeName only builds a deviceType:enumName:version string for callers.
 */
package cern.japc.spi.value;

import cern.japc.EnumType;
import cern.japc.EnumTypeBitSize;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry for enumeration types.
 */
public class EnumerationRegistry {
    private static final String SEPARATOR = ":";
    private static final String DEFAULT_VERSION = "no_version";
    private static final ConcurrentHashMap<String, EnumType> enumTypes = new ConcurrentHashMap<>(100);

    public static synchronized EnumType registerEnumType(String enumName, EnumTypeBitSize bitRepresentation,
            Set<EnumItemData> enumItemData) {

        // The existing-name check comes first, and the type is built before the put, so an invalid
        // definition leaves the registry unchanged.
        if (isRegistered(enumName)) {
            throw new IllegalArgumentException("The enumeration " + enumName + " already exists!");
        }

        EnumTypeImpl enumType = new EnumTypeImpl(enumName, bitRepresentation, enumItemData);
        enumTypes.put(enumName, enumType);

        return enumType;
    }

    public static synchronized EnumType registerEnumTypeIfUnknown(String enumName, EnumTypeBitSize bitRepresentation,
            Set<EnumItemData> enumItemData) {
        // An existing type is returned as it is, and the given bit size and items are ignored,
        // even if they differ.
        EnumType enumType = getEnumType(enumName);
        if (enumType != null) {
            return enumType;
        }

        enumType = new EnumTypeImpl(enumName, bitRepresentation, enumItemData);
        enumTypes.put(enumName, enumType);
        return enumType;
    }

    public static EnumType getEnumTypeNotNull(String enumName) {

        EnumType enumType = getEnumType(enumName);
        if (enumType == null) {
            throw new IllegalArgumentException("The enumeration " + enumName + " doesn't exist!");
        }

        return enumType;
    }

    public static EnumType getEnumType(String enumName) {
        return enumTypes.get(enumName);
    }

    public static boolean isRegistered(String enumName) {
        return getEnumType(enumName) != null;
    }

    public static String createEnumTypeName(String deviceType, String enumName) {
        return createEnumTypeName(deviceType, enumName, DEFAULT_VERSION);
    }

    public static String createEnumTypeName(String deviceType, String enumName, String version) {
        // For device DevType and enum MODE with no version, this gives DevType:MODE:no_version.
        return deviceType + SEPARATOR + enumName + SEPARATOR + version;
    }

    public static void clearAll() {
        enumTypes.clear();
    }
}

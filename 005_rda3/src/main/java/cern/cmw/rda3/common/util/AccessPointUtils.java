package cern.cmw.rda3.common.util;

/**
 * Access point names: "DEVICE/PROPERTY".
 */
public final class AccessPointUtils {

    public static final String SEPARATOR = "/";

    /**
     * The device through which a server offers its admin properties. Directory names begin with a
     * letter or digit, so it cannot be the name of a real device.
     */
    public static final String ADMIN_DEVICE = "_ADMIN";

    private AccessPointUtils() {
    }

    public static String getDeviceName(final String accessPoint) {
        int index = accessPoint.indexOf(SEPARATOR);
        return index < 0 ? accessPoint : accessPoint.substring(0, index);
    }

    /** @return the property name, "" if the name has no separator */
    public static String getPropertyName(final String accessPoint) {
        int index = accessPoint.indexOf(SEPARATOR);
        return index < 0 ? "" : accessPoint.substring(index + 1);
    }

    public static boolean isAdminDevice(final String deviceName) {
        return ADMIN_DEVICE.equals(deviceName);
    }
}

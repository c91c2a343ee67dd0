package cern.accsoft.commons.util;

/**
 * String checks.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** @return whether the string is not null and not empty */
    public static boolean hasLength(String text) {
        return text != null && !text.isEmpty();
    }

    /** @return whether the string holds at least one character that is not white space */
    public static boolean hasText(String text) {
        return text != null && !text.isBlank();
    }
}

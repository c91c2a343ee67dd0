package cern.accsoft.commons.util;

/**
 * Argument and state checks. A failed argument check throws {@link IllegalArgumentException}, a failed
 * state check {@link IllegalStateException}.
 */
public final class Assert {

    private Assert() {
    }

    public static void isTrue(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void state(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }

    public static void notNull(Object object) {
        notNull(object, "The argument must not be null");
    }

    public static void notNull(Object object, String message) {
        isTrue(object != null, message);
    }

    public static void hasText(String text, String message) {
        isTrue(StringUtils.hasText(text), message);
    }

    public static void notEmpty(Object[] array, String message) {
        isTrue(array != null && array.length > 0, message);
    }

    /**
     * @param argName the argument's name, used in the message
     */
    public static void argNotNull(Object argument, String argName) {
        notNull(argument, "The argument '" + argName + "' must not be null");
    }

    /**
     * @param argName the argument's name, used in the message
     */
    public static void argHasText(String argument, String argName) {
        hasText(argument, "The argument '" + argName + "' must have text");
    }
}

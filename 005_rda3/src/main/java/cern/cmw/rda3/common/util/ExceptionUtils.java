package cern.cmw.rda3.common.util;

import cern.cmw.rda3.common.exception.RdaException;

/**
 * Helpers for RDA3 exceptions.
 */
public final class ExceptionUtils {

    private ExceptionUtils() {
    }

    /** @return an exception with the given message, type and stack */
    public static RdaException createRdaException(final String message, final String type, final String stack) {
        return new RdaException(message, type, stack);
    }
}

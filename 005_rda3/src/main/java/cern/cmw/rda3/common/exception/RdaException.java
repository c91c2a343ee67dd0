package cern.cmw.rda3.common.exception;

import cern.accsoft.commons.util.ExceptionUtils;

/**
 * The base of the RDA3 exceptions. Its type and stack travel with it, so an exception rebuilt on
 * another side keeps those of the original.
 */
public class RdaException extends Exception {
    private static final long serialVersionUID = 1L;

    private final String type;
    private final String stack;

    public RdaException(final String message) {
        this(message, (Throwable) null);
    }

    public RdaException(final String message, final Throwable cause) {
        super(message, cause);
        this.type = getClass().getSimpleName();
        this.stack = null;
    }

    /** Rebuilds an exception of the given type and stack. */
    public RdaException(final String message, final String type, final String stack) {
        super(message);
        this.type = type;
        this.stack = stack;
    }

    /** @return the simple class name of the original exception */
    public String getType() {
        return type;
    }

    /** @return the stack trace of the original exception */
    public String getStack() {
        if (stack != null) {
            return stack;
        }
        return ExceptionUtils.getStackTraceAsString(this);
    }
}

package cern.japc.ext.snmp.core;

import java.io.IOException;

/**
 * Exception indicating some error in the SNMP communication.
 * 
 */
public class SnmpException extends IOException {

    /**
     * Because this extends IOException, it is checked, and any IOException handler also catches
     * it. The fixed serial id keeps serialized instances readable; changing it breaks
     * deserialization of ones written earlier.
     */
    private static final long serialVersionUID = 8089852772248416836L;

    /**
     * Creates a new exception with <code>null</code> as its details message.
     */
    public SnmpException() {
        super();
    }

    /**
     * Constructs an <code>SnmpException</code> with the specified detail message. The error message string
     * <code>detail</code> is saved for later retrieval by the {@link java.lang.Throwable#getMessage()} method.
     * 
     * @param detail
     *            the detail message.
     */
    public SnmpException(String detail) {
        super(detail);
    }

    /**
     * Constructs a new exception with the specified cause and a detail message of <code>(cause==null ? null :
     * cause.toString())</code> (which typically contains the class and detail message of <code>cause</code>). This
     * constructor is useful for exceptions that are little more than wrappers for other throwables (for example, {@link
     * java.security.PrivilegedActionException}).
     * 
     * @param cause
     *            the cause (which is saved for later retrieval by the {@link java.lang.Throwable#getCause()} method).
     *            (A <tt>null</tt> value is permitted, and indicates that the cause is nonexistent or unknown.)
     */
    public SnmpException(Throwable cause) {
        // The message comes from cause.toString(). For example, a cause of new
        // IllegalStateException("x") gives the message "java.lang.IllegalStateException: x", and a
        // null cause gives a null message.
        super(cause);
    }

    /**
     * Constructs a new exception with the specified detail message and cause.
     * <p>
     * Note that the detail message associated with <code>cause</code> is <i>not</i> automatically incorporated into this
     * exception's detail message.
     * 
     * @param message
     *            the detail message (which is saved for later retrieval by the {@link java.lang.Throwable#getMessage()}
     *            method).
     * @param cause
     *            the cause (which is saved for later retrieval by the {@link java.lang.Throwable#getCause()} method).
     *            (A <tt>null</tt> value is permitted, and indicates that the cause is nonexistent or unknown.)
     */
    public SnmpException(String message, Throwable cause) {
        super(message, cause);
    }

}

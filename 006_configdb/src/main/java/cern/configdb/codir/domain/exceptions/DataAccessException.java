package cern.configdb.codir.domain.exceptions;

/**
 * Exception to report any data access or runtime error.
 * 
 */
public final class DataAccessException extends Exception {

    private static final long serialVersionUID = -6167248108370166989L;

    /**
     * SQL Exception
     */
    public static final int SQL_EXCEPTION = 4;

    /**
     * PL/SQL Exception
     */
    public static final int PLSQL_EXCEPTION = 5;

    /**
     * Metadata Exception
     */
    public static final int META_EXCEPTION = 3;

    /**
     * Connection Exception
     */
    public static final int CONNECTION_EXCEPTION = 2;

    /**
     * Login Exception (i.e. bad username or password)
     */
    public static final int LOGIN_EXCEPTION = 1;

    /**
     * Data Exception (Wrong or unsuitable data, or Data passed for unregistered variable)
     */
    public static final int DATA_EXCEPTION = 6;

    /**
     * Internal Error
     */
    public static final int INTERNAL_ERROR = 7;

    /**
     * Attempt to store TS Data with a Duplicate Time Stamp
     */
    public static final int DUPLICATE_DATA_EXCEPTION = 8;

    /**
     * This code has no case in getErrorCodeLabel, so it gets the default label, as does any
     * unknown code.
     */
    public static final int JNDI_EXCEPTION = 9;

    /**
     * Message describing the operation error
     */
    private String message;

    /**
     * The operation error code
     * 
     * @see LOGIN_EXCEPTION
     * @see CONNECTION_EXCEPTION
     * @see META_EXCEPTION
     * @see SQL_EXCEPTION
     * @see PLSQL_EXCEPTION
     */
    private int errorCode;

    /**
     * Instantiates a new operation exception with a message describing the error and an error code. Refer to class
     * constants for code descriptions.
     * 
     * @param errorCode
     *            Error code
     * @param message
     *            Description of the operation error
     */
    public DataAccessException(final int errorCode, final String message) {
        // The code is not validated: any int is stored, and the superclass message stays unset.
        this.message = message;
        this.errorCode = errorCode;
    }

    /**
     * Method getErrorCode.
     * 
     * @return int
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Method getMessage.
     * 
     * @return String
     */
    public String getMessage() {
        // Formats the code, the label, a tab, then the stored message. For example, SQL_EXCEPTION
        // with "bad query" gives "4 - SQL Error,\tbad query". A null message prints as "null".
        // This override is the only source of message text.
        return "" + errorCode + " - " + this.getErrorCodeLabel(errorCode) + ",\t" + message;
    }

    /**
     * Method appendMessage.Adds some extra information to the error message.
     * 
     * @param extraInfo
     *            String
     */
    public void appendMessage(final String extraInfo) {
        // Appends with no separator, so callers must add their own spacing. A null current message
        // becomes "null" followed by the extra text.
        message = message + extraInfo;
    }

    /**
     * Get label corresponding to an error code.
     * 
     * @param code
     *            Error code
     * @return Label (like "Login Error", "Problem Connecting to the Database" or "Metadata Error")
     */
    private String getErrorCodeLabel(final int code) {
        String label = null;

        switch (code) {
        case LOGIN_EXCEPTION:
            label = "Login Error";
            break;
        case CONNECTION_EXCEPTION:
            label = "Problem Connecting to the Database";
            break;
        case META_EXCEPTION:
            label = "Metadata Error";
            break;
        case SQL_EXCEPTION:
            label = "SQL Error";
            break;
        case PLSQL_EXCEPTION:
            label = "PL/SQL Error";
            break;
        case DATA_EXCEPTION:
            label = "Unsuitable Data or Data for Unregistered VariableImpl";
            break;
        case INTERNAL_ERROR:
            label = "Internal Error";
            break;
        case DUPLICATE_DATA_EXCEPTION:
            label = "Duplicate Attempt to Store Time Series Data";
            break;
        // Any code without a case lands here, including JNDI_EXCEPTION, zero, negatives and values
        // above 9.
        default:
            label = "JNDI error ocurred";
        }

        return label;
    }

}

package cern.configdb.codir;

/**
 * Common superclass of the checked lookup failures: NoSuchDataException, BadQueryException,
 * BadConnectionException and TooManyValuesException.
 */
public class DataNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public DataNotFoundException() {
    }

    public DataNotFoundException(String message) {
        super(message);
    }
}

package cern.cmw.directory.client.exception;

import java.util.List;

/**
 * A request failed on the directory servers; holds the error met on each server tried.
 */
public class OperationFailedException extends DirectoryException {

    /**
     * Fixed version, so serialized instances stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private final List<Exception> errors;

    public OperationFailedException(String message, List<Exception> errors) {
        super(message, errors.isEmpty() ? null : errors.get(errors.size() - 1));
        this.errors = errors;
    }

    /**
     * @return the errors, one per directory server tried, in the order met
     */
    public List<Exception> getErrors() {
        return errors;
    }
}

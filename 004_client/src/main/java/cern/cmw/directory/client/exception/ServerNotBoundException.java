package cern.cmw.directory.client.exception;

/**
 * Server to be bound with naming service cannot be bound.
 */
public class ServerNotBoundException extends DirectoryException {
    
    /**
     * Fixed version, so serialized instances stay compatible.
     */
    private static final long serialVersionUID = 1L;
        
    public ServerNotBoundException(String message){
        super(message);
    }
    
    public ServerNotBoundException(String message, Throwable reason){
        super(message, reason);
    }
}

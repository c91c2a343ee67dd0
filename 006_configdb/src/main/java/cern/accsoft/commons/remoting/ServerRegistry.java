package cern.accsoft.commons.remoting;

/**
 * Hands out the remote implementation of a service interface.
 */
public interface ServerRegistry {

    /**
     * @param serviceClass the service interface
     * @return a client-side proxy that reaches the service on the server
     */
    <T extends BusinessService> T getServiceFor(Class<T> serviceClass);
}

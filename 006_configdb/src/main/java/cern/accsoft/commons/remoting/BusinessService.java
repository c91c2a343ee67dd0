package cern.accsoft.commons.remoting;

/**
 * Marker for the remote service interfaces that a {@link ServerRegistry} hands out.
 */
public interface BusinessService {
}

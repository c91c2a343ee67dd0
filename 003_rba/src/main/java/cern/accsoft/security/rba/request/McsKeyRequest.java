package cern.accsoft.security.rba.request;

import java.util.Map;

/**
 * Asks the MCS server for the public key of a role, or of the role that may set a property of a device.
 */
public class McsKeyRequest extends ServerRequest {

    public McsKeyRequest(final Map<String, String> parameters) {
        super("mcs/key", parameters);
    }
}

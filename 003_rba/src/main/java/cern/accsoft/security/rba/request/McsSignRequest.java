package cern.accsoft.security.rba.request;

import java.util.Map;

/**
 * Asks the MCS server to sign a buffer with the key of a token's role.
 */
public class McsSignRequest extends ServerRequest {

    public McsSignRequest(final Map<String, String> parameters) {
        super("mcs/sign", parameters);
    }
}

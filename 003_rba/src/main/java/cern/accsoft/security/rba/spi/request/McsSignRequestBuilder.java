/*
 * Holds the Base64 of a token's encoded bytes under "token" and the buffer to sign under "buffer",
 * and wraps them in an McsSignRequest. Each build copies the map, so one builder can produce
 * several requests.
 */
package cern.accsoft.security.rba.spi.request;

import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.request.McsSignRequest;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

/**
 * Builds an {@link McsSignRequest}.
 */
public final class McsSignRequestBuilder {

    private final Map<String, String> parameters = new LinkedHashMap<String, String>();

    public static McsSignRequestBuilder newInstance() {
        return new McsSignRequestBuilder();
    }

    public void setToken(final RBAToken token) {
        this.parameters.put("token", Base64.encodeBase64String(token.getEncoded()));
    }

    /** @param buffer the Base64 form of the bytes to sign */
    public void setSignBuffer(final byte[] buffer) {
        // The buffer is already Base64 text, so reading its bytes as ASCII keeps every character;
        // the invoker then URL-encodes it into the form.
        this.parameters.put("buffer", new String(buffer, StandardCharsets.US_ASCII));
    }

    public McsSignRequest buildRequest() {
        return new McsSignRequest(this.parameters);
    }
}

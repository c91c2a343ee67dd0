/*
 * Turns one access question into an "access" server request and its reply into a yes or no. The
 * token goes as the Base64 of its encoded bytes, followed by the class, device, property and
 * access names. The reply is read as a boolean, and an I/O failure becomes an AccessException.
 */
package cern.accsoft.security.rba.authorization;

import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.request.ServerRequest;
import cern.accsoft.security.rba.request.ServerRequestInvoker;
import cern.accsoft.security.rba.spi.request.ServerRequestInvokerImpl;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

/**
 * Asks the RBAC server whether the roles of a token grant an access (such as "set") to a property of a device.
 */
public class AccessChecker {

    /**
     * One invoker serves every check of this checker; it picks the server anew for each request.
     */
    private final ServerRequestInvoker requestInvoker = new ServerRequestInvokerImpl();

    public boolean isAuthorized(final RBAToken token, final String className, final String deviceName,
            final String property, final String access) throws AccessException {
        // LinkedHashMap keeps this insertion order, so the form sent to the server lists token,
        // class, device, property and access in this order; null values are left out of the form
        // by the invoker.
        Map<String, String> parameters = new LinkedHashMap<String, String>();
        parameters.put("token", Base64.encodeBase64String(token.getEncoded()));
        parameters.put("class", className);
        parameters.put("device", deviceName);
        parameters.put("property", property);
        parameters.put("access", access);
        try {
            byte[] reply = this.requestInvoker.invokeRequest(new ServerRequest("access", parameters));
            // Only "true" in any letter case gives true, after trim drops padding such as a
            // trailing newline ("true\n" gives true); any other reply, including an empty one,
            // counts as denied.
            return Boolean.parseBoolean(new String(reply, StandardCharsets.US_ASCII).trim());
        } catch (IOException ex) {
            // Wrapping the failure keeps a check that could not be made apart from a denial, which
            // returns false.
            throw new AccessException(ex);
        }
    }
}

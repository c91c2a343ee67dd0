package cern.accsoft.security.rba;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

/**
 * A token issued by the RBAC server: the user and his roles, the application, the location of the login and the
 * expiry. The server sends it signed; {@link #getEncoded()} gives that signed form, as servers are handed it.
 */
public final class RBAToken {

    private static final String SIGNATURE_FIELD = "signature=";

    private final byte[] encoded;
    private final User user;
    private final Application application;
    private final String location;
    private final Date expiry;

    private RBAToken(final byte[] encoded, final Map<String, String> fields) {
        this.encoded = encoded;
        List<Role> roles = new ArrayList<Role>();
        for (String role : fields.get("roles").split(",")) {
            if (!role.isEmpty()) {
                roles.add(new Role(role));
            }
        }
        this.user = new User(fields.get("user"), roles.toArray(new Role[roles.size()]));
        this.application = new Application(fields.get("application"), Integer.valueOf(fields.get("timeout")));
        this.location = fields.get("location");
        this.expiry = new Date(Long.parseLong(fields.get("expiry")));
    }

    /**
     * Reads a token in the signed form the server sends: "name=value" lines, the last of them the Base64 signature
     * (SHA256withRSA) of all the lines before it.
     * 
     * @param encoded the signed token
     * @param keys the public keys of the servers whose tokens are trusted
     * @return the token
     * @throws TokenFormatException if the token is malformed or none of the keys verifies its signature
     * @throws TokenExpiredException if the token has expired
     */
    public static RBAToken decode(final byte[] encoded, final PublicKey[] keys) throws TokenFormatException,
            TokenExpiredException {
        String text = new String(encoded, StandardCharsets.UTF_8);
        int end = text.lastIndexOf("\n" + SIGNATURE_FIELD) + 1;
        RBAToken token;
        try {
            byte[] signature = Base64.decodeBase64(text.substring(end + SIGNATURE_FIELD.length()).trim());
            if (end == 0 || !isSigned(text.substring(0, end).getBytes(StandardCharsets.UTF_8), signature, keys)) {
                throw new TokenFormatException("The token signature does not verify", null);
            }
            Map<String, String> fields = new HashMap<String, String>();
            for (String line : text.substring(0, end).split("\n")) {
                fields.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
            }
            token = new RBAToken(encoded.clone(), fields);
        } catch (RuntimeException ex) {
            throw new TokenFormatException("Malformed token: " + ex, ex);
        } catch (GeneralSecurityException ex) {
            throw new TokenFormatException("The token signature cannot be checked: " + ex.getMessage(), ex);
        }
        if (token.expiry.before(new Date())) {
            throw new TokenExpiredException("The token expired at " + token.expiry, null);
        }
        return token;
    }

    private static boolean isSigned(final byte[] body, final byte[] signature, final PublicKey[] keys)
            throws GeneralSecurityException {
        for (PublicKey key : keys) {
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(key);
            verifier.update(body);
            if (verifier.verify(signature)) {
                return true;
            }
        }
        return false;
    }

    /** @return the signed token, as the server sent it */
    public byte[] getEncoded() {
        return encoded.clone();
    }

    public User getUser() {
        return user;
    }

    public Application getApplication() {
        return application;
    }

    /** @return the location (console) the user logged in from */
    public String getLocation() {
        return location;
    }

    /**
     * No expiration listener can be registered on this token, so there is none to remove.
     */
    public void removeExpirationListeners() {
    }

    @Override
    public String toString() {
        return "RBAToken[user=" + user + ", application=" + application + ", location=" + location + ", expires="
                + expiry + "]";
    }
}

package cern.accsoft.security.rba;

import cern.accsoft.security.rba.authorization.AccessChecker;
import cern.accsoft.security.rba.authorization.AccessException;
import cern.accsoft.security.rba.request.McsKeyRequest;
import cern.accsoft.security.rba.request.McsSignRequest;
import cern.accsoft.security.rba.request.ServerRequestInvoker;
import cern.accsoft.security.rba.spi.Configuration;
import cern.accsoft.security.rba.spi.request.McsKeyRequestBuilder;
import cern.accsoft.security.rba.spi.request.McsSignRequestBuilder;
import cern.accsoft.security.rba.spi.request.ServerRequestInvokerImpl;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client for the MCS server: checks write authorization, signs data on the
 * server, verifies signatures and retrieves public MCS keys.
 */

public class MCS {

    private static final Logger LOGGER = LoggerFactory.getLogger(MCS.class);

    // RSA key factory used to decode the public keys sent by the server
    private final KeyFactory keyFac;

    /** server request-invoker */
    private final ServerRequestInvoker requestInvoker = new ServerRequestInvokerImpl();

    /** Constructor */
    public MCS() {
        LOGGER.debug("MCS-Client: {} = '{}'", "rbac.env", Configuration.getInstance()
                .getRuntimeSetup());

        try {
            keyFac = KeyFactory.getInstance("RSA");
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException("Can't initialize key generator: " + ex.getMessage(), ex);
        }
    }

    /**
     * Returns true if the given token is authorized for writing ("set") into the
     * given class, device, property combination.
     *
     * @param token
     *            the token to check access for.
     * @param classname
     *            the name of the device class
     * @param devicename
     *            the name of the device instance on which write access should
     *            be granted for a property.
     * @param property
     *            the name of the property to set.
     * @return true, if the access of the token is allowed to the mentioned
     *         property-access, false if not.
     * @throws AccessException
     *             when an error occurs when accessing the server or checking
     *             authorization.
     */
    public boolean isAuthorized(RBAToken token, String classname, String devicename, String property)
            throws AccessException {
        AccessChecker checker = new AccessChecker();
        return checker.isAuthorized(token, classname, devicename, property, "set");
    }

    /**
     * Signs the given sausage on the MCS server with a key associated with the
     * given token.
     *
     * @see #verify(byte[], byte[], PublicKey)
     */
    public byte[] sign(RBAToken token, byte[] sausage) throws MCSException {

        // create request parameters
        McsSignRequestBuilder builder = McsSignRequestBuilder.newInstance();
        builder.setToken(token);
        builder.setSignBuffer(Base64.encodeBase64(sausage));
        McsSignRequest request = builder.buildRequest();

        try {
            // invoke the server request
            byte[] encoded = requestInvoker.invokeRequest(request);

            return Base64.decodeBase64(encoded);

        } catch (Exception ex) {
            LOGGER.info("MCS sign request failed: {}", ex.getMessage(), ex);
            throw new MCSException(ex);
        }

    }

    /**
     * Verifies the given signature for the given sausage with a public MCS key.
     * Usually, this method is used in code that verifies incoming messages. The
     * public key corresponding to the private key used for signing the sausage
     * can be obtained with {@link #getMCSPublicKey(String, String, String)}
     *
     * @param sausage
     *            sausage
     * @param signature
     *            signature
     * @param key
     *            public key to the signature
     * @return true, if the given signature matches the given sausage and
     *         public key, false otherwise
     * @throws GeneralSecurityException
     *             on low level signature verification exceptions
     * @see #getMCSPublicKey(String, String, String)
     * @see #sign(RBAToken, byte[])
     */
    public boolean verify(byte[] sausage, byte[] signature, PublicKey key) throws GeneralSecurityException {
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initVerify(key);
        s.update(sausage, 0, sausage.length);
        return s.verify(signature);
    }

    /**
     * Return public MCS key that should be used to verify messages from Java
     * processes authorized for the given class, device and property
     * combination.
     *
     * @param className
     *            the name of the device class
     * @param deviceName
     *            the name of the device
     * @param property
     *            the property tied to this key.
     * @return the public MCS key
     * @throws MCSException
     *             if the key can not be obtained.
     * @throws IOException
     */
    public PublicKey getMCSPublicKey(String className, String deviceName, String property) throws MCSException, IOException {

        // create request parameters
        McsKeyRequestBuilder builder = McsKeyRequestBuilder.newInstance();
        builder.setDeviceClass(className);
        builder.setDevice(deviceName);
        builder.setProperty(property);
        return getMCSPublicKeyImpl(builder.buildRequest());
    }

    /**
     * Return public MCS key that should be used to verify messages from Java
     * processes authorized for a particular role.
     *
     * @param role
     *            the MCS role
     * @return the public MCS key
     * @throws MCSException
     *             if the key can not be obtained.
     */
    public PublicKey getMCSPublicKey(String role) throws MCSException {

        // create request parameters
        McsKeyRequestBuilder builder = McsKeyRequestBuilder.newInstance();
        builder.setMCSRole(role);
        return getMCSPublicKeyImpl(builder.buildRequest());
    }

    /**
     * internal method to retrieve public MCS key
     *
     * @param request
     *            the request to invoke on the server
     * @return the public messaging key
     * @throws MCSException
     *             when getting the public key failed
     */
    private PublicKey getMCSPublicKeyImpl(McsKeyRequest request) throws MCSException {
        PublicKey pub;

        try {
            // invoke the server request
            byte[] encoded = requestInvoker.invokeRequest(request);

            byte[] decoded = Base64.decodeBase64(encoded);

            // generate public key
            pub = keyFac.generatePublic(new X509EncodedKeySpec(decoded));

        } catch (Exception ex) {
            LOGGER.info("MCS generatePublic key failed: {}", ex.getMessage(), ex);
            throw new MCSException(ex);
        }
        return pub;
    }
}

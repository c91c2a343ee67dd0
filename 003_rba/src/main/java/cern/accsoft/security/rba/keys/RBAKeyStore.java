package cern.accsoft.security.rba.keys;

import cern.accsoft.security.rba.spi.Configuration;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Returns public key data required to verify tokens.
 */
public class RBAKeyStore {

    /** The KeyStore type. */
    public static final String KEYSTORE_TYPE = "JKS";

    /**
     * Separate locks, so loading the SSL store never waits on a token store load or the reverse.
     */
    private static final Object SSL_KEY_LOCK = new Object();
    private static final Object TOKEN_KEY_LOCK = new Object();

    private static KeyStore sslKeystore = null;
    private static PublicKey[] tokenPubKeys = null;

    /**
     * Gets the SSL KeyStore.
     * 
     * @return the SSL KeyStore
     * @throws IOException
     *             if an I/O error occurred
     * @throws GeneralSecurityException
     *             if a security error occurred
     */
    public static KeyStore getPublicKeyStore() throws IOException, GeneralSecurityException {
	// Loaded once, on the first call, for the runtime setup current at that time; a later change
	// of setup is not picked up. A failed load leaves the field null, so the next call tries
	// again.
	synchronized (SSL_KEY_LOCK) {
	    if (sslKeystore == null) {
		sslKeystore = KeyStoreLoader.loadSslKeyStore(Configuration.getInstance().getRuntimeSetup());
	    }
	    return sslKeystore;
	}
    }

    /**
     * Returns the public keys.
     * 
     * @return the public keys
     * @throws IOException
     *             if a problem occurred
     * @throws GeneralSecurityException
     *             if a problem regarding security occurred
     */
    public static PublicKey[] getPublicKeys() throws IOException, GeneralSecurityException {
	synchronized (TOKEN_KEY_LOCK) {
	    if (tokenPubKeys == null) {
		KeyStore store = KeyStoreLoader.loadTokenKeyStore(Configuration.getInstance().getRuntimeSetup());
		List<PublicKey> keyList = new ArrayList<PublicKey>();
		for (Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements();) {
		    String alias = aliases.nextElement();
		    // Only trusted certificate entries supply keys; other entry types are skipped.
		    if (store.isCertificateEntry(alias)) {
			keyList.add(store.getCertificate(alias).getPublicKey());
		    }
		}
		// A store with no certificates is an error, never an empty result.
		if (keyList.isEmpty()) {
		    throw new KeyManagementException("Public keys not found");
		}
		tokenPubKeys = new PublicKey[keyList.size()];
		keyList.toArray(tokenPubKeys);
	    }
	    // Each caller gets its own array, so replacing elements cannot alter the cache.
	    return tokenPubKeys.clone();
	}
    }
}

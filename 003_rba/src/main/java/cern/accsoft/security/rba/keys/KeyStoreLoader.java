/*
 * Loads the JKS key stores that hold public verification material, choosing one of three classpath
 * resources and its password from the runtime setup. Each public method passes the setup to two
 * selector methods, one for the resource path and one for the password, and then hands both
 * results to a shared loader. PRO and TEST each get their own store, and any other setup value,
 * null included, falls through to the INT store. No state is kept, so every call reads the
 * resource again; RBAKeyStore caches the results.
 */
package cern.accsoft.security.rba.keys;

import cern.accsoft.security.rba.spi.Configuration;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

/**
 * Provides a loader for the RBAC key stores.
 */
public class KeyStoreLoader {

    /**
     * Each store is named by a slash-separated classpath resource path, not a file path, and is
     * paired with the password constant declared right after it. The selectors must keep a name
     * and its password from the same pair.
     */
    private static final String TOKEN_KEYSTORE_NAME = "cern/accsoft/security/rba/keys/rba-pro-pub.key";
    private static final String TOKEN_KEYSTORE_PASSWD = "<token-pro-keystore-password>";
    
    private static final String TOKEN_INT_KEYSTORE_NAME = "cern/accsoft/security/rba/keys/rba-int-pub.key";
    private static final String TOKEN_INT_KEYSTORE_PASSWD = "<token-int-keystore-password>";
    
    private static final String TOKEN_TEST_KEYSTORE_NAME = "cern/accsoft/security/rba/keys/rba-test-pub.key";
    private static final String TOKEN_TEST_KEYSTORE_PASSWD = "<token-test-keystore-password>";

    private static final String SSL_KEYSTORE_NAME = "cern/accsoft/security/rba/keys/rbac-pro-ssl.key";
    private static final String SSL_KEYSTORE_PASSWD = "<ssl-pro-keystore-password>";
    
    private static final String SSL_INT_KEYSTORE_NAME = "cern/accsoft/security/rba/keys/rbac-int-ssl.key";
    private static final String SSL_INT_KEYSTORE_PASSWD = "<ssl-int-keystore-password>";
    
    private static final String SSL_TEST_KEYSTORE_NAME = "cern/accsoft/security/rba/keys/rbac-test-ssl.key";
    private static final String SSL_TEST_KEYSTORE_PASSWD = "<ssl-test-keystore-password>";

    /**
     * Returns the token keystore.
     * 
     * @return the token keystore
     * @throws IOException
     *             if an I/O error occurred
     * @throws GeneralSecurityException
     *             if a security error occurred
     */
    public static KeyStore loadTokenKeyStore(Configuration.RuntimeSetup setup) throws IOException, GeneralSecurityException {
	String keyStoreName = getTokenKeystoreName(setup);
	String password = getTokenKeystorePassword(setup);
	
	return loadKeyStore(keyStoreName, password);
    }
    
    

    /**
     * Returns the ssl keystore.
     * 
     * @return the ssl keystore
     * @throws IOException
     *             if an I/O error occurred
     * @throws GeneralSecurityException
     *             if a security error occurred
     */
    public static KeyStore loadSslKeyStore(Configuration.RuntimeSetup setup) throws IOException, GeneralSecurityException {
	String keyStoreName = getSslKeystoreName(setup);
	String password = getSslKeystorePassword(setup);
	
	return loadKeyStore(keyStoreName, password);
	
    }

    /**
     * Resolves the name through the current thread's context class loader, so the store must be on
     * that loader's classpath. A missing resource fails fast with FileNotFoundException before any
     * KeyStore is created.
     */
    private static KeyStore loadKeyStore(String keyStoreName, String password) throws IOException, GeneralSecurityException {
	ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
	URL url = classLoader.getResource(keyStoreName);
	if (url == null) {
	    throw new FileNotFoundException("Resource not found: '" + keyStoreName + "'");
	}
	KeyStore keyStore = KeyStore.getInstance(RBAKeyStore.KEYSTORE_TYPE);
	// The finally block closes the stream even when load throws, for example on a wrong password
	// or a corrupt store, so no stream is left open on failure.
	InputStream inputStream = url.openStream();
	try {
	    keyStore.load(inputStream, password.toCharArray());
	} finally {
	    inputStream.close();
	}
	return keyStore;
    }
    
    private static String getTokenKeystoreName(Configuration.RuntimeSetup setup) {
	// Comparison by reference lets a null setup reach the final branch without throwing, so null
	// selects the INT store here and in the other selectors.
	if (setup == Configuration.RuntimeSetup.PRO) {
	    return TOKEN_KEYSTORE_NAME;
	} else if (setup == Configuration.RuntimeSetup.TEST) {
	    return TOKEN_TEST_KEYSTORE_NAME;
	} else {
	    return TOKEN_INT_KEYSTORE_NAME;
	}
    }
    
    private static String getTokenKeystorePassword(Configuration.RuntimeSetup setup) {
	if (setup == Configuration.RuntimeSetup.PRO) {
	    return TOKEN_KEYSTORE_PASSWD;
	} else if (setup == Configuration.RuntimeSetup.TEST) {
	    return TOKEN_TEST_KEYSTORE_PASSWD;
	} else {
	    return TOKEN_INT_KEYSTORE_PASSWD;
	}
    }

    private static String getSslKeystoreName(Configuration.RuntimeSetup setup) {
	if (setup == Configuration.RuntimeSetup.PRO) {
	    return SSL_KEYSTORE_NAME;
	} else if (setup == Configuration.RuntimeSetup.TEST) {
	    return SSL_TEST_KEYSTORE_NAME;
	} else {
	    return SSL_INT_KEYSTORE_NAME;
	}
    }
    
    private static String getSslKeystorePassword(Configuration.RuntimeSetup setup) {
	if (setup == Configuration.RuntimeSetup.PRO) {
	    return SSL_KEYSTORE_PASSWD;
	} else if (setup == Configuration.RuntimeSetup.TEST) {
	    return SSL_TEST_KEYSTORE_PASSWD;
	} else {
	    return SSL_INT_KEYSTORE_PASSWD;
    
	}
    }
}

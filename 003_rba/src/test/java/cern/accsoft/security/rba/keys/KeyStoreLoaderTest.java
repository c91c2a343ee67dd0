/*
 * Checks that the RBA key stores load per runtime setup. The default setup yields one RSA public
 * key and a certificate entry aliased rba-server. PRO and TEST each open their own token and SSL
 * stores. For DEV, loading the token store fails because its key file is not found.
 */
package cern.accsoft.security.rba.keys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.accsoft.security.rba.spi.Configuration.RuntimeSetup;

import java.io.FileNotFoundException;
import java.security.KeyStore;
import java.security.PublicKey;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class KeyStoreLoaderTest {

    @Test
    void testPublicKeysOfTheSetup() throws Exception {
        PublicKey[] keys = RBAKeyStore.getPublicKeys();
        assertEquals(1, keys.length);
        assertEquals("RSA", keys[0].getAlgorithm());
        assertTrue(RBAKeyStore.getPublicKeyStore().isCertificateEntry("rba-server"));
    }

    @Test
    void testEachSetupOpensItsOwnStores() throws Exception {
        // Only PRO and TEST are looped over; DEV is checked on its own below because its token
        // store load is expected to fail.
        for (RuntimeSetup setup : new RuntimeSetup[] { RuntimeSetup.PRO, RuntimeSetup.TEST }) {
            KeyStore tokenStore = KeyStoreLoader.loadTokenKeyStore(setup);
            assertEquals(Collections.singletonList("rba-server"), Collections.list(tokenStore.aliases()));
            assertTrue(KeyStoreLoader.loadSslKeyStore(setup).isCertificateEntry("rba-server"));
        }
        FileNotFoundException missing = assertThrows(FileNotFoundException.class,
                () -> KeyStoreLoader.loadTokenKeyStore(RuntimeSetup.DEV));
        assertTrue(missing.getMessage().contains("rba-int-pub.key"));
    }
}

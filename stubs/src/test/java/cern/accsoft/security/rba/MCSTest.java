/*
 * Tests MCS signing, public-key lookup, verification and authorization with one token from an
 * EXPLICIT login against an RbaServer on a free port, which rbac.servers points at; afterwards the
 * token cache and property are cleared and the server stopped.
 */
package cern.accsoft.security.rba;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.accsoft.security.rba.keys.RBAKeyStore;
import cern.accsoft.security.rba.login.DefaultCallbackHandler;
import cern.accsoft.security.rba.login.LoginPolicy;
import cern.accsoft.security.rba.login.RBALoginContext;
import cern.accsoft.security.rba.spi.login.TokenCache;

import java.nio.charset.StandardCharsets;
import java.security.PublicKey;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.rba.RbaServer;

class MCSTest {

    private static RbaServer server;
    private static RBAToken token;
    private final MCS mcs = new MCS();

    @BeforeAll
    static void login() throws Exception {
        System.setProperty("rbac.env", "TEST");
        server = RbaServer.start(0);
        System.setProperty("rbac.servers", "http://localhost:" + server.getPort() + "/rba/");
        RBALoginContext ctx = new RBALoginContext(LoginPolicy.EXPLICIT, new DefaultCallbackHandler("MCS Demo",
                "demo-user", "<password>".toCharArray()));
        ctx.login();
        token = ctx.getRBASubject().getAppToken();
    }

    @AfterAll
    static void stop() {
        TokenCache.clear();
        System.clearProperty("rbac.servers");
        server.stop();
    }

    @Test
    void testSignAndVerify() throws Exception {
        byte[] sausage = "set MCS_Test2_B/PropAllButBools".getBytes(StandardCharsets.US_ASCII);
        byte[] signature = mcs.sign(token, sausage);
        PublicKey key = mcs.getMCSPublicKey("MCS-Tester");
        assertTrue(mcs.verify(sausage, signature, key));
        assertTrue(mcs.verify(sausage, signature, mcs.getMCSPublicKey("MCS_Test2", "MCS_Test2_B", "PropAllButBools")));

        assertFalse(mcs.verify("set MCS_Test2_B/PropAllButBoolz".getBytes(StandardCharsets.US_ASCII), signature, key));
        assertFalse(mcs.verify(sausage, signature, mcs.getMCSPublicKey("BPTLOG", "BPGCNGS", "InterlockSetting")));
    }

    @Test
    void testAuthorizationFollowsTheRolesOfTheToken() throws Exception {
        assertTrue(mcs.isAuthorized(token, "MCS_Test2", "MCS_Test2_B", "PropAllButBools"));
        assertFalse(mcs.isAuthorized(token, "BPTLOG", "BPGCNGS", "InterlockSetting"));
    }

    @Test
    void testRefusals() {
        assertThrows(MCSException.class, () -> mcs.getMCSPublicKey("NoSuchRole"));
        byte[] forged = new String(token.getEncoded(), StandardCharsets.UTF_8).replace("MCS-Tester", "MCS-BPTLOG")
                .getBytes(StandardCharsets.UTF_8);
        assertThrows(TokenFormatException.class, () -> RBAToken.decode(forged, RBAKeyStore.getPublicKeys()));
    }
}

/*
 * Tests RBALoginContext logins against two RbaServer instances on free ports, the second without
 * the host. tables, and switches between them by rewriting rbac.servers through use(). Tests that
 * switch servers restore the first one in finally, since the servers, the property and the token
 * cache are static state shared by all tests.
 */
package cern.accsoft.security.rba.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.spi.Configuration;
import cern.accsoft.security.rba.spi.login.TokenCache;
import cern.rba.util.holder.ClientTierSubjectHolder;
import cern.rba.util.lookup.RbaTokenLookup;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.rba.RbaServer;

class RBALoginContextTest {

    private static RbaServer server;
    /** The same tables without the host allow-list. */
    private static RbaServer noHostsServer;

    @BeforeAll
    static void startServers() throws Exception {
        System.setProperty("rbac.env", "TEST");
        server = RbaServer.start(0);
        Properties tables = RbaServer.loadTables();
        // Removing every key that starts with host. leaves this server refusing LOCATION logins,
        // which testRefusals and the cache test rely on.
        tables.keySet().removeIf(name -> name.toString().startsWith("host."));
        noHostsServer = RbaServer.start(0, tables);
        use(server);
        TokenCache.clear();
    }

    @AfterAll
    static void stopServers() {
        TokenCache.clear();
        System.clearProperty("rbac.servers");
        server.stop();
        noHostsServer.stop();
    }

    static void use(RbaServer rbaServer) {
        System.setProperty("rbac.servers", "http://localhost:" + rbaServer.getPort() + "/rba/");
    }

    private static RBALoginContext login(LoginPolicy policy, DefaultCallbackHandler handler) throws LoginException {
        RBALoginContext ctx = new RBALoginContext(policy, handler);
        ctx.login();
        return ctx;
    }

    @Test
    void testExplicitLoginHandsTheTokenOn() throws Exception {
        List<RBAToken> changes = new ArrayList<>();
        ClientTierSubjectHolder.addRbaTokenChangeListener(changes::add);
        RBALoginContext ctx = login(LoginPolicy.EXPLICIT, new DefaultCallbackHandler("RBAC Demo", "demo-user",
                "<password>".toCharArray()));

        RBAToken token = ctx.getRBASubject().getAppToken();
        assertEquals("demo-user [MCS-Tester]", token.getUser().toString());
        assertEquals("RBAC Demo", token.getApplication().toString());
        assertEquals("localhost", token.getLocation());
        assertTrue(ctx.getSubject().getPrivateCredentials().contains(token));
        assertSame(token, ClientTierSubjectHolder.getRbaToken());
        assertEquals(List.of(token), changes);
        assertSame(token, Subject.doAs(ctx.getSubject(),
                (PrivilegedAction<RBAToken>) RbaTokenLookup::findMiddleTierRbaToken));
        assertNull(RbaTokenLookup.findMiddleTierRbaToken());
    }

    @Test
    void testLocationLoginIsGrantedByTheHost() throws Exception {
        RBAToken token = login(LoginPolicy.LOCATION, new DefaultCallbackHandler()).getRBASubject().getAppToken();
        assertEquals(Configuration.getInstance().getUsername() + " [MCS-Tester]", token.getUser().toString());
        assertEquals("localhost", token.getLocation());
    }

    @Test
    void testRefusals() {
        LoginException wrongPassword = assertThrows(LoginException.class, () -> login(LoginPolicy.EXPLICIT,
                new DefaultCallbackHandler("RBAC Demo", "demo-user", "guess".toCharArray())));
        assertEquals("Wrong user name or password", wrongPassword.getMessage());

        LoginException expired = assertThrows(LoginException.class, () -> login(LoginPolicy.EXPLICIT,
                new DefaultCallbackHandler("RBAC Demo", "demo-user", "<password>".toCharArray(), -1, false, 0)));
        assertTrue(expired.getMessage().contains("expired"), expired.getMessage());

        use(noHostsServer);
        try {
            LoginException unlisted = assertThrows(LoginException.class,
                    () -> login(LoginPolicy.LOCATION, new DefaultCallbackHandler()));
            assertEquals("Host 127.0.0.1 may not log in by location", unlisted.getMessage());
        } finally {
            use(server);
        }
    }

    @Test
    void testDefaultLoginTakesTheCachedTokenUntilLogoutClearsIt() throws Exception {
        DefaultCallbackHandler noPassword = new DefaultCallbackHandler("Cache Demo", null, null);
        login(LoginPolicy.EXPLICIT, new DefaultCallbackHandler("Cache Demo", "demo-user", "<password>".toCharArray()));
        use(noHostsServer);
        try {
            RBALoginContext ctx = login(LoginPolicy.DEFAULT, noPassword);
            assertEquals("demo-user [MCS-Tester]", ctx.getRBASubject().getAppToken().getUser().toString());

            ctx.logout(true);
            assertNull(ctx.getRBASubject().getAppToken());
            assertFalse(Files.exists(Paths.get(Configuration.getInstance().getTokenCache())));
            assertThrows(LoginException.class, () -> login(LoginPolicy.DEFAULT, noPassword));
        } finally {
            use(server);
        }
        // with the host allowed, a DEFAULT login falls to the location login
        assertNotNull(login(LoginPolicy.DEFAULT, noPassword).getRBASubject().getAppToken());
    }
}

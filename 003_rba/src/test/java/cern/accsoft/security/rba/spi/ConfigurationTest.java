/*
 * Checks how the RBA Configuration picks its runtime setup from system properties and what it
 * derives from that setup: remote servers, login context names and the token cache path. Each test
 * builds fresh instances by reflection so it can change the properties between loads. Afterwards
 * rbac.setup is cleared and rbac.env is put back to the value captured when the test instance was
 * created.
 */
package cern.accsoft.security.rba.spi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.accsoft.security.rba.spi.Configuration.RuntimeSetup;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ConfigurationTest {

    /**
     * JUnit creates a new test instance per test method by default, so this holds the value from
     * before that test changed anything.
     */
    private final String env = System.getProperty("rbac.env");

    @AfterEach
    void restore() {
        System.clearProperty("rbac.setup");
        if (env == null) {
            System.clearProperty("rbac.env");
        } else {
            System.setProperty("rbac.env", env);
        }
    }

    /** A new configuration read from the system properties, as the singleton is on its first use. */
    private static Configuration load() throws Exception {
        Constructor<Configuration> constructor = Configuration.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        // Any exception the constructor throws reaches the caller wrapped in
        // InvocationTargetException, which the failing-setup test unwraps.
        return constructor.newInstance();
    }

    @Test
    void testSetupFromEnvReadsItsContextsAndServers() throws Exception {
        System.setProperty("rbac.env", "test");
        Configuration config = load();
        assertEquals(RuntimeSetup.TEST, config.getRuntimeSetup());
        assertEquals(List.of("http://localhost:21001/rba/"), config.getRemoteServers());
        // In the TEST setup the context name gains the setup prefix in lower case: EXPLICIT gives
        // test-explicit, while under PRO explicit is left as it is.
        assertEquals("test-explicit", config.prepareContextName("EXPLICIT"));
        assertNotNull(config.getLoginConfiguration().getAppConfigurationEntry(config.prepareContextName("location")));
        assertTrue(config.getTokenCache().startsWith(config.getUserHome()));
        assertTrue(config.getTokenCache().endsWith(".rba.cache"));
    }

    @Test
    void testSetupFallsBackToOldPropertyThenPro() throws Exception {
        System.clearProperty("rbac.env");
        System.setProperty("rbac.setup", "TEST");
        assertEquals(RuntimeSetup.TEST, load().getRuntimeSetup());

        System.clearProperty("rbac.setup");
        Configuration config = load();
        assertEquals(RuntimeSetup.PRO, config.getRuntimeSetup());
        // Falling back to PRO also writes rbac.env, which is why restore() must reset that
        // property after every test.
        assertEquals("PRO", System.getProperty("rbac.env"));
        assertEquals("explicit", config.prepareContextName("explicit"));
        assertEquals(List.of("http://localhost:21001/rba/"), config.getRemoteServers());
    }

    @Test
    void testSetupWithoutServersFails() {
        System.setProperty("rbac.env", "DEV");
        InvocationTargetException failure = assertThrows(InvocationTargetException.class, ConfigurationTest::load);
        assertTrue(failure.getCause().getMessage().contains("dev-default"));
    }
}

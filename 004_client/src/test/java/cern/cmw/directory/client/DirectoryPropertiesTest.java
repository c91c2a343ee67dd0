/*
 * Checks that DirectoryProperties takes each setting from the system properties when set and from
 * its built-in default otherwise. It also checks that a non-numeric integer setting is refused
 * with an error naming its key. The properties are cleared after each test, so the defaults check
 * does not depend on run order.
 */
package cern.cmw.directory.client;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import cern.cmw.util.config.Configuration;

class DirectoryPropertiesTest {

    @AfterEach
    void clear() {
        System.clearProperty("cmw.directory.client.serverList");
        System.clearProperty("cmw.directory.client.useCache");
        System.clearProperty("cmw.directory.client.cache.expiry");
    }

    @Test
    void systemPropertiesOverrideTheDefaults() {
        DirectoryProperties defaults = new DirectoryProperties(new Configuration());
        assertEquals("nameserver-a.example:5021;nameserver-b.example:5021", defaults.directoryServersList.getValue());
        assertTrue(defaults.useCache.getValue());
        // directServers has no default, so leaving its key unset yields null.
        assertNull(defaults.directServers.getValue());

        System.setProperty("cmw.directory.client.serverList", "localhost:20701");
        System.setProperty("cmw.directory.client.useCache", "false");
        // The spaces around 250 show that integer settings are trimmed before parsing.
        System.setProperty("cmw.directory.client.cache.expiry", " 250 ");
        DirectoryProperties set = new DirectoryProperties(new Configuration());
        assertEquals("localhost:20701", set.directoryServersList.getValue());
        assertFalse(set.useCache.getValue());
        assertEquals(250, set.cacheTime.getValue());
    }

    @Test
    void aNonNumericIntegerSettingIsRefusedWithItsKey() {
        System.setProperty("cmw.directory.client.cache.expiry", "soon");
        IllegalArgumentException exc = assertThrows(IllegalArgumentException.class,
                () -> new DirectoryProperties(new Configuration()));
        assertTrue(exc.getMessage().contains("cmw.directory.client.cache.expiry"));
    }
}

/*
 * Checks how ServiceLocator.Environment maps names and property-file paths to environments, and
 * that a ServiceLocator whose context cannot start keeps failing on later calls.
 */
package cern.configdb;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.springframework.beans.BeansException;

import cern.configdb.ServiceLocator.Environment;
import cern.configdb.service.WorkingSetService;

class ServiceLocatorTest {

    @Test
    void environmentNamesResolveToTheirPropertiesAndUnknownOnesToPro() {
        assertEquals(Environment.LOCAL, Environment.getFromString("local"));
        assertEquals(Environment.NEXT_GPN, Environment.getFromString("NEXT_GPN"));
        // A name that matches no environment, such as "prod", falls back to PRO, while "local"
        // shows the lookup ignores case.
        assertEquals(Environment.PRO, Environment.getFromString("prod"));
        assertEquals(Environment.TEST, Environment.getByPath("resources/configdb-test-client.properties"));
        assertFalse(Environment.isPathRegistere("resources/other.properties"));
        assertThrows(IllegalArgumentException.class, () -> Environment.getByPath(null));
    }

    @Test
    void aFailedStartIsReportedAgainOnTheNextCall() {
        // Points the locator at a properties file that does not exist; the finally block clears it
        // so that other tests see the default location.
        System.setProperty("ccdb.client.contextPropertyLocation", "resources/configdb-missing-client.properties");
        try {
            assertThrows(BeansException.class, () -> ServiceLocator.getService(WorkingSetService.class));
            // The second call must fail as well, so a failed start is not kept as a usable
            // context.
            assertThrows(BeansException.class, () -> ServiceLocator.getService(WorkingSetService.class));
        } finally {
            System.clearProperty("ccdb.client.contextPropertyLocation");
        }
    }
}

/*
 * Tests JmxDirectoryRegistration. A fully built registration must keep library names in first-seen
 * order without duplicates, flatten its payload map and pass validation. It must also survive Java
 * serialization with an unchanged toString. One built by setters with fields left unset must fail
 * validation and name those fields.
 */
package cern.accsoft.commons.jmxdirectory.server;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class JmxDirectoryRegistrationTest {

    @Test
    void registrationIsFilledValidatedAndSentWhole() throws Exception {
        Map<String, String> payload = new LinkedHashMap<>();
        payload.put("k", "v");
        // The pid passed is "42", which the registrator info must report as "Pid: 42" at index 2.
        JmxDirectoryRegistration reg = new JmxDirectoryRegistration("c1", "service:jmx:rmi://h/jndi/rmi://h:1099/x",
                "app", "libA", "42", "host", "10.0.0.1", "1099", "proc", payload);
        reg.addLibrary("libB");
        // libA, already given to the constructor, is added again and must not appear twice, while
        // bB is a distinct name kept after libB.
        reg.addLibrary("libA");
        reg.addLibrary("bB");
        assertArrayEquals(new String[] { "libA", "libB", "bB" }, reg.getLibraryNames());
        // The single entry k=v flattens to "k:v,", trailing comma included.
        assertEquals("k:v,", reg.getPayload());
        assertTrue(reg.validateState());
        assertEquals("Pid: 42", reg.getRegistratorInfo()[2]);
        assertTrue(reg.toFlatString().contains("appname = \"app\""));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(reg);
        }
        // Matching toString output is how the test checks that every field survived the round
        // trip.
        JmxDirectoryRegistration copy = (JmxDirectoryRegistration) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(reg.toString(), copy.toString());
    }

    @Test
    void errorNamesTheMissingFields() {
        // Only the fields fromip and processname stay unset, and the error must list them
        // space-separated in that order.
        JmxDirectoryRegistration reg = new JmxDirectoryRegistration();
        reg.setClientId("c1");
        reg.setJmxUrl("url");
        reg.setAppName("app");
        reg.setPid("1");
        reg.setFromHost("host");
        assertFalse(reg.validateState());
        assertEquals("The following fields are missing: fromip processname", reg.getError());
    }
}

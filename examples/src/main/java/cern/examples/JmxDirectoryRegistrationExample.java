/*
 * Fills a JmxDirectoryRegistration, checks it with validateState, then writes it with Java
 * serialization and reads it back. The first check runs before fromIp, processName, a library and
 * a payload are set, and the second runs after them. The copy read back is printed through its
 * toString.
 */
package cern.examples;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;

import cern.accsoft.commons.jmxdirectory.server.JmxDirectoryRegistration;

/**
 * Fills a JMX directory registration, checks it, and sends it through Java serialization.
 */
public class JmxDirectoryRegistrationExample {

    public static void main(String[] args) throws Exception {
        JmxDirectoryRegistration registration = new JmxDirectoryRegistration();
        registration.setClientId("client-1");
        registration.setJmxUrl("service:jmx:rmi:///jndi/rmi://localhost:1099/jmxrmi");
        registration.setAppName("example");
        registration.setPid(String.valueOf(ProcessHandle.current().pid()));
        registration.setFromHost("localhost");
        // Checked while fromIp and processName are still unset; getError shows what validateState
        // recorded for that state.
        System.out.println("valid: " + registration.validateState() + " - " + registration.getError());

        registration.setFromIp("127.0.0.1");
        registration.setProcessName("JmxDirectoryRegistrationExample");
        registration.addLibrary("002_server");
        registration.setPayload(Collections.singletonMap("role", "demo"));
        System.out.println("valid: " + registration.validateState());

        // Writing to memory and reading back requires the registration and its payload map to be
        // serializable; readObject fails otherwise.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(registration);
        }
        Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // bytes.size() is the length of the whole serialized stream.
        System.out.println("sent " + bytes.size() + " bytes, received:");
        System.out.println(copy);
    }
}

/*
 * Uses JAPC parameters on the in-memory RDA device reached through the factory's default creator.
 * The program sets a double on PR.BPM/Current and a two-field map on PR.BPM/Setting, then reads
 * both back. It then subscribes to Current, sets two more values and waits for updates. A get on a
 * property that was never set ends the run with the error it reports.
 */
package cern.examples;

import cern.japc.AcquiredParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.SimpleParameterValue;
import cern.japc.SubscriptionHandle;
import cern.japc.factory.MapParameterValueFactory;
import cern.japc.factory.ParameterFactory;
import cern.japc.spi.value.simple.DoubleValue;
import cern.japc.spi.value.simple.IntValue;
import cern.japc.spi.value.simple.StringValue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Two RDA parameters made through the JAPC factory, on the in-memory device that stands in for the
 * RDA2 device servers (cern.cmw.rda.client.mock): they are set, read back and one is subscribed to.
 */
public class RdaExample {

    public static void main(String[] args) throws Exception {
        ParameterFactory factory = ParameterFactory.newInstance();
        // a name without prefix goes to the default creator, rda://default
        Parameter current = factory.newParameter("PR.BPM/Current");
        Parameter setting = factory.newParameter("rda://default/PR.BPM/Setting");

        current.setValue(null, new DoubleValue(1.25));
        // Field names and values pair by index: gain is the int 4 and mode is the string "AUTO".
        setting.setValue(null, MapParameterValueFactory.newValue(new String[] { "gain", "mode" },
                new SimpleParameterValue[] { new IntValue(4), new StringValue("AUTO") }));
        print("get", current.getName(), current.getValue(null));
        print("get", setting.getName(), setting.getValue(null));

        // The listener counts down once per update, and await below reports whether three arrived
        // in time.
        CountDownLatch updates = new CountDownLatch(3);
        // The selector is null, as in the gets and sets above.
        SubscriptionHandle handle = current.createSubscription(null, new ParameterValueListener() {
            public void valueReceived(String parameterName, AcquiredParameterValue value) {
                print("update", parameterName, value);
                updates.countDown();
            }

            public void exceptionOccured(String parameterName, String description, ParameterException exception) {
                System.out.println("update " + parameterName + " failed: " + exception.getMessage());
            }
        });
        // Updates only reach the listener after startMonitoring, so it must come before the two
        // sets.
        handle.startMonitoring();
        current.setValue(null, new DoubleValue(1.5));
        current.setValue(null, new DoubleValue(1.75));
        // Prints false if fewer than three updates arrived within 5 seconds; the program continues
        // either way.
        System.out.println("all updates received: " + updates.await(5, TimeUnit.SECONDS));
        handle.stopMonitoring();

        // Missing was never set on the device, so the get is expected to throw ParameterException.
        try {
            factory.newParameter("PR.BPM/Missing").getValue(null);
        } catch (ParameterException e) {
            System.out.println("get PR.BPM/Missing failed: " + e.getMessage());
        }
    }

    /**
     * value.getValue() is printed through its toString; the suffix appears only when the header
     * flags a first update.
     */
    private static void print(String what, String parameterName, AcquiredParameterValue value) {
        System.out.println(what + " " + parameterName + " = " + value.getValue()
                + (value.getHeader().isFirstUpdate() ? " (first update)" : ""));
    }
}

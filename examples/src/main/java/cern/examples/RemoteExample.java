package cern.examples;

import cern.japc.AcquiredParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.SimpleParameterValue;
import cern.japc.SubscriptionHandle;
import cern.japc.ValueType;
import cern.japc.ext.remote.ServerRemoteFactory;
import cern.japc.ext.remote.dummy.DummyParameter;
import cern.japc.ext.remote.spi.RemoteControlProvider;
import cern.japc.ext.remote.spi.srv.MonitoringService2Parameter;
import cern.japc.ext.remote.spi.srv.RemoteControlProviderImpl;
import cern.japc.ext.remote.spi.srv.SetGetService2Parameter;
import cern.japc.ext.remote.util.SubscriptionId;
import cern.japc.factory.ParameterFactory;
import cern.japc.factory.SimpleParameterValueFactory;
import cern.japc.spi.AcquiredParameterValueImpl;
import cern.japc.spi.SelectorImpl;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.activemq.broker.BrokerService;
import org.springframework.remoting.rmi.RmiServiceExporter;

/**
 * Starts an embedded ActiveMQ broker and a server that exports a local parameter (009's DummyParameter, here
 * keeping the value set) as a RemoteControlProvider over Spring RMI, publishing its values on JMS. A client then
 * gets, sets and subscribes through the parameter factory, with 009's creator entry rmi://demo.
 * Arguments: the RMI registry port (default 21201) and the broker port (default 21202).
 */
public class RemoteExample {

    public static void main(String[] args) throws Exception {
        // Both ports come from optional arguments and feed both the exporter and broker setup and
        // the client properties below, so the two sides always agree.
        int rmiPort = args.length > 0 ? Integer.parseInt(args[0]) : 21201;
        int brokerPort = args.length > 1 ? Integer.parseInt(args[1]) : 21202;
        // The service name "demo" in this URL must equal the name given to the exporter.
        System.setProperty("japc.creator.remote.serviceUrl", "rmi://localhost:" + rmiPort + "/demo");
        System.setProperty("japc.creator.remote.jmsBrokerList", "tcp://localhost:" + brokerPort);

        BrokerService broker = new BrokerService();
        broker.setPersistent(false);
        broker.setUseJmx(false);
        // The connector URL matches the jmsBrokerList given to the client.
        broker.addConnector("tcp://localhost:" + brokerPort);
        broker.start();

        // the server: the parameter, got, set and monitored through one RemoteControlProvider exported over RMI
        StoredParameter local = new StoredParameter("DEV/PROP");
        // The monitoring service reads from the same StoredParameter that the set/get service
        // writes to, so set values reach subscribers.
        MonitoringService2Parameter monitoring = new MonitoringService2Parameter(local, new ServerRemoteFactory("rmi", "demo"));
        RmiServiceExporter exporter = new RmiServiceExporter();
        exporter.setServiceName("demo");
        exporter.setRegistryPort(rmiPort);
        exporter.setServiceInterface(RemoteControlProvider.class);
        exporter.setService(new RemoteControlProviderImpl(new SetGetService2Parameter(local), monitoring));
        // Spring's exporter does its export in afterPropertiesSet; with no container to call it
        // here, it is called directly.
        exporter.afterPropertiesSet();

        // the client
        Parameter remote = ParameterFactory.newInstance().newParameter("rmi://demo/DEV/PROP");
        // The value is created with no initial data and filled by setDouble.
        SimpleParameterValue value = SimpleParameterValueFactory.newValue(ValueType.DOUBLE, null);
        value.setDouble(4.2);
        remote.setValue(null, value);
        // The get reads back what StoredParameter.setValueImpl stored.
        System.out.println("set " + value.getString() + ", get: " + remote.getValue(null).getValue().getString());

        BlockingQueue<AcquiredParameterValue> updates = new LinkedBlockingQueue<>();
        ParameterValueListener listener = new ParameterValueListener() {
            @Override
            public void valueReceived(String parameterName, AcquiredParameterValue update) {
                updates.add(update);
            }

            @Override
            public void exceptionOccured(String parameterName, String description, ParameterException exception) {
                System.out.println("exception: " + exception);
            }
        };
        // Subscribes with selector DEMO.USER.ALL; the listener only queues updates so the main
        // thread can poll them in order.
        SubscriptionHandle subscription = remote.createSubscription(new SelectorImpl("DEMO.USER.ALL", null, 500), listener);
        subscription.startMonitoring();
        // Waits up to 15 seconds for the first update; poll returns null on timeout and print
        // reports "no update".
        print(updates.poll(15, TimeUnit.SECONDS));
        value.setDouble(7.5);
        remote.setValue(null, value);
        System.out.println("set " + value.getString());
        AcquiredParameterValue update;
        // Earlier updates may still carry 4.2, so the loop drains until the string "7.5" arrives
        // or a 15-second poll times out.
        do {
            update = updates.poll(15, TimeUnit.SECONDS);
            print(update);
        } while (update != null && !"7.5".equals(update.getValue().getString()));
        subscription.stopMonitoring();

        // Iterates a copy of the ids, so the loop is unaffected if stopping a subscription changes
        // the original collection.
        for (SubscriptionId sid : new ArrayList<>(monitoring.getSubscriptionIds())) {
            monitoring.stopMonitoring(sid);
        }
        // Unexports the service before the broker stops.
        exporter.destroy();
        broker.stop();
        // the JMS connections of the provider stay open to the end of the program
        System.exit(0);
    }

    /**
     * Accepts null, the timeout result of poll.
     */
    private static void print(AcquiredParameterValue update) {
        System.out.println(update == null ? "no update" : "update: " + update.getValue().getString()
                + (update.getHeader().isFirstUpdate() ? " (first update)" : ""));
    }

    /** DummyParameter keeping the value set, which its subscriptions publish. */
    private static class StoredParameter extends DummyParameter {
        /**
         * Null until the first set, so an earlier get returns a value holding null; volatile so a
         * write from setValueImpl is visible to getValueImpl on another thread.
         */
        private volatile ParameterValue value;

        StoredParameter(String name) {
            super(name);
        }

        @Override
        protected AcquiredParameterValue getValueImpl(Selector selector) {
            // The stamp is the current time in milliseconds times 1,000,000, so it is in
            // nanoseconds.
            return new AcquiredParameterValueImpl(parameterName, value, System.currentTimeMillis() * 1000000L, selector);
        }

        @Override
        protected void setValueImpl(Selector selector, ParameterValue value) {
            this.value = value;
        }
    }

}

package cern.japc.ext.remote;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterValue;
import cern.japc.Selector;
import cern.japc.ValueType;
import cern.japc.ext.remote.dummy.DummyParameter;
import cern.japc.ext.remote.spi.JapcExtRemoteConfigurator;
import cern.japc.factory.SimpleParameterValueFactory;
import cern.japc.SimpleParameterValue;
import cern.japc.spi.AcquiredParameterValueImpl;

import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.TransportConnector;

/**
 * Test support: one embedded ActiveMQ broker per test JVM on an ephemeral port, given to the
 * remote provider as its broker list; the settings entries of the tests; a local parameter.
 */
public final class RemoteTestSupport {

	public static final String BROKER_URL;

	static {
		try {
			BrokerService broker = new BrokerService();
			broker.setPersistent(false);
			broker.setUseJmx(false);
			TransportConnector connector = broker.addConnector("tcp://127.0.0.1:0");
			broker.start();
			BROKER_URL = "tcp://127.0.0.1:" + connector.getConnectUri().getPort();
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
		JapcExtRemoteConfigurator configurator = new JapcExtRemoteConfigurator();
		configurator.setBrokerList(BROKER_URL);
		configurator.setServerId("test");
	}

	private RemoteTestSupport() {
	}

	/**
	 * Sets a creator entry of the parameter factory as system properties, with the test broker.
	 *
	 * @param keyValues further keys and values of the entry
	 */
	public static void entry(String label, String protocol, String serviceName, String... keyValues) {
		String prefix = "japc.creator." + label + ".";
		System.setProperty(prefix + "class", RemoteParameterCreator.class.getName());
		System.setProperty(prefix + "protocol", protocol);
		System.setProperty(prefix + "serviceName", serviceName);
		System.setProperty(prefix + "jmsBrokerList", BROKER_URL);
		for (int i = 0; i < keyValues.length; i += 2) {
			System.setProperty(prefix + keyValues[i], keyValues[i + 1]);
		}
	}

	public static ParameterValue value(String text) {
		SimpleParameterValue value = SimpleParameterValueFactory.newValue(ValueType.STRING, null);
		value.setString(text);
		return value;
	}

	/**
	 * 009's DummyParameter keeping the value set, so that its subscriptions publish it.
	 */
	public static class StoredParameter extends DummyParameter {
		private volatile ParameterValue value = value("initial");

		public StoredParameter(String name) {
			super(name);
		}

		@Override
		protected AcquiredParameterValue getValueImpl(Selector selector) {
			return new AcquiredParameterValueImpl(parameterName, value, System.currentTimeMillis() * 1000000L, selector);
		}

		@Override
		protected void setValueImpl(Selector selector, ParameterValue value) {
			this.value = value;
		}
	}

}

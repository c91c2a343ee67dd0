/*
 * Tests the parameters the factory builds from device/property names against mock devices. Raw
 * data is written with Recorder.put, then read back through synchronous and asynchronous GET and
 * SET, field parameters and subscriptions, whose deliveries a Recorder queues in order. Each test
 * uses its own device names, T1 to T9. The subscription test counts running monitors through a
 * platform MBean and shows that parameters from different factories share them. Other tests hand
 * an RBAC login token to the device factory and pick the descriptor provider from a system
 * property.
 */
package cern.japc.ext.cmwrda;

import static cern.japc.ext.cmwrda.Recorder.data;
import static cern.japc.ext.cmwrda.Recorder.put;
import static cern.japc.ext.cmwrda.Recorder.simple;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.accsoft.security.rba.login.DefaultCallbackHandler;
import cern.accsoft.security.rba.login.LoginPolicy;
import cern.accsoft.security.rba.login.RBALoginContext;
import cern.accsoft.security.rba.spi.login.TokenCache;
import cern.cmw.Data;
import cern.japc.AcquiredParameterValue;
import cern.japc.MapParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterDescriptor;
import cern.japc.ParameterException;
import cern.japc.SimpleParameterValue;
import cern.japc.SubscriptionHandle;
import cern.japc.ValueDescriptor;
import cern.japc.ValueType;
import cern.japc.factory.FactoryConfigurationError;
import cern.japc.factory.MapParameterValueFactory;
import cern.japc.factory.ParameterFactory;
import cern.japc.factory.SelectorFactory;
import cern.japc.spi.provider.DescriptorProvider;
import cern.japc.spi.value.simple.BooleanValue;
import cern.japc.spi.value.simple.FloatValue;
import cern.japc.spi.value.simple.IntArrayValue;
import cern.japc.spi.value.simple.IntValue;
import cern.japc.spi.value.simple.StringArrayValue;
import cern.japc.spi.value.simple.StringValue;

import java.lang.management.ManagementFactory;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.management.ObjectName;

import org.junit.jupiter.api.Test;

import stubs.rba.RbaServer;

class RdaParameterTest {

	/**
	 * JUnit Jupiter makes a new test instance per test method by default, so each test gets its
	 * own factory.
	 */
	private final ParameterFactory factory = ParameterFactory.newInstance();

	@Test
	void factoryRoutesNamesToOneRdaParameterPerName() throws Exception {
		// A name without a '#' gives a whole-property parameter, and asking again for the same
		// name must return the very same object, not just an equal one.
		Parameter parameter = factory.newParameter("T1/Acq");
		assertInstanceOf(RDAParameter.class, parameter);
		// the default creator is rda://default, and the creator sees the name without the prefix
		assertSame(parameter, factory.newParameter("rda://default/T1/Acq"));
		// The '#current' suffix makes a separate field parameter, whose device and property names
		// still come from the part before the '#'.
		Parameter field = factory.newParameter("T1/Acq#current");
		assertNotSame(parameter, field);
		assertEquals("T1", field.getDeviceName());
		assertEquals("Acq", field.getPropertyName());
	}

	@Test
	void getTranslatesTheDeviceDataAndItsErrors() throws Exception {
		// Beside the value 'current', this data carries stamp and cycle tags that the header is
		// expected to hold. It also carries '_min', '_max', '_units' and 'dim_' companions that
		// must become the metadata of 'current' and the shape of 'm'; acqStamp at least must not
		// stay in the map.
		Data data = new Data();
		data.insert("acqStamp", 5_000_000L);
		data.insert("cycleStamp", 42L);
		data.insert("cycleName", "CPS.USER.SFTPRO");
		data.insert("current", 1.5);
		data.insert("current_min", 0.5);
		data.insert("current_max", 2.0);
		data.insert("current_units", "A");
		// Six elements with dim_m {2, 3} must read back as 2 rows by 3 columns.
		data.insert("m", new int[] { 1, 2, 3, 4, 5, 6 });
		data.insert("dim_m", new int[] { 2, 3 });
		put("T2", "Acq", data);
		Parameter parameter = factory.newParameter("T2/Acq");

		// CPS.USER.ALL is asked for, but the header's selector id must be the device's cycleName,
		// CPS.USER.SFTPRO.
		AcquiredParameterValue value = parameter.getValue(SelectorFactory.newSelector("CPS.USER.ALL"));
		assertEquals(5_000_000L, value.getHeader().getAcqStamp());
		assertEquals(42L, value.getHeader().getCycleStamp());
		assertEquals("CPS.USER.SFTPRO", value.getHeader().getSelector().getId());
		// A plain GET is not flagged as a first update, unlike the first delivery of a
		// subscription further down.
		assertFalse(value.getHeader().isFirstUpdate());
		SimpleParameterValue current = ((MapParameterValue) value.getValue()).get("current");
		assertEquals(1.5, current.getDouble());
		assertEquals(0.5, current.getMinValue());
		assertEquals(2.0, current.getMaxValue());
		assertEquals("A", current.getUnit());
		SimpleParameterValue m = ((MapParameterValue) value.getValue()).get("m");
		assertEquals(2, m.getRowCount());
		assertEquals(3, m.getColumnCount());
		assertNull(((MapParameterValue) value.getValue()).get("acqStamp"));

		// A selector with a data filter of IntValue(1) must return the same data, and its header
		// still names the device's cycle, not CPS.USER.TOF.
		AcquiredParameterValue filtered = parameter.getValue(SelectorFactory.newSelector("CPS.USER.TOF", new IntValue(1)));
		assertEquals(1.5, ((MapParameterValue) filtered.getValue()).get("current").getDouble());
		assertEquals("CPS.USER.SFTPRO", filtered.getHeader().getSelector().getId());

		// A property the mock device lacks must surface as a ParameterException whose message
		// names both the device and the property.
		ParameterException e = assertThrows(ParameterException.class, () -> factory.newParameter("T2/Nothing").getValue(null));
		assertTrue(e.getMessage().contains("Device T2 has no property Nothing"), e.getMessage());
	}

	@Test
	void getReadsBackWhatWasSet() throws Exception {
		// The map's names and simple values must round-trip field by field: 7 as an int, "on" as a
		// string.
		Parameter parameter = factory.newParameter("T4/Setting");
		parameter.setValue(null, MapParameterValueFactory.newValue(new String[] { "i", "s" },
				new SimpleParameterValue[] { new IntValue(7), new StringValue("on") }));
		MapParameterValue map = (MapParameterValue) parameter.getValue(null).getValue();
		assertEquals(7, map.get("i").getInt());
		assertEquals("on", map.get("s").getString());

		// a whole-property 2D value
		Parameter grid = factory.newParameter("T4/Grid");
		// Six flat ints with dimensions {2, 3} are set under one selector and read back with a
		// null selector; they must come back typed INT_ARRAY_2D as rows {11, 12, 13} and {21, 22,
		// 23}.
		grid.setValue(SelectorFactory.newSelector("SPS.USER.ALL"),
				new IntArrayValue(new int[] { 11, 12, 13, 21, 22, 23 }, new int[] { 2, 3 }));
		SimpleParameterValue value = simple(grid.getValue(null));
		assertEquals(ValueType.INT_ARRAY_2D, value.getValueType());
		assertArrayEquals(new int[][] { { 11, 12, 13 }, { 21, 22, 23 } }, value.getArray2D().getIntArray2D());
	}

	@Test
	void aFieldParameterGetsAndSetsOnlyItsField() throws Exception {
		// The whole property is set first, so the field parameter has a value holding amp, enabled
		// and tags to read from.
		Parameter config = factory.newParameter("T9/Config");
		config.setValue(null, MapParameterValueFactory.newValue(new String[] { "amp", "enabled", "tags" },
				new SimpleParameterValue[] { new FloatValue(2.25f), new BooleanValue(true),
						new StringArrayValue(new String[] { "x1", "y2" }) }));
		Parameter amp = factory.newParameter("T9/Config#amp");
		assertEquals(2.25f, simple(amp.getValue(null)).getFloat());
		// One recorder receives the asynchronous GET reply and then the subscription's first
		// update, both 2.25, in that order.
		Recorder recorder = new Recorder();
		amp.getValue(null, recorder);
		assertEquals(2.25f, simple(recorder.next()).getFloat());
		SubscriptionHandle handle = amp.createSubscription(null, recorder);
		handle.startMonitoring();
		assertEquals(2.25f, simple(recorder.next()).getFloat());

		// the device keeps the fields that the SET does not send
		amp.setValue(null, new FloatValue(7.5f));
		assertEquals(7.5f, simple(recorder.next()).getFloat());
		handle.stopMonitoring();
		MapParameterValue whole = (MapParameterValue) config.getValue(null).getValue();
		assertEquals(Set.of("amp", "enabled", "tags"), Set.of(whole.getNames()));
		assertEquals(7.5f, whole.get("amp").getFloat());
		assertTrue(whole.get("enabled").getBoolean());

		// Only the message's field name and parameter name are checked; the parameter is named
		// without its '#' part.
		ParameterException e = assertThrows(ParameterException.class,
				() -> factory.newParameter("T9/Config#nothing").getValue(null));
		assertEquals("Field 'nothing' is missing in the value of T9/Config", e.getMessage());
	}

	@Test
	void asynchronousGetAndSetReplyToTheListener() throws Exception {
		// The listener gets the SET reply carrying the value set, 3, then the GET reply. A missing
		// property arrives on the same listener as an exception instead of being thrown.
		Parameter parameter = factory.newParameter("T3/Setting");
		Recorder recorder = new Recorder();
		parameter.setValue(null, new IntValue(3), recorder);
		assertEquals(3, simple(recorder.next()).getInt());
		parameter.getValue(null, recorder);
		assertEquals(3, simple(recorder.next()).getInt());

		factory.newParameter("T3/Nothing").getValue(null, recorder);
		assertTrue(recorder.nextException().getMessage().contains("has no property Nothing"));
	}

	@Test
	void subscriptionsShareOneMonitorAndReachEveryListener() throws Exception {
		// Value 1 is set before subscribing, so each subscriber's first update has a known value.
		Parameter parameter = factory.newParameter("T5/Acq");
		parameter.setValue(null, new IntValue(1));
		Recorder first = new Recorder();
		Recorder late = new Recorder();
		SubscriptionHandle firstHandle = parameter.createSubscription(null, first);
		firstHandle.startMonitoring();
		AcquiredParameterValue value = first.next();
		assertEquals(1, simple(value).getInt());
		assertTrue(value.getHeader().isFirstUpdate());

		// another factory's parameter of the same name joins the running subscription
		SubscriptionHandle lateHandle = ParameterFactory.newInstance().newParameter("T5/Acq").createSubscription(null, late);
		lateHandle.startMonitoring();
		value = late.next();
		assertEquals(1, simple(value).getInt());
		assertTrue(value.getHeader().isFirstUpdate());
		assertEquals(1, subscriptionCount());

		// All three sets happen before any read; each recorder must then yield 2, 3 and 4 in
		// order, none flagged first, so no update is merged or lost.
		for (int i = 2; i <= 4; i++) {
			parameter.setValue(null, new IntValue(i));
		}
		for (int i = 2; i <= 4; i++) {
			assertEquals(i, simple(first.next()).getInt());
			value = late.next();
			assertEquals(i, simple(value).getInt());
			assertFalse(value.getHeader().isFirstUpdate());
		}

		// Stopping the first handle must leave the monitor running for the late one; only after
		// the last handle stops does the count fall to 0, and value 6 reaches no one.
		firstHandle.stopMonitoring();
		parameter.setValue(null, new IntValue(5));
		assertEquals(5, simple(late.next()).getInt());
		lateHandle.stopMonitoring();
		assertFalse(lateHandle.isMonitoring());
		assertEquals(0, subscriptionCount());
		parameter.setValue(null, new IntValue(6));
		// Each poll waits 300 ms, and null means nothing arrived in that time.
		assertNull(first.updates.poll(300, TimeUnit.MILLISECONDS));
		assertNull(late.updates.poll(300, TimeUnit.MILLISECONDS));
	}

	/**
	 * Reads SubscriptionCount from the platform MBean server under the subscriptionFilter name; it
	 * throws if no MBean is registered there.
	 */
	private static int subscriptionCount() throws Exception {
		return (Integer) ManagementFactory.getPlatformMBeanServer().getAttribute(
				new ObjectName("cern.japc:type=ext.cmwrda,tier=client,name=subscriptionFilter"), "SubscriptionCount");
	}

	@Test
	void aLoginHandsItsTokenToTheRdaService() throws Exception {
		factory.newParameter("T8/Acq");
		System.setProperty("rbac.env", "TEST");
		// The stub server's actual port is read back with getPort and put into rbac.servers before
		// the login starts.
		RbaServer server = RbaServer.start(0);
		System.setProperty("rbac.servers", "http://localhost:" + server.getPort() + "/rba/");
		try {
			RBALoginContext login = new RBALoginContext(LoginPolicy.EXPLICIT,
					new DefaultCallbackHandler("RBAC Demo", "demo-user", "<password>".toCharArray()));
			login.login();
			// Sameness, not equality: the device factory must hold the very token object the login
			// gave the subject.
			assertSame(login.getRBASubject().getAppToken(), DeviceFactory.getInstance().getRbaToken());
		} finally {
			// The token cache, the server property and the stub server are reset even when the
			// assertion fails.
			TokenCache.clear();
			System.clearProperty("rbac.servers");
			server.stop();
		}
	}

	@Test
	void slequipDescriptorProviderIsTheClassItsSystemPropertyNames() throws Exception {
		// With the property cleared, get must throw FactoryConfigurationError; naming
		// EquipmentProvider must make get create that class and return the same instance on later
		// calls.
		System.clearProperty(SlequipDescriptorProvider.VALUE_DESCRIPTOR_CATALOG_ID);
		assertThrows(FactoryConfigurationError.class, SlequipDescriptorProvider::get);
		System.setProperty(SlequipDescriptorProvider.VALUE_DESCRIPTOR_CATALOG_ID, EquipmentProvider.class.getName());
		try {
			DescriptorProvider provider = SlequipDescriptorProvider.get();
			assertInstanceOf(EquipmentProvider.class, provider);
			assertSame(provider, SlequipDescriptorProvider.get());
			// EquipmentProvider returns null for every value descriptor, yet the parameter
			// descriptor must still report readable, writable and monitorable.
			ParameterDescriptor descriptor = provider.findParameterDescriptor("ANY/Thing");
			assertTrue(descriptor.isReadable() && descriptor.isWritable() && descriptor.isMonitorable());
		} finally {
			// Cleared again, so later tests see the property unset.
			System.clearProperty(SlequipDescriptorProvider.VALUE_DESCRIPTOR_CATALOG_ID);
		}
	}

	/** A provider as a user names it in the system property. */
	public static class EquipmentProvider extends SlequipDescriptorProvider {
		@Override
		public ValueDescriptor findValueDescriptor(String name) {
			return null;
		}
	}
}

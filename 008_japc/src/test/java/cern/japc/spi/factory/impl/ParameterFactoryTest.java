/*
 * Checks how the parameter factory finds a creator by the protocol and service of a name, and how
 * creator settings are looked up. Settings come from system properties shaped
 * japc.creator.<id>.<key>; no working creator is configured here, so each newParameter call ends
 * in a ParameterException whose message names what failed.
 */
package cern.japc.spi.factory.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.japc.ParameterException;
import cern.japc.factory.ParameterFactory;
import cern.japc.spi.factory.ServiceConfigLookup;
import cern.japc.spi.provider.DefaultDescriptorProvider;

import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ParameterFactoryTest {

	/**
	 * Every system property the tests set; cleared after each test so one test's settings do not
	 * reach the next.
	 */
	private static final String[] KEYS = { "japc.defaultCreator", "japc.creator.t.class", "japc.creator.t.protocol",
			"japc.creator.t.serviceName", "japc.creator.t.brokerList" };

	@AfterEach
	void clearSystemProperties() {
		for (String key : KEYS) {
			System.clearProperty(key);
		}
	}

	@Test
	void namesWithoutCreatorEndInParameterException() {
		ParameterFactory factory = ParameterFactory.newInstance();
		assertInstanceOf(DefaultDescriptorProvider.class, factory.getDescriptorProvider());
		// No creator is configured for protocol nope and service svc, so the message names that
		// pair.
		ParameterException e = assertThrows(ParameterException.class, () -> factory.newParameter("nope://svc/dev/prop"));
		assertTrue(e.getMessage().contains("nope://svc"), e.getMessage());
		// the shipped settings send names without prefix to rda://default
		e = assertThrows(ParameterException.class, () -> factory.newParameter("dev/prop"));
		assertTrue(e.getMessage().contains("rda://default"), e.getMessage());
		// A malformed name also ends in ParameterException rather than IllegalArgumentException,
		// with the name in the message.
		e = assertThrows(ParameterException.class, () -> factory.newParameter("dev/prop/x"));
		assertTrue(e.getMessage().contains("dev/prop/x"), e.getMessage());

		System.setProperty("japc.defaultCreator", "other://here");
		e = assertThrows(ParameterException.class, () -> ParameterFactory.newInstance().newParameter("dev/prop"));
		assertTrue(e.getMessage().contains("other://here"), e.getMessage());

		// The creator is found by protocol t and service s, but its class is not a creator, and
		// the message names that class.
		System.setProperty("japc.creator.t.class", "java.lang.String");
		System.setProperty("japc.creator.t.protocol", "t");
		System.setProperty("japc.creator.t.serviceName", "s");
		e = assertThrows(ParameterException.class, () -> ParameterFactory.newInstance().newParameter("t://s/dev/prop"));
		assertTrue(e.getMessage().contains("java.lang.String"), e.getMessage());
	}

	@Test
	void creatorSettingsAreFoundByProtocolAndService() {
		// The id t only groups the keys: the config is found by the protocol and serviceName
		// values, and holds each japc.creator.t key with that prefix dropped.
		System.setProperty("japc.creator.t.protocol", "rmi");
		System.setProperty("japc.creator.t.serviceName", "svc");
		System.setProperty("japc.creator.t.brokerList", "vm://localhost");
		Properties config = new ParameterCreatorConfigurationManagerImpl(null).getConfig(new ParameterCreatorId("rmi", "svc"));
		assertEquals("vm://localhost", config.getProperty("brokerList"));
		assertEquals("rmi", config.getProperty("protocol"));
		// No creator has service other, so the config is null.
		assertNull(new ParameterCreatorConfigurationManagerImpl(null).getConfig(new ParameterCreatorId("rmi", "other")));

		Properties own = new Properties();
		// A lookup handed to the manager wins over the system properties still set for rmi and
		// svc: the very same Properties object comes back.
		ServiceConfigLookup lookup = id -> id.equals(new ParameterCreatorId("rmi", "svc")) ? own : null;
		assertSame(own, new ParameterCreatorConfigurationManagerImpl(new ServiceConfigLookup[] { lookup })
				.getConfig(new ParameterCreatorId("rmi", "svc")));
		// With japc.defaultCreator cleared the default creator is rda with service default.
		assertEquals(new ParameterCreatorId("rda", "default"), new ParameterCreatorConfigurationManagerImpl(null).getDefaultCreatorId());
	}
}

/*
 * Checks how parameter names split into protocol, service, device, property and field, and which
 * malformed names the constructor refuses with IllegalArgumentException.
 */
package cern.japc.spi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cern.japc.Parameters;

import org.junit.jupiter.api.Test;

class ParameterUrlImplTest {

	@Test
	void namesSplitIntoPrefixDevicePropertyAndField() {
		// Before "://" is the protocol, up to the next slash the service, and the rest the
		// parameter name, split at '/' into device and property and at '#' into the field.
		ParameterUrl url = new ParameterUrlImpl("rmi://svc/DEV.1/Acq#field");
		assertEquals("rmi", url.getProtocol());
		assertEquals("svc", url.getServiceName());
		assertEquals("DEV.1/Acq#field", url.getParameterName());
		assertEquals("DEV.1", url.getDeviceName());
		assertEquals("Acq", url.getPropertyName());
		assertEquals("field", url.getFieldName());
		assertEquals("DEV.1/Acq", url.getDevicePlusProperty());
		assertEquals("rmi://svc/DEV.1/Acq#field", url.toString());

		// A name with no prefix and no field gives null for both, whereas the Parameters helper
		// below gives an empty field.
		ParameterUrl plain = new ParameterUrlImpl("dev/prop");
		assertNull(plain.getProtocol());
		assertNull(plain.getFieldName());
		assertEquals("dev/prop", plain.getParameterName());

		assertEquals("dev", Parameters.extractDeviceName("dev/prop#f"));
		assertEquals("prop", Parameters.extractPropertyName("dev/prop#f"));
		assertEquals("f", Parameters.extractPropertyField("dev/prop#f"));
		assertEquals("", Parameters.extractPropertyField("dev/prop"));
		assertEquals("dev/prop", Parameters.buildParameterName("dev", "prop"));
	}

	@Test
	void malformedNamesAreRefused() {
		// Each entry breaks one rule: null or empty, a missing device or property, an extra slash,
		// an empty or second field, a space, an empty protocol or service, or nothing after the
		// service.
		for (String name : new String[] { null, "", "dev", "/prop", "dev/", "dev/prop/x", "dev/prop#", "dev/pr op",
				"://svc/dev/prop", "rda:///dev/prop", "rda://svc", "dev/prop#a#b" }) {
			assertThrows(IllegalArgumentException.class, () -> new ParameterUrlImpl(name), String.valueOf(name));
		}
	}
}

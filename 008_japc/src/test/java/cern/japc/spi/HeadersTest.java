/*
 * Checks how headers and acquired values carry their stamps, selector and update kind, and how
 * fail-safe values hold either a value or an exception and take their header from whichever they
 * hold.
 */
package cern.japc.spi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.Selector;
import cern.japc.ValueHeader;
import cern.japc.factory.AcquiredParameterValueFactory;
import cern.japc.factory.SelectorFactory;
import cern.japc.factory.ValueHeaderFactory;
import cern.japc.spi.value.simple.IntValue;

import org.junit.jupiter.api.Test;

class HeadersTest {

	@Test
	void headersCarryStampsSelectorAndUpdateKind() {
		Selector selector = SelectorFactory.newSelector("SPS.USER.ALL");
		// Selectors built from the same string compare equal, so separately built ones can be
		// matched.
		assertEquals(selector, SelectorFactory.newSelector("SPS.USER.ALL"));
		// The acquisition stamp is given in nanoseconds: 1_500_000_000 divided by 1_000_000 gives
		// the 1500 ms checked below; the second argument is the cycle stamp.
		ValueHeader first = ValueHeaderFactory.newFirstUpdateHeader(1_500_000_000L, 42L, selector);
		assertEquals(1500L, first.getAcqStampMillis());
		assertEquals(42L, first.getCycleStamp());
		assertTrue(first.isFirstUpdate());
		assertFalse(first.isImmediateUpdate());

		// This constructor takes no cycle stamp, so it reads back as 0, and 7_000_000 ns reads
		// back as 7 ms.
		AcquiredParameterValue value = new AcquiredParameterValueImpl("dev/prop", new IntValue(), 7_000_000L, selector);
		assertEquals(7L, value.getHeader().getAcqStampMillis());
		assertEquals(0L, value.getHeader().getCycleStamp());
		assertSame(selector, value.getHeader().getSelector());
		assertFalse(value.getHeader().isFirstUpdate());
		// Rewraps the same value under another header: the value is the same instance and the
		// first-update flag now comes from the new header.
		AcquiredParameterValue restamped = AcquiredParameterValueFactory.newValue(value, first);
		assertSame(value.getValue(), restamped.getValue());
		assertTrue(restamped.getHeader().isFirstUpdate());
		// Without a stamp the value has no header at all.
		assertNull(new AcquiredParameterValueImpl("dev/prop", new IntValue()).getHeader());
	}

	@Test
	void failSafeValuesHoldAValueOrAnException() {
		Selector selector = SelectorFactory.newSelector("CPS.USER.TOF");
		// The cycle stamp 99 and the selector in the exception become the header of the failed
		// value.
		ParameterException pe = new ParameterException("broken", null, 99L, selector);
		FailSafeParameterValueImpl failed = new FailSafeParameterValueImpl("dev/prop", pe);
		assertNull(failed.getValue());
		assertSame(pe, failed.getException());
		assertEquals(99L, failed.getHeader().getCycleStamp());
		assertSame(selector, pe.getSelector());
		// An exception built from a message alone has no header and a cycle stamp of 0.
		assertFalse(new ParameterException("plain").hasHeader());
		assertEquals(0L, new ParameterException("plain").getCycleStamp());

		IntValue v = new IntValue();
		FailSafeParameterValueImpl ok = new FailSafeParameterValueImpl(new AcquiredParameterValueImpl("dev/prop", v, 1L, null));
		assertSame(v, ok.getValue());
		assertNull(ok.getException());
		// getAcqStamp returns the stamp as given, 1, with no unit conversion.
		assertEquals(1L, ok.getHeader().getAcqStamp());
	}
}

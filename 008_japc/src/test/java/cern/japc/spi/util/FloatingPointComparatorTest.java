/*
 * Checks that floating-point comparisons allow a small relative difference, treat NaN as equal to
 * NaN, and compare arrays element by element, failing on different lengths or a null array.
 */
package cern.japc.spi.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FloatingPointComparatorTest {

	@Test
	void comparesWithRelativeTolerance() {
		// On 1.0 a difference of 1e-12 passes and 1e-8 fails, so the double tolerance lies
		// between; for floats 1e-6 passes and 1e-3 fails.
		assertTrue(FloatingPointComparator.equal(1.0, 1.0 + 1e-12));
		assertFalse(FloatingPointComparator.equal(1.0, 1.0 + 1e-8));
		assertTrue(FloatingPointComparator.equal(1.0f, 1.000001f));
		assertFalse(FloatingPointComparator.equal(1.0f, 1.001f));
		assertTrue(FloatingPointComparator.equal(Double.NaN, Double.NaN));
		assertEquals(0, FloatingPointComparator.compare(2.0, 2.0 + 1e-12));
		assertEquals(-1, Integer.signum(FloatingPointComparator.compare(1.0, 2.0)));
		assertTrue(FloatingPointComparator.equal(new double[] { 1, 2 }, new double[] { 1, 2 + 1e-12 }));
		assertFalse(FloatingPointComparator.equal(new double[] { 1 }, new double[] { 1, 2 }));
		assertFalse(FloatingPointComparator.equal(new float[] { 1 }, null));
	}
}

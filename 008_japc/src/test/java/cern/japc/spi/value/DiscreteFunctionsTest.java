/*
 * Checks discrete functions and lists of them: building, indexing, copying through value wrappers,
 * and round trips through the flat double-array encoding of ObsoleteFunctionCodec.
 */
package cern.japc.spi.value;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cern.japc.DiscreteFunction;
import cern.japc.DiscreteFunctionList;
import cern.japc.ValueType;
import cern.japc.factory.DomainValueFactory;
import cern.japc.spi.value.simple.DiscreteFunctionListValue;
import cern.japc.spi.value.simple.DiscreteFunctionValue;
import cern.japc.spi.value.simple.ObsoleteFunctionCodec;

import org.junit.jupiter.api.Test;

class DiscreteFunctionsTest {

	@Test
	void functionsAndListsAreHeldCopiedAndEncoded() {
		DiscreteFunction f = DomainValueFactory.newDiscreteFunction(new double[] { 0, 1 }, new double[] { 5, 6 });
		DiscreteFunctionList list = DomainValueFactory.newDiscreteFunctionList(f, f);
		assertEquals(2, list.size());
		// Indexes start at 0: function 1 is the second f, whose point 1 has y 6.
		assertEquals(6, list.getFunction(1).getY(1));
		// One x and no y: x and y arrays of different lengths are refused.
		assertThrows(IllegalArgumentException.class, () -> DomainValueFactory.newDiscreteFunction(new double[] { 0 }, new double[0]));

		DiscreteFunctionValue value = new DiscreteFunctionValue();
		value.setDiscreteFunction(f);
		assertEquals(ValueType.DISCRETE_FUNCTION, value.getValueType());
		DiscreteFunctionValue copy = (DiscreteFunctionValue) value.clone();
		assertEquals(value.getDiscreteFunction(), copy.getDiscreteFunction());
		assertArrayEquals(new double[] { 0, 1 }, f.clone().toXArray());

		DiscreteFunctionListValue listValue = new DiscreteFunctionListValue(list);
		assertEquals(list, ((DiscreteFunctionListValue) listValue.clone()).getDiscreteFunctionList());

		double[] encoded = ObsoleteFunctionCodec.convertToDoubleArray(list);
		// The layout traced: 2 functions, then for each its point count 2 and its x,y pairs (0,5)
		// and (1,6), giving 2, 2,0,5,1,6, 2,0,5,1,6.
		assertArrayEquals(new double[] { 2, 2, 0, 5, 1, 6, 2, 0, 5, 1, 6 }, encoded);
		DiscreteFunctionList decoded = ObsoleteFunctionCodec.convertToDiscreteFunctionList(encoded);
		// Decoding gives back an equal list, and a single function round-trips the same way.
		assertEquals(list, decoded);
		assertEquals(f, ObsoleteFunctionCodec.convertToDiscreteFunction(ObsoleteFunctionCodec.convertToDoubleArray(f)));
	}
}

package cern.japc.factory;

import cern.japc.Selector;
import cern.japc.ValueHeader;
import cern.japc.spi.ValueHeaderImpl;

/**
 * Makes value headers.
 */
public class ValueHeaderFactory {

	/**
	 * @return a header marked as the first update of a subscription
	 */
	public static ValueHeader newFirstUpdateHeader(long acqStamp, long cycleStamp, Selector selector) {
		ValueHeaderImpl header = new ValueHeaderImpl(acqStamp, cycleStamp, selector);
		header.setFirstUpdate(true);
		return header;
	}
}

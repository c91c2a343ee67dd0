package cern.japc.spi;

import cern.japc.Selector;
import cern.japc.ValueHeader;

/**
 * The header of an acquired value.
 */
public class ValueHeaderImpl implements ValueHeader {
	private static final long serialVersionUID = 1L;

	private final long acqStamp;
	private final long cycleStamp;
	private final Selector selector;
	private boolean firstUpdate;
	private boolean immediateUpdate;

	/**
	 * @param acqStamp the acquisition time in nanoseconds since the epoch
	 * @param cycleStamp the stamp of the cycle, 0 if none
	 * @param selector the selector of the cycle, may be null
	 */
	public ValueHeaderImpl(long acqStamp, long cycleStamp, Selector selector) {
		this.acqStamp = acqStamp;
		this.cycleStamp = cycleStamp;
		this.selector = selector;
	}

	@Override
	public long getAcqStamp() {
		return acqStamp;
	}

	@Override
	public long getAcqStampMillis() {
		return acqStamp / 1000000L;
	}

	@Override
	public long getCycleStamp() {
		return cycleStamp;
	}

	@Override
	public Selector getSelector() {
		return selector;
	}

	@Override
	public boolean isFirstUpdate() {
		return firstUpdate;
	}

	public void setFirstUpdate(boolean firstUpdate) {
		this.firstUpdate = firstUpdate;
	}

	@Override
	public boolean isImmediateUpdate() {
		return immediateUpdate;
	}

	public void setImmediateUpdate(boolean immediateUpdate) {
		this.immediateUpdate = immediateUpdate;
	}

	@Override
	public String toString() {
		return "acqStamp=" + acqStamp + " cycleStamp=" + cycleStamp + " selector=" + selector
				+ (firstUpdate ? " first" : "") + (immediateUpdate ? " immediate" : "");
	}
}

package cern.japc.spi;

import cern.japc.ParameterValue;
import cern.japc.Selector;

import java.util.Objects;

/**
 * A selector made by {@link cern.japc.factory.SelectorFactory}.
 */
public class SelectorImpl implements Selector {
	private static final long serialVersionUID = 1L;

	private final String id;
	private final ParameterValue dataFilter;
	/** The publishing period in ms of a polled subscription; 0 for none. */
	private final int period;

	public SelectorImpl(String id, ParameterValue dataFilter) {
		this(id, dataFilter, 0);
	}

	public SelectorImpl(String id, ParameterValue dataFilter, int period) {
		this.id = id;
		this.dataFilter = dataFilter;
		this.period = period;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public ParameterValue getDataFilter() {
		return dataFilter;
	}

	@Override
	public boolean isOnChange() {
		return false;
	}

	@Override
	public int getPeriod() {
		return period;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SelectorImpl)) {
			return false;
		}
		SelectorImpl other = (SelectorImpl) o;
		return Objects.equals(id, other.id) && Objects.equals(dataFilter, other.dataFilter) && period == other.period;
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, dataFilter, period);
	}

	/**
	 * @return the id, followed by the data filter if any
	 */
	@Override
	public String toString() {
		return dataFilter == null ? String.valueOf(id) : id + "[" + dataFilter + "]";
	}
}

/*
 * Describes a map value by named entry descriptors, all read from one ordered copy made at
 * construction.
 */
package cern.japc.spi.value;

import cern.japc.MapDescriptor;
import cern.japc.SimpleDescriptor;
import cern.japc.Type;
import cern.japc.spi.value.core.AbstractValueDescriptor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Describes a map value by the descriptors of its entries.
 */
public class MapDescriptorImpl extends AbstractValueDescriptor implements MapDescriptor {
	private static final long serialVersionUID = 1L;

	private final Map<String, SimpleDescriptor> descriptors;

	public MapDescriptorImpl(Map<String, SimpleDescriptor> descriptors) {
		super(Type.MAP);
		// Copying into a LinkedHashMap keeps the caller's order for getNames, and later changes to
		// the passed map do not show here.
		this.descriptors = new LinkedHashMap<>(descriptors);
	}

	@Override
	public SimpleDescriptor get(String name) {
		// Null for a name with no entry.
		return descriptors.get(name);
	}

	@Override
	public String[] getNames() {
		return descriptors.keySet().toArray(new String[0]);
	}

	@Override
	public int size() {
		return descriptors.size();
	}
}

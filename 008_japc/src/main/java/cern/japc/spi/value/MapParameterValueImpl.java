package cern.japc.spi.value;

import cern.japc.MapParameterValue;
import cern.japc.SimpleParameterValue;
import cern.japc.Type;
import cern.japc.spi.value.core.ParameterValueImpl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map value: named simple values, kept in the order they were put. The named setters set the
 * entry of that name, creating it if missing. An immutable map has immutable entries.
 */
public class MapParameterValueImpl extends ParameterValueImpl implements MapParameterValue, Cloneable {
	private static final long serialVersionUID = 1L;

	private LinkedHashMap<String, SimpleParameterValue> values = new LinkedHashMap<>();

	public MapParameterValueImpl() {
		super(Type.MAP);
	}

	/**
	 * @param names the entry names
	 * @param values the entry values, paired with the names by position
	 */
	public MapParameterValueImpl(String[] names, SimpleParameterValue[] values) {
		this();
		if (names.length != values.length) {
			throw new IllegalArgumentException("Got " + names.length + " names for " + values.length + " values");
		}
		for (int i = 0; i < names.length; i++) {
			this.values.put(names[i], values[i]);
		}
	}

	@Override
	public SimpleParameterValue get(String name) {
		return values.get(name);
	}

	@Override
	public String[] getNames() {
		return values.keySet().toArray(new String[0]);
	}

	@Override
	public int size() {
		return values.size();
	}

	@Override
	public void put(String name, SimpleParameterValue value) {
		checkMutable();
		values.put(name, value);
	}

	@Override
	public SimpleParameterValue remove(String name) {
		checkMutable();
		return values.remove(name);
	}

	@Override
	public void setBoolean(String name, boolean value) {
		entry(name).setBoolean(value);
	}

	@Override
	public void setBooleans(String name, boolean[] value) {
		entry(name).setBooleans(value);
	}

	@Override
	public void setString(String name, String value) {
		entry(name).setString(value);
	}

	@Override
	public void setStrings(String name, String[] value) {
		entry(name).setStrings(value);
	}

	/**
	 * @return the entry of this name, a new empty one if missing
	 */
	private SimpleParameterValue entry(String name) {
		checkMutable();
		return values.computeIfAbsent(name, n -> new SimpleParameterValueImpl());
	}

	@Override
	public void makeImmutable() {
		super.makeImmutable();
		for (SimpleParameterValue value : values.values()) {
			value.makeImmutable();
		}
	}

	@Override
	public MapParameterValue makeMutable() {
		if (isMutable()) {
			return this;
		}
		MapParameterValueImpl copy = new MapParameterValueImpl();
		for (Map.Entry<String, SimpleParameterValue> e : values.entrySet()) {
			copy.values.put(e.getKey(), (SimpleParameterValue) e.getValue().makeMutable());
		}
		return copy;
	}

	@Override
	public Object clone() {
		MapParameterValueImpl copy = (MapParameterValueImpl) super.clone();
		copy.values = new LinkedHashMap<>();
		for (Map.Entry<String, SimpleParameterValue> e : values.entrySet()) {
			copy.values.put(e.getKey(), (SimpleParameterValue) e.getValue().clone());
		}
		return copy;
	}

	/**
	 * @return the entries as "name=value" pairs, e.g. "{a=1, b=x}"
	 */
	@Override
	public String getString() {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, SimpleParameterValue> e : values.entrySet()) {
			if (sb.length() > 1) {
				sb.append(", ");
			}
			sb.append(e.getKey()).append('=').append(e.getValue().getString());
		}
		return sb.append('}').toString();
	}

	@Override
	public String toString() {
		return getString();
	}
}

/*
 * Backs Data with a map from entry name to a boxed Integer, Long or String, kept in insertion
 * order. The typed getters look the name up, fail on a missing one and convert numbers through
 * Number. So getInt on a long entry narrows it, and getString on a number fails with a
 * ClassCastException.
 */
package cern.cmw.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Creates {@link Data} instances.
 */
public final class DataFactory {

    private DataFactory() {
    }

    public static Data createData() {
        return new MapData();
    }

    /** Data held in a map from name to value, kept in insertion order. */
    private static final class MapData implements Data {
        private static final long serialVersionUID = 1L;

        private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

        @Override
        public Data clone() {
            // the values are immutable (numbers and strings), so copying the map is a deep copy
            MapData copy = new MapData();
            copy.values.putAll(values);
            return copy;
        }

        @Override
        public boolean exists(String name) {
            return values.containsKey(name);
        }

        @Override
        public Entry getEntry(String name) {
            Object value = values.get(name);
            if (value == null) {
                return null;
            }
            // The type is taken from the boxed class at lookup time; any value that is neither
            // Integer nor Long counts as a string.
            DataType type = value instanceof Integer ? DataType.DT_INT
                    : value instanceof Long ? DataType.DT_LONG : DataType.DT_STRING;
            // A lambda is enough because Entry has a single method.
            return () -> type;
        }

        @Override
        public int getInt(String name) {
            // Works on int and long entries alike; a long 5000000000 read here truncates to
            // 705032704.
            return ((Number) get(name)).intValue();
        }

        @Override
        public long getLong(String name) {
            return ((Number) get(name)).longValue();
        }

        @Override
        public String getString(String name) {
            return (String) get(name);
        }

        @Override
        public void append(String name, int value) {
            // Appending a name already present replaces its value but keeps its first position in
            // the order.
            values.put(name, value);
        }

        @Override
        public void append(String name, long value) {
            values.put(name, value);
        }

        @Override
        public void append(String name, String value) {
            values.put(name, value);
        }

        private Object get(String name) {
            // containsKey tells a missing name apart from a stored null string, which is returned
            // as null rather than rejected.
            if (!values.containsKey(name)) {
                throw new IllegalArgumentException("No entry named '" + name + "'");
            }
            return values.get(name);
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof MapData && ((MapData) obj).values.equals(values);
        }

        @Override
        public int hashCode() {
            return values.hashCode();
        }

        @Override
        public String toString() {
            return values.toString();
        }
    }
}

package cern.japc.spi.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A map from a key to several values. Not thread-safe; see {@link SynchronizedMultiValueMap}.
 */
public class MultiValueMap<K, V> {

	private final Map<K, Collection<V>> map = new HashMap<>();

	public void put(K key, V value) {
		map.computeIfAbsent(key, k -> newCollection()).add(value);
	}

	/**
	 * Removes one occurrence of the value; the key goes when it has no value left.
	 */
	public void remove(K key, V value) {
		Collection<V> values = map.get(key);
		if (values != null) {
			values.remove(value);
			if (values.isEmpty()) {
				map.remove(key);
			}
		}
	}

	/**
	 * @return the live values of the key, null if it has none
	 */
	public Collection<V> getValues(K key) {
		return map.get(key);
	}

	public void clear() {
		map.clear();
	}

	protected Collection<V> newCollection() {
		return new ArrayList<>();
	}
}

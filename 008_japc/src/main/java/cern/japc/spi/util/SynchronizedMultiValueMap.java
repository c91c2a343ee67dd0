package cern.japc.spi.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * A thread-safe {@link MultiValueMap}. The collections returned by {@link #getValues(Object)} are
 * synchronized lists: iterate over them while holding their lock.
 */
public class SynchronizedMultiValueMap<K, V> extends MultiValueMap<K, V> {

	@Override
	public synchronized void put(K key, V value) {
		super.put(key, value);
	}

	@Override
	public synchronized void remove(K key, V value) {
		super.remove(key, value);
	}

	@Override
	public synchronized Collection<V> getValues(K key) {
		return super.getValues(key);
	}

	@Override
	public synchronized void clear() {
		super.clear();
	}

	@Override
	protected Collection<V> newCollection() {
		return Collections.synchronizedList(new ArrayList<>());
	}
}

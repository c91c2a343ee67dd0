package cern.cmw.util.counter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A named set of counters, each counted up and down by name. Thread-safe.
 */
public class CounterSet implements ImmutableCounterSet {

    private final String name;
    private final Map<String, AtomicLong> counters = new ConcurrentHashMap<>();

    public CounterSet(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getValue(String counter) {
        AtomicLong value = counters.get(counter);
        return value == null ? 0 : value.get();
    }

    public void increment(String counter) {
        counters.computeIfAbsent(counter, k -> new AtomicLong()).incrementAndGet();
    }

    public void decrement(String counter) {
        counters.computeIfAbsent(counter, k -> new AtomicLong()).decrementAndGet();
    }

    @Override
    public String toString() {
        return name + counters;
    }
}

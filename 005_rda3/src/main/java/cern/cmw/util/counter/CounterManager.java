package cern.cmw.util.counter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds counter sets by path; the parts of a path are joined by {@link #getDelimiter()}.
 */
public class CounterManager {

    private static final String DELIMITER = "/";

    private final Map<String, CounterSet> counters = new ConcurrentHashMap<>();

    public String getDelimiter() {
        return DELIMITER;
    }

    /** @return the counter set of that path, created at the first call */
    public CounterSet createOrGetCounter(String path) {
        return counters.computeIfAbsent(path, CounterSet::new);
    }

    public void removeCounter(ImmutableCounterSet counterSet) {
        if (counterSet != null) {
            counters.remove(counterSet.getName(), counterSet);
        }
    }
}

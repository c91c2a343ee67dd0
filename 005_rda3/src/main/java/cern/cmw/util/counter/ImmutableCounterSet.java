package cern.cmw.util.counter;

/**
 * A named set of counters that can only be read.
 */
public interface ImmutableCounterSet {

    String getName();

    /** @return the value of the counter of that name, 0 if it was never counted */
    long getValue(String counter);
}

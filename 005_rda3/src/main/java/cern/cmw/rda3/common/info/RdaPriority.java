package cern.cmw.rda3.common.info;

/**
 * Priorities of tasks and sessions; a higher value runs first.
 */
public enum RdaPriority {
    RP_LOW(0), RP_NORMAL(1), RP_HIGH(2);

    private final int priority;

    RdaPriority(final int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }
}

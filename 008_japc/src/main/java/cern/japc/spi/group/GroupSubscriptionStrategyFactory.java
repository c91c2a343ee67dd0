package cern.japc.spi.group;

/**
 * Handed in by the user of a parameter group to choose how the values of a group subscription
 * are grouped; a group keeps it for its subscriptions.
 */
public interface GroupSubscriptionStrategyFactory {
}

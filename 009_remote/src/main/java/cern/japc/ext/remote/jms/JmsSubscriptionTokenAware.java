package cern.japc.ext.remote.jms;

/**
 * A token aware ParameterValueListener
 */
public interface JmsSubscriptionTokenAware {
    /**
     * Sets the subscription token.
     *
     * @param subscriptionToken the subscription token
     */
    void setSubscriptionToken(long subscriptionToken);
}

/*
 * Provides one process-wide SNMP SubscriptionFilter, created lazily by getInstance. The base
 * filter asks createNewPSS for a subscriptions object for a parameter, selector and listener. Each
 * object made here is also the ParameterValueListener that it registers with SubscriptionManager.
 * Starting subscribes the parameter there and stopping unsubscribes it, with only the parameter as
 * key.
 */
package cern.japc.ext.snmp;

import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.ext.snmp.spi.core.SubscriptionManager;
import cern.japc.spi.subscription.SubscriptionFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SnmpSubscriptionFilter extends SubscriptionFilter {

    private static Logger LOGGER = LoggerFactory.getLogger(SnmpSubscriptionFilter.class);

    private static SnmpSubscriptionFilter instance_ = null;

    /* default constructor */
    private SnmpSubscriptionFilter() {

    }

    /**
     * synchronized makes the null check and the creation atomic, so concurrent first callers share
     * one instance.
     */
    public static synchronized SnmpSubscriptionFilter getInstance() {
        if (instance_ == null) {
            instance_ = new SnmpSubscriptionFilter();
        }
        return instance_;
    }

    @Override
    protected ParameterSelectorSubscriptions createNewPSS(Parameter parameter, Selector selector,
            ParameterValueListener pvl) throws ParameterException {
        return new SnmpParameterSelectorSubscriptions(parameter, selector, pvl);
    }

    private class SnmpParameterSelectorSubscriptions extends ParameterSelectorSubscriptions implements
            ParameterValueListener {

        public SnmpParameterSelectorSubscriptions(Parameter parameter, Selector selector, ParameterValueListener pvl) {
            super(parameter, selector, pvl);
        }

        @Override
        protected void startSubscription() throws ParameterException {
            try {
                LOGGER.debug("startMonitoring for " + parameter.getName() + "@" + selector);

                // Only the parameter and this listener are passed; the selector appears just in
                // the log line above.
                SubscriptionManager.getInstance().subscribe(parameter, this);

            } catch (Exception ex) {
                // Any exception, checked or unchecked, is rethrown as ParameterException naming
                // the parameter, with the cause kept.
                throw new ParameterException("Exception in subscribe() for " + parameter.getName(), ex);
            }
        }

        @Override
        protected void stopSubscription() {
            try {
                LOGGER.debug("stopMonitoring for " + parameter.getName());
                // Failures are logged rather than rethrown, so stopping always returns normally.
                SubscriptionManager.getInstance().unsubscribe(parameter);
            } catch (Exception e) {
                LOGGER.error("Exception in unsubscribe() for " + parameter.getName(), e);
            }
        }

        /**
         * Nothing is cached, so a newly added listener gets no immediate value.
         */
        @Override
        public void sendImmediateUpdateToClient(ParameterValueListener pvl) {
            // Nothing to send
        }

    }

}

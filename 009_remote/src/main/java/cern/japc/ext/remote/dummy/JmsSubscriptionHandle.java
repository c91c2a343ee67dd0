/*
 * Ties one parameter and listener to a JMS service subscription. The subscription token doubles as
 * the handle's state. startMonitoring subscribes by parameter name, listener and topic prefix, and
 * keeps the returned token. stopMonitoring hands the token back and resets it to the sentinel.
 * finalize releases a subscription still held when the handle is collected.
 */
package cern.japc.ext.remote.dummy;

import cern.japc.AcquiredParameterValue;
import cern.japc.ImmutableParameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.SubscriptionHandle;
import cern.japc.ext.remote.spi.JmsService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class JmsSubscriptionHandle implements SubscriptionHandle {

    /**
     * isMonitoring compares the token with this sentinel, so a real token of -1 from the service
     * would read as unsubscribed.
     */
    private static final long UNSUBSCRIBED = -1;
    private static final Logger log = LoggerFactory.getLogger(JmsSubscriptionHandle.class);
    private long subscriptionToken = UNSUBSCRIBED;
    private JmsService jmsSvc;
    private final ParameterValueListener parameterValueListener;
    private final ImmutableParameter parameter;
    private final String jmsTopicPrefix;

    public JmsSubscriptionHandle(
            ImmutableParameter parameter,
            JmsService jmsSvc,
            ParameterValueListener parameterValueListener,
            String jmsTopicPrefix) {
        this.parameter = parameter;
        this.jmsSvc = jmsSvc;
        this.parameterValueListener = parameterValueListener;
        this.jmsTopicPrefix = jmsTopicPrefix;
    }

    /**
     * @see cern.japc.SubscriptionHandle#startMonitoring()
     */
    @Override
    public void startMonitoring() throws ParameterException {
        // A repeated start is a no-op, keeping at most one JMS subscription per handle.
        if (isMonitoring()) {
            log.warn("ignoring startMonitoring(), already subscribed: " + getParameter().getName());
            return;
        }
        if (log.isDebugEnabled())
            log.debug("subscribing to JMS: " + getParameter().getName());
        this.subscriptionToken = jmsSvc.subscribe(getParameter().getName(), getListener(),
                jmsTopicPrefix);
    }

    /**
     * @see cern.japc.SubscriptionHandle#stopMonitoring()
     */
    @Override
    public void stopMonitoring() {
        if (log.isDebugEnabled())
            log.debug("unsubscribing from JMS: " + getParameter().getName());
        // There is no monitoring check here, so a stop on an idle handle passes UNSUBSCRIBED to
        // the service.
        jmsSvc.unsubscribe(subscriptionToken);
        this.subscriptionToken = UNSUBSCRIBED;
    }

    /**
     * @see cern.japc.SubscriptionHandle#getParameter()
     */
    @Override
    public ImmutableParameter getParameter() {
        return this.parameter;
    }

    /**
     * No selector is kept by this handle, so null is returned in every case.
     */
    public Selector getSelector() {
        return null;
    }

    /**
     * @see cern.japc.SubscriptionHandle#getListener()
     */
    @Override
    public ParameterValueListener getListener() {
        return this.parameterValueListener;
    }

    /**
     * @see cern.japc.SubscriptionHandle#isMonitoring()
     */
    @Override
    public boolean isMonitoring() {
        return subscriptionToken != UNSUBSCRIBED;
    }

    public void setDataDeliveryMode(int dataDeliveryMode) {
        // not implemented
    }

    public int getDataDeliveryMode() {
        // Fixed value; setDataDeliveryMode ignores its argument, so this never changes.
        return 10;
    }

    public AcquiredParameterValue peekValue(long cycleId) throws ParameterException {
        // not implemented
        return null;
    }

    @Override
    protected void finalize() throws Throwable {
        // Unsubscribes only when a token is held, so a handle collected after stopMonitoring makes
        // no service call.
        if (this.isMonitoring())
            this.jmsSvc.unsubscribe(this.subscriptionToken);

        super.finalize();
    }

}

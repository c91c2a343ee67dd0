package cern.japc.ext.remote.jms;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.ext.remote.spi.JmsPublishService;
import cern.japc.ext.remote.spi.JmsService;
import cern.japc.spi.ParameterUrl;
import cern.japc.spi.ParameterUrlImpl;
import cern.japc.spi.util.ThreadedParameterValueListener;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * In-process service. publish delivers straight to matching subscribers in the same JVM, without a
 * broker.
 */
public class JmsServiceLocalImpl implements JmsService, JmsPublishService {

    private static final Logger log = LoggerFactory.getLogger(JmsServiceLocalImpl.class);

    /**
     * This is the counter that is used to generate a number for the provided MOM subscription tokens.
     */
    private static final AtomicLong internalNumber = new AtomicLong(1L);

    /**
     * It contains the currently subscriptions.
     */
    private final Map<Long, SubscriptionEntity> subscriptions = new HashMap<Long, SubscriptionEntity>();

    private long numberOfSentMessages = 0;
    
    private Date lastResetTime = new Date(); 

    /**
     * Registers a new subscription for the parameter given with the supplied topicPrefix. Is identical to the
     * call <code>subscribe(parameterName, pvl, topicPrefix, null)</code>.
     *
     * @see #subscribe(String, ParameterValueListener, String, Selector)
     */
    @Override
    public long subscribe(final String parameterName, final ParameterValueListener pvl, final String topicPrefix) throws ParameterException {
	return subscribe(parameterName, pvl, topicPrefix, null);
    }

    /**
     * Registers a new local subscription for the device and property of the given parameter.
     *
     * @param parameterName the parameter for which subscription is to be edited.
     * @param pvl the listener to register.
     * @param topicPrefix the topic prefix to listen to.
     * @param selector the selector of the subscription.
     * @throws ParameterException if subscription fails.
     * @throws IllegalArgumentException if pvl is null.
     *
     * @return the subscription token for the newly created subscription.
     */
    @Override
    public long subscribe(final String parameterName, final ParameterValueListener pvl, final String topicPrefix, final Selector selector)
	    throws ParameterException {
	assert parameterName != null;
	return subscribe(new ParameterUrlImpl(parameterName), pvl, topicPrefix, selector);
    }

    @Override
    public long subscribe(final ParameterUrl parameterUrl, final ParameterValueListener pvl, final String topicPrefix) throws ParameterException {
	return subscribe(parameterUrl, pvl, topicPrefix, null);
    }

    @Override
    public long subscribe(final ParameterUrl parameterUrl, final ParameterValueListener pvl, final String topicPrefix, final Selector selector)
	    throws ParameterException {
	if (pvl == null) {
	    throw new IllegalArgumentException("invalid null argument");
	}

	// Every listener is wrapped in ThreadedParameterValueListener before it is stored.
	ParameterValueListener threadedPvl = new ThreadedParameterValueListener(pvl);

	// create new entity
	SubscriptionEntity se = new SubscriptionEntity(parameterUrl.getDeviceName(), parameterUrl.getPropertyName(), threadedPvl);

	long jmsSubscriptionToken;

	synchronized (this) {
	    // Tokens start at 1 and increase by one per subscription.
	    jmsSubscriptionToken = internalNumber.getAndIncrement();

	    subscriptions.put(new Long(jmsSubscriptionToken), se);

	    // The token is set inside the lock, before subscribe returns it.
	    if (pvl instanceof JmsSubscriptionTokenAware) {
		((JmsSubscriptionTokenAware) pvl).setSubscriptionToken(jmsSubscriptionToken);
	    }
	}

	return jmsSubscriptionToken;
    }

    /**
     * Unsubscribe the subscription for given subscription token.
     *
     * @param momSubscriptionToken the subscription token.
     */
    @Override
    public boolean unsubscribe(final long momSubscriptionToken) {
	SubscriptionEntity sub;

	synchronized (this) {
	    // Only the map entry is removed. An unknown or already removed token gives false.
	    sub = subscriptions.remove(new Long(momSubscriptionToken));
	}

	if (sub == null) {
	    log.debug("ignoring attempt to unsubscribe from unknown subscription " + momSubscriptionToken);
	    return false;
	}

	return true;
    }

    @Override
    public void publish(final String parameterName, final AcquiredParameterValue value, final String topicPrefix) {
	publish(parameterName, value, topicPrefix, null);
    }

    @Override
    public void publish(final String parameterName, final AcquiredParameterValue value, final String topicPrefix, final Selector selector) {
	assert parameterName != null;
	publish(new ParameterUrlImpl(parameterName), value, topicPrefix, selector);

    }

    @Override
    public void publish(final ParameterUrl parameterUrl, final AcquiredParameterValue value, final String topicPrefix) {
	publish(parameterUrl, value, topicPrefix, null);

    }

    @Override
    public void publish(final ParameterUrl parameterUrl, final AcquiredParameterValue value, final String topicPrefix, final Selector selector) {
	// Listeners are invoked while holding this instance's lock. topicPrefix and selector do not
	// take part in matching.
	synchronized (this) {
	    Collection<SubscriptionEntity> col = subscriptions.values();
	    Iterator<SubscriptionEntity> it = col.iterator();

	    while (it.hasNext()) {
		SubscriptionEntity se = it.next();
		// SubscriptionEntity.parameterName holds the property name, so it is compared with
		// getPropertyName.
		if (se.getDeviceName().equals(parameterUrl.getDeviceName()) && se.getParameterName().equals(parameterUrl.getPropertyName())) {
		    se.getParameterValueListener().valueReceived(parameterUrl.getParameterName(), value);
		}
	    }
	}
	// Counted once per publish call, whether or not any subscriber matched.
	increaseJMSMessagesSentCount();
    }

    /**
     * Resets the number of sent messages and records the reset time.
     */
    @Override
    public synchronized void resetJMSMessagesSentCount() {
	this.numberOfSentMessages = 0;
	this.lastResetTime = new Date();
    }
    
    @Override
    public Date getLastResetTime(){
	return this.lastResetTime;
    }

    
    @Override
    public synchronized long getJMSMessagesSentCount() {
	return numberOfSentMessages;
    }

    private synchronized void increaseJMSMessagesSentCount() {
	numberOfSentMessages++;
    }
    
    @Override
    public void setDeliveryTimeCheck(boolean dtc) {
        // no delivery time check in the local implementation
    }

    /**
     * parameterName holds the property name of the subscribed ParameterUrl.
     */
    private class SubscriptionEntity {

	private final String deviceName;
	private final String parameterName;
	private final ParameterValueListener parameterValueListener;

	public SubscriptionEntity(String deviceName, String parameterName, ParameterValueListener parameterValueListener) {
	    this.deviceName = deviceName;
	    this.parameterName = parameterName;
	    this.parameterValueListener = parameterValueListener;
	}

	public String getDeviceName() {
	    return deviceName;
	}

	public String getParameterName() {
	    return parameterName;
	}

	public ParameterValueListener getParameterValueListener() {
	    return parameterValueListener;
	}
    }

}

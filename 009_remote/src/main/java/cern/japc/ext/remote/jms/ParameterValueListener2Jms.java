package cern.japc.ext.remote.jms;

import cern.accsoft.commons.util.Assert;
import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.ext.remote.spi.JmsPublishService;
import cern.japc.spi.FailSafeParameterValueImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link ParameterValueListener} that publishes received values to the associated Jms Service (typically MOM).
 *
 */
public class ParameterValueListener2Jms implements ParameterValueListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(ParameterValueListener2Jms.class);
    private final JmsPublishService jmsSvc;
    private final String jmsTopicPrefix;
    /**
     * Only used when selector is null. In that case each value's own selector is published.
     */
    private final boolean selectorAware;
    private final Selector selector;

    /**
     * Creates a new ParameterValueListener2Jms that forwards value and exceptions to the supplied JMS service.
     *
     * @param jmsSvc the JMS service to forward the values to.
     * @param jmsTopicPrefix the JMS topic prefix to publish to.
     */
    public ParameterValueListener2Jms(final JmsPublishService jmsSvc, final String jmsTopicPrefix) {
	this(jmsSvc, jmsTopicPrefix, false);
    }

    /**
     * Creates a new ParameterValueListener2Jms that forwards value and exceptions to the supplied JMS service.
     *
     * @param jmsSvc the JMS service to forward the values to.
     * @param jmsTopicPrefix the JMS topic prefix to publish to.
     * @param selectorAware clients can activate the ParameterValue filtering on the selector
     */
    public ParameterValueListener2Jms(final JmsPublishService jmsSvc, final String jmsTopicPrefix, final boolean selectorAware) {
	Assert.argNotNull(jmsSvc, "JMS service");
	this.jmsSvc = jmsSvc;
	this.jmsTopicPrefix = jmsTopicPrefix;
	this.selectorAware = selectorAware;
	// With a null selector, a selector-aware listener takes the selector from each value's header
	// or from the exception.
	this.selector = null;
    }

    /**
     * Creates a new ParameterValueListener2Jms that forwards value and exceptions to the supplied JMS service.
     *
     * @param jmsSvc the JMS service to forward the values to.
     * @param jmsTopicPrefix the JMS topic prefix to publish to.
     * @param selector the selector to publish with
     */
    public ParameterValueListener2Jms(final JmsPublishService jmsSvc, final String jmsTopicPrefix, final Selector selector) {
	Assert.argNotNull(jmsSvc, "JMS service");
	// This constructor always makes the listener selector aware, with a fixed selector that
	// overrides any selector carried by values.
	Assert.notNull(selector, "Selector can't be null for selector aware ParameterValueListener2Jms!");

	this.jmsSvc = jmsSvc;
	this.jmsTopicPrefix = jmsTopicPrefix;
	this.selectorAware = true;
	this.selector = selector;
    }

    /**
     * @return the jmsTopicPrefix
     */
    public String getJmsTopicPrefix() {
	return jmsTopicPrefix;
    }

    /**
     * @return is this listener selector aware
     */
    public boolean isSelectorAware() {
	return selectorAware;
    }

    /**
     * @return the selector
     */
    public Selector getSelector() {
	return selector;
    }

    /**
     * {@inheritDoc}
     *
     * Publishes the value to the JMS topic.
     */
    @Override
    public void valueReceived(final String parameterName, final AcquiredParameterValue value) {
	Assert.argHasText(parameterName, "parameter name");
	Assert.argNotNull(value, "parameter value");
	LOGGER.debug("publishing value for " + parameterName + ": " + value);

	// Every value is wrapped in FailSafeParameterValueImpl before publishing.
	FailSafeParameterValueImpl fspv = new FailSafeParameterValueImpl(value);

	// A fixed selector wins, then the value header's selector, then null. Listeners that are not
	// selector aware use the three-argument publish.
	if (selectorAware) {
	    if (selector == null) {
		if ((value.getHeader() != null) && (value.getHeader().getSelector() != null)) {
		    jmsSvc.publish(parameterName, fspv, jmsTopicPrefix, value.getHeader().getSelector());
		} else {
		    jmsSvc.publish(parameterName, fspv, jmsTopicPrefix, null);
		}
	    } else {
		jmsSvc.publish(parameterName, fspv, jmsTopicPrefix, selector);
	    }
	} else {
	    jmsSvc.publish(parameterName, fspv, jmsTopicPrefix);
	}
    }

    /**
     * {@inheritDoc}
     *
     * Publishes the exception to the JMS topic.
     */
    @Override
    public void exceptionOccured(final String parameterName, final String reason, final ParameterException ex) {
	Assert.argHasText(parameterName, "parameter name");
	Assert.argNotNull(ex, "parameter exception");
	LOGGER.debug("publishing exception for " + parameterName + " with reason " + reason + ": " + ex, ex);

	// The exception is wrapped as a value, so it travels the same publish path as values.
	FailSafeParameterValueImpl impl = new FailSafeParameterValueImpl(parameterName, ex);

	if (selectorAware) {
	    if (selector == null) {
		// In this path the selector comes from the exception, not from a header.
		if (ex.getSelector() != null) {
		    jmsSvc.publish(parameterName, impl, jmsTopicPrefix, ex.getSelector());
		} else {
		    jmsSvc.publish(parameterName, impl, jmsTopicPrefix, null);
		}
	    } else {
		jmsSvc.publish(parameterName, impl, jmsTopicPrefix, selector);
	    }
	} else {
	    jmsSvc.publish(parameterName, impl, jmsTopicPrefix);
	}
    }

}

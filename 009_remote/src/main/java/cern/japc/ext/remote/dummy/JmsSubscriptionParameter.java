/*
 * A parameter that supports only subscription. Its descriptor reports it as monitorable, and each
 * subscription is a JmsSubscriptionHandle on the shared JmsServiceImpl instance using this
 * parameter's topic prefix. Every set, get and prepare call logs "not yet implemented" and prints
 * an UnsupportedOperationException stack trace without throwing it, so callers carry on.
 */
package cern.japc.ext.remote.dummy;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterDescriptor;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.SubscriptionHandle;
import cern.japc.ext.remote.jms.JmsServiceImpl;
import cern.japc.spi.transaction.AbstractTransactionalParameter;
import cern.japc.transaction.CompositeTransaction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JmsSubscriptionParameter extends AbstractTransactionalParameter {
    private static final String NOT_IMPLEMENTED = "not yet implemented";
    

    private static final Logger log = LoggerFactory.getLogger(JmsSubscriptionParameter.class);
    
    /**
     * Passed unchanged to every handle, which gives it to the JMS service on subscribe.
     */
    private final String jmsTopicPrefix;

    public JmsSubscriptionParameter(String parameterName,
            String jmsTopicPrefix) {
        super(parameterName);

        // Set in the constructor so the parameter reports itself monitorable before any
        // subscription is requested.
        ParameterDescriptor descr = new MonitoringParameterDescriptor();
        setParameterDescriptor(descr);
        
        this.jmsTopicPrefix = jmsTopicPrefix;
    }

    /**
     * The selector is not passed on: the handle subscribes by parameter name alone and its
     * getSelector returns null.
     */
    protected SubscriptionHandle createSubscriptionImpl(
            Selector selector,
            ParameterValueListener parameterValueListener) {
        return new JmsSubscriptionHandle(this,
                JmsServiceImpl.getSingleton(), parameterValueListener, this.jmsTopicPrefix);
    }

    @Override
    protected void prepareValueImpl(Selector selector, ParameterValue value,
            CompositeTransaction transaction) {
        log.warn(NOT_IMPLEMENTED);
        (new UnsupportedOperationException(NOT_IMPLEMENTED)).printStackTrace();
    }

    @Override
    protected void setValueImpl(Selector selector, ParameterValue value)
            throws ParameterException {
        log.warn(NOT_IMPLEMENTED);
        (new UnsupportedOperationException(NOT_IMPLEMENTED)).printStackTrace();
    }

    @Override
    protected void setValueImpl(
            Selector selector,
            ParameterValue value,
            ParameterValueListener listener) {
        log.warn(NOT_IMPLEMENTED);
        (new UnsupportedOperationException(NOT_IMPLEMENTED)).printStackTrace();
    }

    @Override
    protected AcquiredParameterValue getValueImpl(Selector selector)
            throws ParameterException {
        log.warn(NOT_IMPLEMENTED);
        (new UnsupportedOperationException(NOT_IMPLEMENTED)).printStackTrace();
        // Callers receive null rather than an exception, so they must check the result themselves.
        return null;
    }

    @Override
    protected void getValueImpl(Selector selector,
            ParameterValueListener listener) {
        log.warn(NOT_IMPLEMENTED);
        (new UnsupportedOperationException(NOT_IMPLEMENTED)).printStackTrace();
    }

}

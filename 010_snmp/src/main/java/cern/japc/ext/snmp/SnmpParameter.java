/*
 * Exposes an SNMP value as a read-only, transactional JAPC parameter. Synchronous reads go to the
 * SnmpDeviceServer set through setDeviceServer, so that setter must run before any get. The
 * asynchronous get reuses the synchronous read on the calling thread and reports the result or the
 * ParameterException to the listener. Writes fail in both forms. A subscription wraps the listener
 * in a ThreadedParameterValueListener and gives the handle an inner source that starts and stops
 * through the shared SnmpSubscriptionFilter.
 */
package cern.japc.ext.snmp;

import cern.japc.AcquiredParameterValue;
import cern.japc.MapDescriptor;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.SubscriptionHandle;
import cern.japc.ext.snmp.core.SnmpDeviceServer;
import cern.japc.spi.AbstractWeakSubscriptionSource;
import cern.japc.spi.SubscriptionHandleImpl;
import cern.japc.spi.SubscriptionSource;
import cern.japc.spi.transaction.AbstractTransactionalParameter;
import cern.japc.spi.util.ThreadedParameterValueListener;
import cern.japc.transaction.CompositeTransaction;

/**
 * A transactional SNMP {@link cern.japc.Parameter} instance.
 * 
 */
public class SnmpParameter extends AbstractTransactionalParameter {

    /**
     * Null until setDeviceServer is called; reads use it without a check.
     */
    private SnmpDeviceServer deviceServer;

    /**
     * Create a new SNMP parameter.
     * 
     * @param name
     *            the name of the parameter.
     */
    public SnmpParameter(String name) {
        super(name);
    }

    /**
     * Sets the SNMP device server for handling the requests on this parameter.
     * 
     * @param deviceServer
     *            the device server.
     */
    public void setDeviceServer(SnmpDeviceServer deviceServer) {
        if (deviceServer == null) {
            throw new IllegalArgumentException("Device cannot be null");
        }
        this.deviceServer = deviceServer;
    }

    /**
     * Gets the device server for this parameter.
     * 
     * @return the device server.
     */
    public SnmpDeviceServer getDeviceServer() {
        return this.deviceServer;
    }

    @Override
    protected AcquiredParameterValue getValueImpl(Selector selector) throws ParameterException {
        // The selector is not passed on, since the descriptor reports SNMP values as not cycle
        // dependent.
        return deviceServer.getValue(this);
    }

    @Override
    protected void getValueImpl(final Selector selector, final ParameterValueListener listener) {
        try {
            // The blocking read runs on the caller's thread. Only ParameterException goes to
            // exceptionOccured, so unchecked exceptions reach the caller.
            listener.valueReceived(getName(), getValueImpl(selector));
        } catch (ParameterException ex) {
            listener.exceptionOccured(getName(), ex.getMessage(), ex);
        }
    }

    @Override
    protected void setValueImpl(Selector selector, ParameterValue value) throws ParameterException {
        throw new ParameterException("Set operation is not supported by SNMP extension");
    }

    @Override
    protected void setValueImpl(Selector selector, ParameterValue value, ParameterValueListener listener) {
        // The listener is told at once on the calling thread, with the same message the
        // synchronous form throws.
        listener.exceptionOccured(getName(), "Unsupported operation", new ParameterException(
                "Set operation is not supported by SNMP extension"));
    }

    /**
     * No value is ever written, so there is nothing to stage in the transaction.
     */
    @Override
    protected void prepareValueImpl(Selector selector, ParameterValue value, CompositeTransaction transaction) {
        // Nothing to do
    }

    @Override
    protected SubscriptionHandle createSubscriptionImpl(Selector selector, ParameterValueListener listener) {
        ParameterValueListener threadedListener = new ThreadedParameterValueListener(listener);
        // Each subscription has its own source bound to the selector; the handle drives its start
        // and stop.
        SubscriptionSource subscriptionSource = new SnmpSubscriptionSource(selector);
        return new SubscriptionHandleImpl(this, subscriptionSource, threadedListener);
    }

    /**
     * Gets the value descriptor of this parameter.
     * 
     * @return the value descriptor.
     */
    @Override
    public MapDescriptor getValueDescriptor() {
        // The cast holds only while the stored value descriptor is a MapDescriptor, as
        // SnmpDescriptorProvider returns; any other type throws ClassCastException.
        return (MapDescriptor) super.getValueDescriptor();
    }

    private class SnmpSubscriptionSource extends AbstractWeakSubscriptionSource {

        public SnmpSubscriptionSource(Selector selector) {
            super(selector);
        }

        @Override
        protected void startSubscriptionImpl() throws ParameterException {
            // Passes the outer parameter, the selector and this source, the same triple used on
            // stop, so the filter can match the two calls.
            SnmpSubscriptionFilter.getInstance().startSubscription(SnmpParameter.this, selector, this);
        }

        @Override
        protected void stopSubscriptionImpl() {
            SnmpSubscriptionFilter.getInstance().stopSubscription(SnmpParameter.this, selector, this);
        }

    }

}

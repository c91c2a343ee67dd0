/*
 * A parameter whose set, get and prepare operations only log a warning, with the synchronous get
 * returning null. Subscriptions are served by an inner source that polls. Starting the source sets
 * a volatile flag and launches a thread. That thread calls getValueImpl with the subscription's
 * selector, passes the result to valueReceived, and sleeps for the selector's period. It repeats
 * this until a stop clears the flag and interrupts the thread.
 */
package cern.japc.ext.remote.dummy;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.SubscriptionHandle;
import cern.japc.spi.AbstractWeakSubscriptionSource;
import cern.japc.spi.SubscriptionHandleImpl;
import cern.japc.spi.SubscriptionSource;
import cern.japc.spi.transaction.AbstractTransactionalParameter;
import cern.japc.transaction.CompositeTransaction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DummyParameter extends AbstractTransactionalParameter {
    private static final String NOT_IMPLEMENTED = "not implemented";

    private static final Logger log = LoggerFactory.getLogger(DummyParameter.class);

    public DummyParameter(String parameterName) {
        super(parameterName);
    }



    /**
     * Each call builds a fresh source bound to this selector and wraps it with the listener in a
     * handle; no thread runs until the source's startSubscriptionImpl is called.
     */
    protected SubscriptionHandle createSubscriptionImpl(
            Selector selector,
            ParameterValueListener parameterValueListener) {
        SubscriptionSource source = new DummySubscriptionSource(selector);

        SubscriptionHandle sh = new SubscriptionHandleImpl(this, source, parameterValueListener);
        return sh;
    }

    @Override
    protected void prepareValueImpl(Selector selector, ParameterValue value,
            CompositeTransaction transaction) {
        log.warn("prepareValueImpl() not implemented for " + parameterName);
    }

    @Override
    protected void setValueImpl(Selector selector, ParameterValue value)
            throws ParameterException {
        log.warn("setValueImpl() not implemented for " + parameterName);
    }

    @Override
    protected void setValueImpl(
            Selector selector,
            ParameterValue value,
            ParameterValueListener listener) {
        log.warn("asynchronous setValueImpl() not implemented for " + parameterName);

    }

    @Override
    protected AcquiredParameterValue getValueImpl(Selector selector) throws ParameterException {
        log.warn("getValueImpl() not implemented for " + parameterName + " returning null");
        return null;
    }

    @Override
    protected void getValueImpl(Selector selector, ParameterValueListener listener) {
        log.warn("asynchronous getValueImpl() not implemented for " + parameterName);
    }

    private class DummySubscriptionSource extends AbstractWeakSubscriptionSource implements
            Runnable {

        /**
         * Volatile so the polling thread sees a stop request made from another thread on its next
         * loop check.
         */
        private volatile boolean isMonitoring = false;
        private Thread t;

        public DummySubscriptionSource(Selector selector) {
            super(DummyParameter.this.getName(), selector);
        }

        protected void startSubscriptionImpl() throws ParameterException {
            this.isMonitoring = true;

            // Each start creates a new thread and overwrites the stored reference, which
            // stopSubscriptionImpl later interrupts.
            this.t = new Thread(this);
            t.start();
        }

        protected void stopSubscriptionImpl() {
            this.isMonitoring = false;
            if (this.t != null) {
                // The interrupt wakes the thread out of its sleep, so it re-checks the cleared
                // flag at once rather than after a full period.
                this.t.interrupt();
            }
        }

        public void run() {
            while (isMonitoring) {
                try {
                    // getValueImpl above returns null, so every update this loop forwards carries
                    // a null value.
                    AcquiredParameterValue apv = DummyParameter.this.getValueImpl(selector);
                    valueReceived(DummyParameter.this.parameterName, apv);
                } catch (ParameterException pe) {
                    exceptionOccured(DummyParameter.this.parameterName,
                            "Exception occured during getValueImpl() in DummySubscriptionSource",
                            pe);
                }

                try {
                    // Thread.sleep takes milliseconds, so a period of 1000 gives one poll roughly
                    // every second.
                    Thread.sleep(selector.getPeriod());
                } catch (InterruptedException ie) {
                    // An interrupt caused by stopSubscriptionImpl arrives with the flag already
                    // false and is dropped silently; only an interrupt while still monitoring is
                    // reported as an exception.
                    if (isMonitoring) {
                        exceptionOccured(DummyParameter.this.parameterName,
                                "Exception occured during Thread.sleep() in DummySubscriptionSource",
                                new ParameterException(ie));
                    }
                }
            }
        }

    }
}

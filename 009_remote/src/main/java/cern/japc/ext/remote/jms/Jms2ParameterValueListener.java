/*
 * Turns JMS messages into listener callbacks for one parameter. Only ObjectMessages are accepted,
 * and their payload must be an AcquiredParameterValue. The message must also carry a propertyName
 * property equal to this parameter's property; anything else is logged and dropped. When the
 * delivery-time check is on, updates older than the expiry timeout are discarded. FailSafe values
 * without a value become exceptionOccured calls, and all other updates become valueReceived calls.
 */
package cern.japc.ext.remote.jms;

import cern.japc.AcquiredParameterValue;
import cern.japc.FailSafeParameterValue;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.Parameters;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Forwards the JMS {@link AcquiredParameterValue} event to its
 * {@link ParameterValueListener}.
 */
public class Jms2ParameterValueListener implements MessageListener {
    private static final Logger LOG = LoggerFactory.getLogger(Jms2ParameterValueListener.class);
    /**
     * The three limits guess the unit of acqStamp by magnitude: below 10^12 means unset, [10^12,
     * 10^15) is read as milliseconds, [10^15, 10^18) as microseconds, and 10^18 or more as
     * nanoseconds.
     */
    private static final long NANOSECONDS_LOW_LIMIT = 1_000_000_000_000_000_000L;
    private static final long MICROSECONDS_LOW_LIMIT = 1_000_000L * 1_000_000_000L;
    private static final long MILLISECONDS_LOW_LIMIT = 1_000_000_000_000L;

    private static final String SYSPROP_UPDATE_EXPIRE_TIMEOUT = "update.expire.timeout";
    /**
     * Milliseconds, compared against the difference from currentTimeMillis, so 20000 means 20
     * seconds.
     */
    static final long DEFAULT_UPDATE_EXPIRE_TIMEOUT = 20000;
    private static final long UPDATE_EXPIRE_TIMEOUT;

    static {
        String uet = System.getProperty(SYSPROP_UPDATE_EXPIRE_TIMEOUT,
            String.valueOf(DEFAULT_UPDATE_EXPIRE_TIMEOUT));
        // A non-numeric property value makes parseLong throw, which fails class initialization.
        UPDATE_EXPIRE_TIMEOUT = Long.parseLong(uet);
    }

    public static final String SYSPROP_CLIENT_DELIVERY_TIME_CHECK = "client.delivery.time.check";
    /**
     * Read once at class load and false unless the property is "true"; setDeliveryTimeCheck
     * changes it for every instance, since it is static.
     */
    private static boolean deliveryTimeCheckEnabled = Boolean
            .getBoolean(SYSPROP_CLIENT_DELIVERY_TIME_CHECK);

    private final ParameterValueListener pvl;
    private final String parameterName;
    private final String deviceName;
    private final String propertyName;

    public static void setDeliveryTimeCheck(boolean deliveryTimeCheck) {
        deliveryTimeCheckEnabled = deliveryTimeCheck;
    }

    public Jms2ParameterValueListener(String parameterName, ParameterValueListener pvl) {
        this.pvl = pvl;
        this.parameterName = parameterName;
        // Extracted once; propertyName is checked against each incoming message.
        this.deviceName = Parameters.extractDeviceName(parameterName);
        this.propertyName = Parameters.extractPropertyName(parameterName);
    }

    @Override
    public void onMessage(Message msg) {
        if (LOG.isDebugEnabled())
            LOG.debug("JMS update received: {}", msg);

        try {
            if (msg instanceof ObjectMessage) {
                processObjectMessage((ObjectMessage) msg);
            } else {
                LOG.error("Unsupported JMS message {}", msg);
            }
        } catch (Exception ex) {
            // Every failure, including a ParameterException from message validation, is only
            // logged here, and the listener is not told.
            LOG.error("Failed to process JMS message", ex);
        }
    }

    /**
     * Only {@link AcquiredParameterValue} payloads are forwarded; other
     * payloads are logged and ignored.
     */
    private void processObjectMessage(ObjectMessage omsg) throws ParameterException {
        try {
            final Object payLoad = omsg.getObject();
            if (payLoad instanceof AcquiredParameterValue) {
                // Throws ParameterException on a missing or mismatching propertyName, which
                // reaches onMessage, so the update is dropped.
                JmsPubSubUtil.checkJapcMessageValid(omsg, this.propertyName);

                if (LOG.isDebugEnabled()) {
                    LOG.debug("Jms2ParameterValueListener: forwarding msg for {}", parameterName);
                }

                final AcquiredParameterValue update = (AcquiredParameterValue) payLoad;
                processOneUpdate(update);
            } else {
                LOG.warn("Unsupported ObjectMessage payload for {}/{}: {}", deviceName,
                    propertyName, payLoad);
            }
        } catch (JMSException exception) {
            final String errMsg = "Unable to extract payload from JMS ObjectMessage " + omsg;
            // A failure to read the payload is both reported to the listener and logged.
            pvl.exceptionOccured(parameterName, errMsg, new ParameterException(exception));
            LOG.error(errMsg, exception);
        }
    }

    private void processOneUpdate(AcquiredParameterValue apv) {
        // With the check off, every valid update is forwarded whatever its age.
        if (deliveryTimeCheckEnabled && !checkTimeout(parameterName, apv))
            return;

        if (apv instanceof FailSafeParameterValue) {
            FailSafeParameterValue fspv = (FailSafeParameterValue) apv;
            // A null value means the fail-safe carries an exception instead, which is forwarded
            // with an empty message.
            if (fspv.getValue() == null) {
                pvl.exceptionOccured(parameterName, "", fspv.getException());
            } else {
                pvl.valueReceived(parameterName, fspv);
            }
        } else {
            pvl.valueReceived(parameterName, apv);
        }
    }

    private static boolean checkTimeout(String parameterName, AcquiredParameterValue value) {
        long acqStampNano = value.getHeader().getAcqStamp();
        if (acqStampNano < MILLISECONDS_LOW_LIMIT) {
            // Small stamps are accepted without any age check.
            return true; // acqStamp is not set
        }
        final long acqStampMillis;
        if (acqStampNano < MICROSECONDS_LOW_LIMIT) {
            acqStampMillis = acqStampNano;
        } else if (acqStampNano < NANOSECONDS_LOW_LIMIT) {
            // Example: 5_000_000_000_000_000 microseconds divided by 1000 gives 5_000_000_000_000
            // milliseconds.
            acqStampMillis = acqStampNano / 1000L;
        } else {
            acqStampMillis = value.getHeader().getAcqStampMillis();
        }

        long timeToDeliver = System.currentTimeMillis() - acqStampMillis;
        // With the default 20000, an update stamped 25000 ms ago is dropped, while one exactly
        // 20000 ms old still passes, because the comparison is strict.
        if (timeToDeliver > UPDATE_EXPIRE_TIMEOUT) {
            LOG.warn("To long time needed to deliver update for {}: {} milliseconds - discarded!",
                parameterName, timeToDeliver);
            return false;
        }
        return true;
    }

}

package cern.japc.ext.cmwrda;

import cern.cmw.CmwException;
import cern.cmw.Data;
import cern.cmw.IOError;
import cern.cmw.SLEquipData;
import cern.cmw.TokenExpired;
import cern.cmw.rda.client.IDeviceHandle;
import cern.japc.AcquiredParameterValue;
import cern.japc.AuthorizationExpiredException;
import cern.japc.MapParameterValue;
import cern.japc.ParameterDescriptor;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.ParameterValueListener;
import cern.japc.Parameters;
import cern.japc.Selector;
import cern.japc.SimpleParameterValue;
import cern.japc.SubscriptionHandle;
import cern.japc.ValueDescriptor;
import cern.japc.spi.AbstractWeakSubscriptionSource;
import cern.japc.spi.AcquiredParameterValueImpl;
import cern.japc.spi.SubscriptionHandleImpl;
import cern.japc.spi.SubscriptionSource;
import cern.japc.spi.transaction.AbstractTransactionalParameter;
import cern.japc.spi.value.MapParameterValueImpl;
import cern.japc.spi.util.ThreadedParameterValueListener;
import cern.japc.support.DiagTrace;
import cern.japc.transaction.CompositeTransaction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the <code>Parameter</code> interface on top of CMW-RDA.
 */
public class RDAParameter extends AbstractTransactionalParameter {

    /**
     * Key looked up among the parameter descriptor's extra characteristics; SLEquip context data
     * is built only when its value is "true", compared case-insensitively.
     */
    public static final String SLEQUIP_CHARACTERISTIC_NAME = "SLEquip";

    private static Logger LOGGER = LoggerFactory.getLogger(RDAParameter.class);

    protected IDeviceHandle device;
    private String propertyName;
    private String deviceName;
    /** The field of a "device/property#field" name, or null when the parameter is the whole property. */
    private String fieldName;
    /**
     * When set, this takes precedence over any SLEquip data derived from the descriptors and is
     * sent unchanged for every selector.
     */
    private SLEquipData sLEquipData = null;

    public SLEquipData getSLEquipData() {
        return sLEquipData;
    }

    public void setSLEquipData(SLEquipData sLEquipData) {
        this.sLEquipData = sLEquipData;
    }

    /**
     * Creates the parameter for the given name.
     *
     * @param parameterName for this parameter
     */
    public RDAParameter(String parameterName) {
        // Device and property names are split out of the full parameter name once here and reused
        // for every request.
        super(parameterName);
        this.propertyName = Parameters.extractPropertyName(parameterName);
        this.deviceName = Parameters.extractDeviceName(parameterName);
        String field = Parameters.extractPropertyField(parameterName);
        this.fieldName = field.isEmpty() ? null : field;
        // Bit 8 of the trace level gates the creation trace; bit 2 gates acquisition traces and
        // bit 4 gates set traces.
        if ((DiagTrace.getTraceLevel() & 8) != 0)
            DiagTrace.displayTrace(8, "RDA: Parameter " + parameterName + " created.");
    }

    /**
     * Lazily instantiates the {@link IDeviceHandle} to be used.
     *
     * @return an instance of {@link IDeviceHandle}
     */
    public IDeviceHandle getDeviceImpl() throws CmwException {
        // The handle is created on first use and then kept in the field, so later calls reuse it.
        if (device == null) {
            device = DeviceFactory.getInstance().createDevice(deviceName);
        }
        return device;
    }

    @Override
    protected void finalize() throws Throwable {
        // The device is released by name through the factory when this object is collected,
        // whether or not a handle was ever created.
        DeviceFactory.getInstance().destroyDevice(deviceName);
        super.finalize();
    }

    // ***** FIELD PARAMETERS *****
    // A field parameter gets and sets the whole property, as a group member does: what it receives
    // is the field's value, and what it sets is the one-entry map {field: value}.

    @Override
    public AcquiredParameterValue getValue(Selector selector) throws ParameterException {
        return fieldValue(super.getValue(selector));
    }

    @Override
    public void getValue(Selector selector, ParameterValueListener listener) {
        super.getValue(selector, fieldListener(listener));
    }

    @Override
    public void setValue(Selector selector, ParameterValue value) throws ParameterException {
        super.setValue(selector, fieldMap(value));
    }

    @Override
    public void setValue(Selector selector, ParameterValue value, ParameterValueListener listener) {
        super.setValue(selector, fieldMap(value), listener);
    }

    @Override
    public SubscriptionHandle createSubscription(Selector selector, ParameterValueListener listener) {
        return super.createSubscription(selector, fieldListener(listener));
    }

    private AcquiredParameterValue fieldValue(AcquiredParameterValue value) throws ParameterException {
        if (fieldName == null) {
            return value;
        }
        SimpleParameterValue fieldSpv = ((MapParameterValue) value.getValue()).get(fieldName);
        if (fieldSpv == null) {
            throw new ParameterException("Field '" + fieldName + "' is missing in the value of "
                    + Parameters.buildParameterName(deviceName, propertyName));
        }
        AcquiredParameterValueImpl fieldApv = new AcquiredParameterValueImpl(parameterName, fieldSpv);
        fieldApv.setHeader(value.getHeader());
        return fieldApv;
    }

    private ParameterValueListener fieldListener(final ParameterValueListener listener) {
        if (fieldName == null) {
            return listener;
        }
        return new ParameterValueListener() {
            public void valueReceived(String name, AcquiredParameterValue value) {
                AcquiredParameterValue fieldApv;
                try {
                    fieldApv = fieldValue(value);
                } catch (ParameterException e) {
                    listener.exceptionOccured(name, e.getMessage(), e);
                    return;
                }
                listener.valueReceived(name, fieldApv);
            }

            public void exceptionOccured(String name, String description, ParameterException exception) {
                listener.exceptionOccured(name, description, exception);
            }
        };
    }

    private ParameterValue fieldMap(ParameterValue value) {
        return fieldName == null ? value : new MapParameterValueImpl(new String[] { fieldName },
                new SimpleParameterValue[] { (SimpleParameterValue) value });
    }

    // ***** ACQUISITION AND SUBSCRIPTIONS *****

    /**
     * Synchronously acquires the parameter value.
     *
     * This implementation transforms the selector filter to RDA data, performs a get and returns a new ParameterValue
     * with the reply's cycle stamp.
     *
     * @param selector to acquire the parameter value with, or null for default acquisition
     * @return acquired parameter value
     * @throws ParameterException on acquisition failure
     */
    protected AcquiredParameterValue getValueImpl(Selector selector) throws ParameterException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getValueImpl synchronous for RDAParameter=" + parameterName + "@" + selector);
        }

        Data data=null;

        // A data filter on the selector takes precedence. SLEquip data is used only when there is
        // no selector, no filter, or the filter translates to null.
        ParameterValue filter=(selector==null)?null:selector.getDataFilter();
        Data filterData = (filter==null)?null:DataTranslator.createDataForDataFilter(filter);
        if (filterData == null) {
            filterData=createSLEquipData(selector);
        }

        // The RBA token is merged into the filter data. A null context selects the overload that
        // sends no context at all.
        Data ctx=JapcRdaUtils.setRbaToken(filterData);

        try {

            if (ctx == null) {
                data = getDeviceImpl().get(propertyName, JapcRdaUtils.convertSelectorAsString(selector));
            } else {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("inserting context in the get request " + ctx);
                }
                data = getDeviceImpl().get(propertyName, JapcRdaUtils.convertSelectorAsString(selector), ctx);
            }

            // The reply is translated together with the selector so the returned value carries the
            // reply's header, including its cycle stamp.
            AcquiredParameterValue pv = DataTranslator.createParameterValue(data, selector, this);

            if ((DiagTrace.getTraceLevel() & 2) != 0)
                DiagTrace.displayTrace(2, "RDA: " + parameterName + " (" + selector + " / "
                        + pv.getHeader().getCycleStamp() + ") " + pv.getValue().getString());
            return pv;

        } catch (TokenExpired te){
            // Expired tokens are caught before the generic CMW branch so callers see
            // AuthorizationExpiredException rather than a plain ParameterException.
            throw new AuthorizationExpiredException(te.getMessage(), te);
        } catch (CmwException e) {
            // Translation uses the selector so the exception can carry a cycle stamp, which is
            // also shown in the trace below.
            ParameterException pex = DataTranslator.createParameterException(getName(), e, selector);
            if ((DiagTrace.getTraceLevel() & 2) != 0)
                DiagTrace.displayTrace(2, "RDA: " + parameterName + " (" + selector + " / "
                        + pex.getCycleStamp() + ") " + pex);
            throw pex;
        }
    }

    /**
     * Asynchronous version of getValueImpl(Selector selector). Performs an asynchronous get on the device, with a
     * {@link ValueListenerHandler} wrapping the provided {@link ParameterValueListener} as callback.
     *
     * @param selector to acquire the parameter value with
     * @param listener to notify on acquisition result, or possible exception during the asynchronous acquisition
     */
    protected void getValueImpl(Selector selector, ParameterValueListener listener) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getValueImpl asynchronous for RDAParameter=" + parameterName + "@" + selector);
        }
        // Replies and errors that arrive later reach the listener through this handler. Only
        // failures while issuing the request are handled in this method.
        RDAReplyHandler lrh = new ValueListenerHandler(this, listener, selector);

        ParameterValue filter=(selector==null)?null:selector.getDataFilter();
        Data filterData = (filter==null)?null:DataTranslator.createDataForDataFilter(filter);

        if (filterData == null) {
            filterData=createSLEquipData(selector);
        }

        Data ctx=JapcRdaUtils.setRbaToken(filterData);

        // Errors raised while sending the request are passed to the listener and never thrown, so
        // an asynchronous caller must watch exceptionOccured.
        try {
            if (ctx == null) {
                getDeviceImpl().get(propertyName, JapcRdaUtils.convertSelectorAsString(selector), lrh);
            } else {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("inserting context in the get query" + ctx);
                }
                getDeviceImpl().get(propertyName, JapcRdaUtils.convertSelectorAsString(selector), ctx, lrh);
            }
        } catch (TokenExpired te){
            listener.exceptionOccured(parameterName, "Exception during async get", new AuthorizationExpiredException(te.getMessage(), te));
        } catch (CmwException e) {
            listener.exceptionOccured(parameterName, "Exception during async get", new ParameterException(e.getMessage(), e));
        }
    }

    /**
     * Prepares a set request with the provided value. Only logs at TRACE level.
     */
    protected void prepareValueImpl(Selector selector, ParameterValue value, CompositeTransaction compositeTransaction) {
        // Nothing is sent at prepare time; this only traces.
        LOGGER.trace("setValueImpl transactional for RDAParameter=" + parameterName + "@" + selector);
    }

    /**
     * Synchronously sets the parameter value.
     *
     * @param selector      to set the parameter value with
     * @param value the value to set
     * @throws ParameterException on set failure
     */
    protected void setValueImpl(Selector selector, ParameterValue value) throws ParameterException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("setValueImpl synchronous for RDAParameter=" + parameterName + "@" + selector);
        }
        // The value is translated before the request is built, so a translation failure occurs
        // before any device access.
        Data data = DataTranslator.createDataForParameterValue(value,this);
        if ((DiagTrace.getTraceLevel() & 4) != 0)
            DiagTrace.displayTrace(4, "RDA: " + parameterName + " set value on plsCondition "
                    + ((selector != null) ? selector.getId() : "") + " : " + data.toString());

        // Filter precedence and token handling are the same as for acquisition: the data filter
        // first, then SLEquip data, then the RBA token.
        ParameterValue filter=(selector==null)?null:selector.getDataFilter();
        Data filterData = (filter==null)?null:DataTranslator.createDataForDataFilter(filter);

        if (filterData == null) {
            filterData=createSLEquipData(selector);
        }

        Data ctx=JapcRdaUtils.setRbaToken(filterData);

        try {
            if (ctx == null) {
                getDeviceImpl().set(propertyName, JapcRdaUtils.convertSelectorAsString(selector), data);
            } else {
                getDeviceImpl().set(propertyName, JapcRdaUtils.convertSelectorAsString(selector), data, ctx);
            }

            LOGGER.debug("setValue " + deviceName + " Property:" + propertyName);
        } catch (TokenExpired te){
            throw new AuthorizationExpiredException(te.getMessage(), te);
        } catch (IOError e) {
            // IOError gets a translated exception that carries selector context. Other CMW errors
            // are wrapped with only the message.
            ParameterException pe = DataTranslator.createParameterException(parameterName, e, selector);
            if ((DiagTrace.getTraceLevel() & 4) != 0)
                DiagTrace.displayTrace(4, "RDA: " + parameterName + " set value on plsCondition "
                        + ((selector != null) ? selector.getId() : "") + " : " + e.toString());
            throw pe;
        } catch (CmwException e) {
            if ((DiagTrace.getTraceLevel() & 4) != 0)
                DiagTrace.displayTrace(4, "RDA: " + parameterName + " set value on plsCondition "
                        + ((selector != null) ? selector.getId() : "") + " : " + e.toString());
            throw new ParameterException(e.getMessage(), e);
        }
    }

    /**
     * Asynchronously sets the parameter value.
     *
     * @param selector  to set the parameter value with
     * @param value the value to set
     * @param listener to notify about possible exceptions during the asynchronous set
     */
    protected void setValueImpl(Selector selector, ParameterValue value, ParameterValueListener listener) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("setValueImpl asynchronous for RDAParameter=" + parameterName + "@" + selector);
        }
        Data data = DataTranslator.createDataForParameterValue(value,this);
        if ((DiagTrace.getTraceLevel() & 4) != 0)
            DiagTrace.displayTrace(4, "RDA: " + parameterName + " set value on plsCondition "
                    + ((selector != null) ? selector.getId() : "") + " : " + data.toString());

        // Errors replied by the device reach the listener through this handler; there is no value
        // to deliver for a set.
        RDAReplyHandler lrh = new SetListenerHandler(this,listener,selector);

        ParameterValue filter=(selector==null)?null:selector.getDataFilter();
        Data filterData = (filter==null)?null:DataTranslator.createDataForDataFilter(filter);

        if (filterData == null) {
            filterData=createSLEquipData(selector);
        }
        Data ctx=JapcRdaUtils.setRbaToken(filterData);

        try {
            if (ctx == null) {
                getDeviceImpl().set(propertyName, JapcRdaUtils.convertSelectorAsString(selector), data, lrh);
            } else {
                getDeviceImpl().set(propertyName, JapcRdaUtils.convertSelectorAsString(selector), data, ctx, lrh);
            }
        } catch (TokenExpired te){
            listener.exceptionOccured(parameterName, "Exception during async set", new AuthorizationExpiredException(te.getMessage(), te));
        } catch (CmwException e) {
            listener.exceptionOccured(parameterName, "Exception during async set", new ParameterException(e.getMessage(), e));
        }
    }

    /**
     * Creates a subscription source for the specified monitoring selector.
     * <p>
     * This implementation creates the subscription source but does not start it.
     *
     * @param selector the monitoring selector to be used for monitoring
     * @return the newly-created monitoring subscription handle, already attached to a non-started monitoring source
     */
    protected SubscriptionHandle createSubscriptionImpl(Selector selector, ParameterValueListener parameterValueListener) {
        // Notifications are delivered through the threaded wrapper rather than by calling the
        // caller's listener directly.
        parameterValueListener = new ThreadedParameterValueListener(parameterValueListener);
        // The source is created unstarted; the subscription handle decides when
        // startSubscriptionImpl runs.
        SubscriptionSource source = new RDASubscriptionSource(selector);
        return new SubscriptionHandleImpl(this, source, parameterValueListener);
    }

    /**
     * Returns null when no SLEquip data applies. Null is the signal callers use to send no filter
     * data at all.
     */
    SLEquipData createSLEquipData(Selector selector) {
        if(sLEquipData != null) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("sLEquipData is not null returning it : "+sLEquipData);
            }
            return sLEquipData;
        }
        // Each missing piece (descriptor, characteristic, value descriptor) yields null rather
        // than an error.
        ParameterDescriptor descriptor=getParameterDescriptor();

        if(descriptor==null)
            return null;
        String value=descriptor.getExtraCharacteristic(SLEQUIP_CHARACTERISTIC_NAME);
        if(value==null)
            return null;
        if(!value.equalsIgnoreCase("true"))
            return null;

        ValueDescriptor valueDescriptor = getValueDescriptor();
        if (valueDescriptor == null)
            return null;
        if(LOGGER.isDebugEnabled()){
            LOGGER.debug("creating sLEquipData for parameter "+getName()+"@"+selector);
        }
        // Built fresh for each call from the value descriptor and selector; only the explicitly
        // set instance is reused.
        return DataTranslator.createSLEquipData(valueDescriptor,selector);

    }

    // ***** SUBSCRIPTION SOURCE CLASS FOR THE RDA PARAMETER *****

    /**
     * Implementation of an abstract subscription source for CMW-RDA.
     */
    private class RDASubscriptionSource extends AbstractWeakSubscriptionSource {
        /**
         * Default constructor, with monitoring selector.
         * @param selector the monitoring selector
         */
        RDASubscriptionSource(Selector selector) {
            super(RDAParameter.this.getName(), selector);
        }

        protected void startSubscriptionImpl() throws ParameterException {
            // Start and stop go through the shared RDASubscriptionFilter, passing this source,
            // rather than calling the device directly.
            RDASubscriptionFilter.get().startSubscription(RDAParameter.this, selector, this);
        }

        protected void stopSubscriptionImpl() {
            RDASubscriptionFilter.get().stopSubscription(RDAParameter.this, selector, this);
        }
    }
}

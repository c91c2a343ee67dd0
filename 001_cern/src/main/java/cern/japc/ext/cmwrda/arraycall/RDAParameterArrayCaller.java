/*
 * Groups registered parameters so that each selector is read or subscribed with a single RDA list
 * call covering all of them. Parameters register until the first get or subscription start, which
 * freezes the list and builds a parallel pair of duplicate-free parameter and name lists; later
 * registration throws. Every distinct selector and data filter pair gets a lazily created
 * SelectorArrayCaller holding one cached value slot and one listener slot per registered
 * parameter, indexed like the registration list. A get consumes a cached slot or else issues a
 * listGet that refills all slots. A subscription is opened once every slot has a listener and
 * closed once all are removed, and incoming values and errors are fanned out by parameter name.
 */
package cern.japc.ext.cmwrda.arraycall;

import cern.cmw.Data;
import cern.cmw.rda.client.GetEntry;
import cern.cmw.rda.client.SubscriptionEntry;
import cern.japc.AcquiredParameterValue;
import cern.japc.FailSafeParameterValue;
import cern.japc.ImmutableParameter;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.SubscriptionProblemException;
import cern.japc.ext.cmwrda.DataTranslator;
import cern.japc.ext.cmwrda.DeviceFactory;
import cern.japc.ext.cmwrda.JapcRdaUtils;
import cern.japc.ext.cmwrda.group.GroupValueListenerHandler;
import cern.japc.spi.FailSafeParameterValueImpl;
import cern.japc.spi.arraycall.AbstractParameterArrayCaller;
import cern.japc.spi.util.SynchronizedMultiValueMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is an implementation of ParameterArrayCaller interface, which uses
 * RDA for calling a set of parameters in one rda call.
 */
public class RDAParameterArrayCaller extends AbstractParameterArrayCaller {

    private static final Logger LOGGER = LoggerFactory.getLogger(RDAParameterArrayCaller.class);

    /**
     * Registration order, duplicates included; its indices are the slot indices used by every
     * SelectorArrayCaller, so it must not change after initialize.
     */
    private final List<Parameter> parameters = new ArrayList<Parameter>(100);

    /**
     * Set only by initialize; once true, registerParameter rejects new parameters.
     */
    private boolean initialized = false;

    /**
     * These two lists are parallel, keeping the first parameter seen for each name, and their
     * indices match the RDA entry arrays built per call.
     */
    private List<Parameter> parametersWithoutDuplicates;
    private List<String> parameterNamesWithoutDuplicates;

    /**
     * The constructor which defines the id of RDAArrayCaller.
     *
     * @param id The id of RDAArrayCaller. It is used in logging.
     */
    public RDAParameterArrayCaller(String id) {
        super(id);
    }

    /**
     * Keyed by createKeyFromSelector, so selectors with equal text and data filter share one value
     * cache and one subscription.
     */
    private Map<String, SelectorArrayCaller> selectorArrayCallers = new ConcurrentHashMap<String, SelectorArrayCaller>();

    @Override
    public void registerParameter(ImmutableParameter parameter) {
        if (initialized) {
            throw new IllegalStateException("Can't add parameters: RDAParameterArrayCaller is already in work!");
        }
        if (!(parameter instanceof ArrayCallRDAParameter)) {
            throw new IllegalArgumentException("RDAParameterArrayCaller can accept only ArrayCallRDAParameter's, but got " + parameter.getClass().getName());
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Registering '" + parameter.getName() + "' in array caller '" + id + "'");
        }
        parameters.add((ArrayCallRDAParameter) parameter);
    }

    @Override
    public FailSafeParameterValue getValue(ImmutableParameter parameter, Selector selector) {
        // Must precede checkParameterName, since the name list it checks stays null until
        // initialize builds it.
        initialize();
        checkParameterName(parameter);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("GET request for '" + parameter.getName() + "' with selector '" + selector + "' in array caller '" + id + "'");
        }
        String key = createKeyFromSelector(selector);
        SelectorArrayCaller ss;
        // Lookup and insert are locked together so two first calls for the same key cannot create
        // two separate callers with separate caches.
        synchronized (this) {
            ss = selectorArrayCallers.get(key);
            if (ss == null) {
                ss = new SelectorArrayCaller(selector);
                selectorArrayCallers.put(key, ss);
            }
        }
        return ss.getValue(parameter.getName());
    }

    @Override
    public void startSubscription(ImmutableParameter parameter, Selector selector, ParameterValueListener pvl) throws ParameterException {
        initialize();
        checkParameterName(parameter);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Start subscription request for '" + parameter.getName() + "' with selector '" + selector + "' in array caller '" + id + "'");
        }
        String key = createKeyFromSelector(selector);
        SelectorArrayCaller ss;
        synchronized (this) {
            ss = selectorArrayCallers.get(key);
            if (ss == null) {
                ss = new SelectorArrayCaller(selector);
                selectorArrayCallers.put(key, ss);
            }
        }
        // Throws IllegalStateException if the subscription for this selector is already running.
        ss.addListener(parameter.getName(), pvl);
    }

    @Override
    public void stopSubscription(ImmutableParameter parameter, Selector selector, ParameterValueListener pvl) {
        // No initialize call here; an unknown selector key only produces a warning.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Stop subscription request for '" + parameter.getName() + "' with selector '" + selector + "' in array caller '" + id + "'");
        }
        String key = createKeyFromSelector(selector);
        SelectorArrayCaller ss;
        synchronized (this) {
            ss = selectorArrayCallers.get(key);
        }
        if (ss == null) {
            LOGGER.warn("Trying to remove a listener from non-existing subscription.");
            return;
        }
        ss.removeListener(parameter.getName(), pvl);
    }

    /**
     * Runs once; later calls return at once. Deduplication keeps first occurrences by name, e.g.
     * A, B, A becomes [A, B].
     */
    private synchronized void initialize() {
        if (initialized) {
            return;
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Initializing array caller '" + id + "'");
        }
        parametersWithoutDuplicates = new LinkedList<Parameter>();
        parameterNamesWithoutDuplicates = new LinkedList<String>();
        for (Parameter p : parameters) {
            if (!parameterNamesWithoutDuplicates.contains(p.getName())) {
                parametersWithoutDuplicates.add(p);
                parameterNamesWithoutDuplicates.add(p.getName());
            }
        }
        initialized = true;
    }

    private void checkParameterName(ImmutableParameter parameter) {
        // Matches by exact name against the deduplicated names, so any parameter object carrying a
        // registered name passes.
        if (!parameterNamesWithoutDuplicates.contains(parameter.getName())) {
            throw new IllegalArgumentException("Parameter '" + parameter.getName() + "' is not a part of Array Caller");
        }
    }

    private static String createKeyFromSelector(Selector selector) {
        // A null selector gives the key "null@null"; the same selector text with two different
        // data filters gives two keys and two callers.
        return (selector == null ? null : "" + selector) + '@' + getDataFilterAsString(selector);
    }

    private static String getDataFilterAsString(Selector selector) {
        if (selector == null) {
            return null;
        }
        return selector.getDataFilter() == null ? null : selector.getDataFilter().toString();
    }

    /**
     * This class represents a set of values and listeners which are collected for a given selector
     */
    private class SelectorArrayCaller implements ParameterValueListener {

        private final Selector selector;

        /**
         * One slot per registered parameter, duplicates included, sized when created; a slot holds
         * a fetched value until one get consumes it.
         */
        private final FailSafeParameterValue[] gotValues = new FailSafeParameterValue[parameters.size()];

        /**
         * Tracks which slots have a listener; only used to decide when to start or stop, not for
         * dispatch.
         */
        private final ParameterValueListener[] listeners = new ParameterValueListener[parameters.size()];

        /**
         * Name-to-listeners map used to deliver values and errors.
         */
        private final SynchronizedMultiValueMap<String, ParameterValueListener> listenersMap =
                new SynchronizedMultiValueMap<String, ParameterValueListener>();

        /**
         * Volatile because addListener reads it outside the lock.
         */
        private volatile boolean isRunning = false;

        private SubscriptionEntry[] subscriptionEntries = null;

        private SelectorArrayCaller(Selector selector) {
            this.selector = selector;
        }

        /**
         * Synchronized so the cache check and refill are atomic per selector. With A and B
         * registered, get A triggers one listGet filling both slots and consumes A; a later get B
         * is served from the cache; the next get A calls RDA again, which also overwrites B.
         */
        private synchronized FailSafeParameterValue getValue(String parameterName) {
            FailSafeParameterValue fspv = findGotValue(parameterName);
            if (fspv == null) {
                getValuesFromCmw();
                fspv = findGotValue(parameterName);
            }
            return fspv;
        }

        /**
         * Returns the first non-empty slot with a matching name and clears it, so each fetched
         * value is handed out once. With A registered twice, one listGet fills both slots and
         * serves two gets.
         */
        private FailSafeParameterValue findGotValue(String parameterName) {
            FailSafeParameterValue fspv = null;
            for (int i = 0; i < parameters.size(); i++) {
                if (parameters.get(i).getName().equals(parameterName)) {
                    if (gotValues[i] != null) {
                        fspv = gotValues[i];
                        gotValues[i] = null;
                        break;
                    }
                }
            }
            return fspv;
        }

        /**
         * All entries share one context and cycle selector; listGet fills the entries in place,
         * and results are read back by the same index as parametersWithoutDuplicates.
         */
        private void getValuesFromCmw() {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Array GET for array caller '" + id + "' with selector '" + selector + "'");
            }
            Data ctx = JapcRdaUtils.createContextData(selector);
            FailSafeParameterValue[] tmpValues = new FailSafeParameterValue[parametersWithoutDuplicates.size()];
            GetEntry[] getEntries = new GetEntry[parametersWithoutDuplicates.size()];
            int i = 0;
            for (Parameter p : parametersWithoutDuplicates) {
                GetEntry entry = new GetEntry(p.getDeviceName(), p.getPropertyName());
                entry.setContext(ctx);
                entry.setCycleSelector(JapcRdaUtils.convertSelectorAsString(selector));
                getEntries[i++] = entry;
            }
            DeviceFactory.getInstance().getRdaService().listGet(ctx, getEntries);
            for (int cmwResultIndex = 0; cmwResultIndex < getEntries.length; cmwResultIndex++) {
                GetEntry entry = getEntries[cmwResultIndex];
                FailSafeParameterValue fspv;
                // A failed entry becomes a fail-safe value holding a ParameterException caused by
                // the entry's exception, which ArrayCallRDAParameter rethrows.
                if (!entry.hasSucceeded()) {
                    String msg = "Failed to get value of parameter: " + parametersWithoutDuplicates.get(cmwResultIndex).getName();
                    fspv = new FailSafeParameterValueImpl(parameterNamesWithoutDuplicates.get(cmwResultIndex),
                            new ParameterException(msg, entry.getException()));
                } else {
                    AcquiredParameterValue apv = DataTranslator.createParameterValue(entry.getValue(), selector, parametersWithoutDuplicates.get(cmwResultIndex));
                    fspv = new FailSafeParameterValueImpl(apv);
                }
                tmpValues[cmwResultIndex] = fspv;
            }
            // Each result is copied into every slot with that name, overwriting values not yet
            // consumed.
            for (int tmpValuesIndex = 0; tmpValuesIndex < tmpValues.length; tmpValuesIndex++) {
                for (int parameterIndex = 0; parameterIndex < parameters.size(); parameterIndex++) {
                    if (parameterNamesWithoutDuplicates.get(tmpValuesIndex).equals(parameters.get(parameterIndex).getName())) {
                        gotValues[parameterIndex] = tmpValues[tmpValuesIndex];
                    }
                }
            }
        }

        private void addListener(String parameterName, ParameterValueListener pvl) {
            // Listeners can only be added before the batched subscription starts.
            if (isRunning) {
                throw new IllegalStateException("The monitoring for selector " + selector + " is already in process!");
            }
            boolean fullyInitialized = true;
            boolean listenerAlreadySet = false;
            synchronized (this) {
                // Puts the listener into the first empty slot with this name; any other empty slot
                // means some parameter still lacks a listener. With A and B registered, adding A
                // leaves B empty, and adding B completes the set and starts the subscription.
                for (int listenerIndex = 0; listenerIndex < listeners.length; listenerIndex++) {
                    if (listeners[listenerIndex] == null) {
                        if (!listenerAlreadySet && parameters.get(listenerIndex).getName().equals(parameterName)) {
                            listeners[listenerIndex] = pvl;
                            listenerAlreadySet = true;
                        } else {
                            fullyInitialized = false;
                        }
                    }
                }
            }
            if (listenerAlreadySet) {
                listenersMap.put(parameterName, pvl);
            }
            if (fullyInitialized) {
                startSubscription();
            }
        }

        /**
         * Clears the first slot with this name holding this exact listener object, then checks
         * every slot; the subscription stops only when all are empty. If the last listener leaves
         * before the start, stopSubscription only logs an error.
         */
        private void removeListener(String parameterName, ParameterValueListener pvl) {
            boolean fullyStopped = true;
            boolean listenerAlreadyRemoved = false;
            synchronized (this) {
                for (int parameterIndex = 0; parameterIndex < parameters.size(); parameterIndex++) {
                    if (parameters.get(parameterIndex).getName().equals(parameterName)) {
                        if (!listenerAlreadyRemoved && pvl == listeners[parameterIndex]) {
                            listeners[parameterIndex] = null;
                            listenerAlreadyRemoved = true;
                        }
                    }
                    if (listeners[parameterIndex] != null) {
                        fullyStopped = false;
                    }
                }
            }
            if (listenerAlreadyRemoved) {
                listenersMap.remove(parameterName, pvl);
            }
            if (fullyStopped) {
                stopSubscription();
            }
        }

        /**
         * One entry per unique parameter, all sharing one GroupValueListenerHandler over this
         * object; a null selector subscribes with on-change off.
         */
        private void startSubscription() {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Starting real subscription for array caller '" + id + "' with selector '" + selector + "'");
            }
            final Data ctx = JapcRdaUtils.createContextData(selector);
            final boolean onChange;
            if (selector == null) {
                onChange = false;
            } else {
                onChange = selector.isOnChange();
            }
            final long time = System.currentTimeMillis();
            subscriptionEntries = new SubscriptionEntry[parameterNamesWithoutDuplicates.size()];
            GroupValueListenerHandler glistener = new GroupValueListenerHandler(parametersWithoutDuplicates.toArray(new Parameter[parametersWithoutDuplicates.size()]),
                    this, selector);
            int i = 0;
            for (Parameter p : parametersWithoutDuplicates) {
                SubscriptionEntry entry = new SubscriptionEntry(p.getDeviceName(), p.getPropertyName(), glistener);
                entry.setContext(ctx);
                entry.setOnChange(onChange);
                entry.setCycleSelector(JapcRdaUtils.convertSelectorAsString(selector));
                subscriptionEntries[i++] = entry;
            }
            DeviceFactory.getInstance().getRdaService().listSubscribe(ctx, subscriptionEntries);
            // Set even when some entries failed, so later addListener calls for this selector
            // throw.
            isRunning = true;
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Array monitor on for " + parametersWithoutDuplicates.size() + " parameters took " + (System.currentTimeMillis() - time) + " ms.");
            }
            int succeedNumber = 0;
            // Each failed entry is reported to that name's listeners as a
            // SubscriptionProblemException instead of failing the whole start.
            for (int cmwResultIndex = 0; cmwResultIndex < subscriptionEntries.length; cmwResultIndex++) {
                final SubscriptionEntry entry = subscriptionEntries[cmwResultIndex];
                if (!entry.hasSucceeded()) {
                    String parameterName = parameterNamesWithoutDuplicates.get(cmwResultIndex);
                    ParameterException pe = new SubscriptionProblemException("Failed to start subscription on " + parameterName, entry.getException());
                    exceptionOccured(parameterName, pe.getMessage(), pe);
                }else{
                    succeedNumber++;
                }
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("parameters succeeded: " + succeedNumber);
            }
        }

        private void stopSubscription() {
            // Only entries that succeeded are unsubscribed; clearing the map stops delivery to the
            // removed listeners.
            if (isRunning && subscriptionEntries != null) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Stopping real subscription for array caller '" + id + "' with selector '" + selector + "'");
                }
                List<SubscriptionEntry> activeRequests = new LinkedList<SubscriptionEntry>();
                for (SubscriptionEntry entry : subscriptionEntries) {
                    if (entry.hasSucceeded()) {
                        activeRequests.add(entry);
                    }
                }
                DeviceFactory.getInstance().getRdaService().listUnsubscribe(activeRequests.toArray(new SubscriptionEntry[0]));
                listenersMap.clear();
                isRunning = false;
            } else {
                LOGGER.error("Ignoring 'stop array subscription' call: subscritpion is not yet started");
            }
        }

        @Override
        public void exceptionOccured(String parameterName, String description, ParameterException exception) {
            Collection<ParameterValueListener> pvls = listenersMap.getValues(parameterName);
            if (pvls == null) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(parameterName + " " + exception.getMessage());
                }
            } else {
                synchronized (pvls) {
                    for (ParameterValueListener pvl : pvls) {
                        pvl.exceptionOccured(parameterName, description, exception);
                    }
                }
            }
        }

        @Override
        public void valueReceived(String parameterName, AcquiredParameterValue value) {
            Collection<ParameterValueListener> pvls = listenersMap.getValues(parameterName);
            if (pvls == null) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(parameterName + " value received while ParameterValueListener is null.");
                }
            } else {
                synchronized (pvls) {
                    for (ParameterValueListener pvl : pvls) {
                        pvl.valueReceived(parameterName, value);
                    }
                }
            }
        }
    }
}

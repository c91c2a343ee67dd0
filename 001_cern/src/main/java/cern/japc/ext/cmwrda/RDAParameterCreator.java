/*
 * Creates RDA parameters for one protocol and service and keeps track of them so caches can be
 * cleared and JMX can report them. Plain parameters are cached in a concurrent map by full
 * parameter name, so repeated requests for the same name get one shared instance. When the
 * creation characteristics carry an "arrayCallId", a new array-call parameter bound to that caller
 * is built on each call and only weakly remembered. clearAll walks both collections. A static
 * block hooks the CMW-RDA layer to the client's RBA token once per class load, and each creator
 * registers its own JMX bean.
 */
package cern.japc.ext.cmwrda;

import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.TokenExpiredException;
import cern.accsoft.security.rba.TokenFormatException;
import cern.japc.ParameterDescriptor;
import cern.japc.ParameterException;
import cern.japc.ValueDescriptor;
import cern.japc.ext.cmwrda.arraycall.ArrayCallRDAParameter;
import cern.japc.ext.cmwrda.arraycall.RDAParameterArrayCaller;
import cern.japc.factory.ParameterFactory;
import cern.japc.spi.ParameterUrl;
import cern.japc.spi.arraycall.ParameterArrayCallerManager;
import cern.japc.spi.cache.JapcCache;
import cern.japc.spi.cache.JapcCacheException;
import cern.japc.spi.factory.AdvancedParameterCreator;
import cern.japc.spi.factory.InternalParameterCharacteristics;
import cern.japc.spi.jmx.MBean;
import cern.japc.spi.jmx.MBeanRegistry;
import cern.japc.spi.provider.DescriptorProvider;
import cern.japc.transaction.TransactionalParameter;
import cern.rba.util.holder.ClientTierSubjectHolder;

import java.util.Collections;
import java.util.Properties;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RDAParameterCreator implements AdvancedParameterCreator, JapcCache {

    private static final Logger log = LoggerFactory.getLogger(RDAParameterCreator.class);
    private final String protocol;
    private final String serviceName;
    /**
     * Keyed by the full parameter name; nothing here removes entries, so each cached parameter
     * lives as long as the creator does.
     */
    private final ConcurrentMap<String, RDAParameter> parameters = new ConcurrentHashMap<>();
    /**
     * Backed by a WeakHashMap, so an array-call parameter drops out once no caller holds it. The
     * synchronized wrapper guards single calls only; iteration must hold the set's lock, as
     * clearAll does.
     */
    private final Set<ArrayCallRDAParameter> arrayCallerParametersSet = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<ArrayCallRDAParameter, Boolean>()));

    static {

        // Runs once when the class is loaded, before any creator exists, so every creator shares
        // one token listener.
        RdaRbaTokenChangeListener rdaRbaTokenChangeListener = new RdaRbaTokenChangeListener();

        // Registering before reading the current token means a token set after this line still
        // reaches the listener. Pushing the token read below covers a login that happened before
        // the class loaded.
        ClientTierSubjectHolder.addRbaTokenChangeListener(rdaRbaTokenChangeListener);
        RBAToken rbaToken = ClientTierSubjectHolder.getRbaToken();
        if (rbaToken != null) {
            try {
                rdaRbaTokenChangeListener.rbaTokenChanged(rbaToken);
            } catch (TokenFormatException e) {
                // A bad or expired token is only logged. Class loading still completes, and
                // creators work without a token being pushed to CMW-RDA.
                log.error("Failed to set the token to CMW-RDA: " + e.getMessage(), e);
            } catch (TokenExpiredException e) {
                log.error("Failed to set the token to CMW-RDA: " + e.getMessage(), e);
            }
        } else {
            if (log.isDebugEnabled()) {
                log.debug("Not setting any RBA Token to CMW (noone is logged in)");
            }
        }
    }

    /**
     * Creates a new instance of the RDA Parameter creator.
     *
     * @param config to read the creator settings from, or null if to use defaults
     */
    public RDAParameterCreator(Properties config) {
        if (config == null) {
            protocol = "unknown";
            serviceName = "unknown";
        } else {
            protocol = config.getProperty("protocol");
            serviceName = config.getProperty("serviceName");
        }
        initJmx();
    }

    public TransactionalParameter createParameter(
            ParameterUrl parameterUrl,
            ParameterDescriptor parameterDescriptor,
            ValueDescriptor valueDescriptor,
            ParameterFactory parameterFactory) throws ParameterException {
        return createRdaParameter(parameterUrl, parameterDescriptor, valueDescriptor, parameterFactory.getDescriptorProvider());
    }

    public TransactionalParameter createParameter(
            ParameterUrl parameterUrl,
            ParameterDescriptor parameterDescriptor,
            ValueDescriptor valueDescriptor,
            ParameterFactory parameterFactory,
            InternalParameterCharacteristics parameterCharacteristics) throws ParameterException {

        // Only the presence of this key selects the array-call path; its value is passed on as a
        // string through toString.
        Object arrayCallId = parameterCharacteristics.getAdditionalInformation().get("arrayCallId");
        if (arrayCallId == null) {
            return createRdaParameter(parameterUrl, parameterDescriptor, valueDescriptor, parameterFactory.getDescriptorProvider());
        } else {
            // The caller is fetched by its id string; the manager checks it is of the RDA caller type.
            RDAParameterArrayCaller rpac = ParameterArrayCallerManager.get().getArrayCaller(RDAParameterArrayCaller.class, arrayCallId.toString());
            return createRdaArrayCallerParameter(parameterUrl, parameterDescriptor, valueDescriptor, parameterFactory.getDescriptorProvider(), rpac);
        }
    }

    @Override
    public String toString() {
        return "RDA Parameter Creator (" + protocol + "://" + serviceName + ')';
    }

    public void clearAll() throws JapcCacheException {

        // Iterating the values of a ConcurrentHashMap needs no lock. A parameter added while this
        // loop runs may or may not be cleared.
        for (RDAParameter rdaParameter : parameters.values()) {
            rdaParameter.clearAll();
        }

        // Holding the set's own lock during iteration keeps a concurrent add from
        // createRdaArrayCallerParameter from raising ConcurrentModificationException.
        synchronized (arrayCallerParametersSet) {
            for (ArrayCallRDAParameter arrayCallRDAParameter : arrayCallerParametersSet) {
                arrayCallRDAParameter.clearAll();
            }
        }
    }

    private RDAParameter createRdaParameter(
            ParameterUrl parameterUrl, 
            ParameterDescriptor parameterDescriptor,
            ValueDescriptor valueDescriptor,
            DescriptorProvider descriptorProvider) {

        /*
         * avoid to create new parameters, if the one requested is already in the map
         * (the get --- putIfAbsent sequence is not atomic, but if two threads raced, only the
         * first stored instance is kept and returned to both)
         */
        RDAParameter p = parameters.get(parameterUrl.getParameterName());
        if (p == null) {
            p = new RDAParameter(parameterUrl.getParameterName());
            // Descriptors are set before putIfAbsent publishes the instance, so no other thread
            // can get a cached parameter without them.
            p.setParameterDescriptor(parameterDescriptor, descriptorProvider);
            p.setValueDescriptor(valueDescriptor, descriptorProvider);
            RDAParameter existing = parameters.putIfAbsent(parameterUrl.getParameterName(), p);
            if (existing != null) {
                p = existing;
            }
        }

        return p;
    }

    private ArrayCallRDAParameter createRdaArrayCallerParameter(
            ParameterUrl parameterUrl, 
            ParameterDescriptor parameterDescriptor,
            ValueDescriptor valueDescriptor,
            DescriptorProvider descriptorProvider,
            RDAParameterArrayCaller rpac) {

        // Not cached: each call makes a fresh instance tied to the given caller, even for a name
        // already created.
        ArrayCallRDAParameter p = new ArrayCallRDAParameter(parameterUrl.getParameterName(), rpac);

        p.setParameterDescriptor(parameterDescriptor, descriptorProvider);
        p.setValueDescriptor(valueDescriptor, descriptorProvider);
        // Recorded only so clearAll can reach it; the weak set does not keep it alive.
        arrayCallerParametersSet.add(p);

        return p;
    }

    // ***** JMX *****

    private void initJmx() {
        String protocolAndService = protocol + "://" + serviceName;
        final String myname = "cern.japc:type=ext.cmwrda,tier=client,module=creator,name=\"" + protocolAndService +'"';
        MBeanRegistry.get().registerMBean(myname, new Jmx(protocolAndService), log);
    }

    /**
     * Named after the class plus "MBean", following the standard MBean convention that exposes
     * these getters as attributes.
     */
    public interface JmxMBean {
        int getCreatedParameterNumber();
        SortedSet<String> getCreatedParameters();
        String getProtocol();
        String getServiceName();
    }
    private class Jmx implements JmxMBean, MBean {
        private final String protocolAndService;

        private Jmx(String protocolAndService) {
            this.protocolAndService = protocolAndService;
        }

        public String getDescription() {
            return "RDA Parameter Creator (" + protocolAndService + ") JMX Interface";
        }

        @Override
        public int getCreatedParameterNumber() {
            // Counts only cached plain parameters; array-call parameters are not included.
            return parameters.size();
        }
        @Override
        public SortedSet<String> getCreatedParameters() {
            // Copies the keys into a sorted snapshot, so the result does not change when
            // parameters are added later.
            return new TreeSet<String>(parameters.keySet());
        }
        @Override
        public String getProtocol() {
            return protocol;
        }
        @Override
        public String getServiceName() {
            return serviceName;
        }
    }
}

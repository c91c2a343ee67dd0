/*
 * Groups parameters so that one synchronous get reads them with a single RDA list call plus
 * separate reads. Each added parameter is sorted by its value descriptor. Constant ones are kept
 * once per name with a reference count. Non-constant ones are folded into one internal
 * device-plus-property parameter, whose InternalParameterInfo counts every whole-property or field
 * name it serves. getValue sends one GetEntry per internal parameter, then
 * distributeOneParameterValue spreads each result back into the slots of the external parameters,
 * deriving field values from the property's map value. add, remove and clear must go through this
 * class so that the base list and these structures stay in step.
 */
package cern.japc.ext.cmwrda.group;

import cern.cmw.Data;
import cern.cmw.rda.client.GetEntry;
import cern.japc.AcquiredParameterValue;
import cern.japc.FailSafeParameterValue;
import cern.japc.MapParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.Parameters;
import cern.japc.Selector;
import cern.japc.SimpleParameterValue;
import cern.japc.ext.cmwrda.DataTranslator;
import cern.japc.ext.cmwrda.DeviceFactory;
import cern.japc.ext.cmwrda.JapcRdaUtils;
import cern.japc.factory.ParameterFactory;
import cern.japc.group.FailSafeParameterValueListener;
import cern.japc.group.GroupSubscriptionHandle;
import cern.japc.group.ImmutableParameterGroup;
import cern.japc.spi.AcquiredParameterValueImpl;
import cern.japc.spi.FailSafeParameterValueImpl;
import cern.japc.spi.ParameterUrl;
import cern.japc.spi.ParameterUrlImpl;
import cern.japc.spi.group.BasicParameterGroupImpl;
import cern.japc.spi.group.GroupSubscriptionStrategyFactory;
import cern.japc.support.Descriptors;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
class RDAImmutableParameterGroup extends BasicParameterGroupImpl implements
        ImmutableParameterGroup {

    private static Logger LOGGER = LoggerFactory.getLogger(RDAImmutableParameterGroup.class);

    /**
     * Shared by all instances and used only to build internal device-plus-property parameters in
     * addNonConstantParameter.
     */
    private static ParameterFactory factory = ParameterFactory.newInstance();

    /**
     * Reference count per constant parameter name: adding the same name twice stores 2, and the
     * name leaves the map and the list only when a remove finds the count at 1.
     */
    private final Map<String, Integer> constantParametersMap = Collections.synchronizedMap(new HashMap<String, Integer>());

    /**
     * Keyed by internal device-plus-property name; each value records which external names (the
     * whole property or name#field) that internal parameter serves, and how often each was added.
     */
    private final Map<String, InternalParameterInfo> nonConstantParametersMap = Collections.synchronizedMap(new HashMap<String, InternalParameterInfo>());

    /**
     * Holds each distinct constant name once, in first-add order, so getValue reads it only once
     * however often it was added.
     */
    private final List<Parameter> constantParameters = new LinkedList<Parameter>();

    /**
     * Read-only view of constantParameters given to callers; it reflects later adds and removes
     * rather than being a snapshot.
     */
    private final List<Parameter> unmodifiableConstantParameters = Collections.unmodifiableList(constantParameters);

    /**
     * Holds one internal parameter per distinct device-plus-property, in first-add order; getValue
     * pairs index i of this list with index i of its GetEntry array.
     */
    private final List<Parameter> nonConstantParameters = new LinkedList<Parameter>();

    private final List<Parameter> unmodifiableNonConstantParameters = Collections.unmodifiableList(nonConstantParameters);

    public RDAImmutableParameterGroup(String name, GroupSubscriptionStrategyFactory groupingStrategyFactory) {
        super(name, groupingStrategyFactory);
    }

    public RDAImmutableParameterGroup(GroupSubscriptionStrategyFactory groupingStrategyFactory) {
        super(null, groupingStrategyFactory);
    }

    public RDAImmutableParameterGroup(String name) {
        super(name, null);
    }

    /**
     * An omitted name or strategy factory is passed to the base class as null.
     */
    public RDAImmutableParameterGroup() {
        super(null, null);
    }

    public List<Parameter> getConstantParameters() {
        return unmodifiableConstantParameters;
    }

    public List<Parameter> getNonConstantParameters() {
        return unmodifiableNonConstantParameters;
    }

    @Override
    public synchronized void add(Parameter parameter) {
        // The base list is updated first, then the parameter is classified and counted here; get
        // and set only see it once both steps have run.
        super.add(parameter);
        addParameter(parameter);
    }

    @Override
    public synchronized void addAll(Parameter[] parameters) {
        super.addAll(parameters);
        for (Parameter parameter : parameters) {
            addParameter(parameter);
        }
    }

    @Override
    public synchronized void remove(Parameter parameter) {
        // If the parameter was never counted here, removeParameter only logs a warning, and the
        // base class removal still stands.
        super.remove(parameter);
        removeParameter(parameter);
    }

    @Override
    public synchronized void removeAll(Parameter[] parameters) {
        throw new UnsupportedOperationException("removeAll is not supported yet");
    }

    @Override
    public synchronized void clear() {
        // All four structures are emptied together, so no internal parameter is still fetched for
        // names that have left the group.
        super.clear();
        constantParametersMap.clear();
        nonConstantParametersMap.clear();
        constantParameters.clear();
        nonConstantParameters.clear();
    }

    @Override
    public FailSafeParameterValue[] getValue(Selector selector) {
        // Execute a get for the non-constant part ...
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getValue synchronous for RDA parameter group with selector " + selector);
        }
        // Slot indices follow the inherited unmodifiableParameterGroup, which the distribute
        // methods walk to find each external name.
        FailSafeParameterValue[] getResult = new FailSafeParameterValue[unmodifiableParameterGroup.size()];
        if (nonConstantParameters.size() > 0) {
            // Create GetEntries
            GetEntry[] getEntries = new GetEntry[nonConstantParameters.size()];
            // One context built from the selector is shared by every entry of the list call.
            Data ctx = JapcRdaUtils.createContextData(selector);
            List<String> cmwParameterNames = new LinkedList<String>();
            // Entry i is built from nonConstantParameters.get(i); the loop after listGet relies on
            // this pairing to name each result.
            for (int i = 0; i < nonConstantParameters.size(); i++) {
            	Parameter p = nonConstantParameters.get(i);
        		cmwParameterNames.add(p.getName());
	            GetEntry getEntry = new GetEntry(p.getDeviceName(), p.getPropertyName());
	            getEntry.setCycleSelector(JapcRdaUtils.convertSelectorAsString(selector));
	            getEntry.setContext(ctx);
	            getEntries[i] = getEntry;
            }
            // 	Make a list GET
            DeviceFactory.getInstance().getRdaService().listGet(getEntries);
            for (int i=0; i < getEntries.length; i++) {
            	GetEntry entry = getEntries[i];
            	FailSafeParameterValue fspv;
            	// An entry counts as failed only when it reports no success and also carries an
            	// exception; any other entry is translated from its value.
            	if (!entry.hasSucceeded() && entry.getException() != null) {
		            String parameterName = nonConstantParameters.get(i).getName();
		            String errorMsg = "Failed to get value of parameter: " + parameterName;
            		ParameterException pe = new ParameterException(errorMsg, entry.getException());
            		fspv = new FailSafeParameterValueImpl(parameterName, pe);
            	} else {
            		AcquiredParameterValue apv = DataTranslator.createParameterValue(entry.getValue(), selector, nonConstantParameters.get(i));
            		fspv = new FailSafeParameterValueImpl(apv);
            	}
			    // The internal device-plus-property name is passed, so one fetched value feeds
			    // every whole-property and field slot it serves.
			    distributeOneParameterValue(nonConstantParameters.get(i).getName(), fspv, getResult);
            }
        }
        // Constant parameters are not part of the list call; each is read on its own, and a
        // ParameterException becomes a failed value for that name instead of aborting the group.
        for (Parameter p : constantParameters) {
            FailSafeParameterValue fspv;
            try {
                AcquiredParameterValue apv = p.getValue(selector);
                fspv = new FailSafeParameterValueImpl(apv);
            } catch (ParameterException pe) {
                fspv = new FailSafeParameterValueImpl(p.getName(), pe);
            }

            distributeOneParameterValue(p.getName(), fspv, getResult);
        }

        return getResult;
    }

    @Override
    public void getValue(Selector selector, FailSafeParameterValueListener listener) {
        // JAPCTODO implement getValue(Selector selector, FailSafeParameterValueListener listener)
        throw new UnsupportedOperationException();
    }

    @Override
    public GroupSubscriptionHandle createSubscription(Selector selector, FailSafeParameterValueListener listener) {
        return new RDAGroupSubscriptionHandle(this, selector, listener, getGroupingStrategyFactory());
    }

    /**
     * Maps an internal name to the external names it serves; a name not in
     * nonConstantParametersMap, such as a constant parameter's, maps to a one-element set of
     * itself. The set is a copy, so callers can keep it while parameters are added or removed.
     */
    Set<String> getServicedParameters(String internalParameterName) {
        InternalParameterInfo intParInfo = nonConstantParametersMap.get(internalParameterName);
        if (intParInfo == null) {
            Set<String> set = new HashSet<String>();
            set.add(internalParameterName);
            return set;
        } else {
            return intParInfo.getServicesParameters();
        }
    }

    /**
     * True while at least one added parameter with this exact name is counted as constant.
     */
    boolean isConstantParameter(String externalParameterName) {
        return (constantParametersMap.get(externalParameterName) != null);
    }

    /**
     * Constant parameters keep their full name; others reduce to the device-plus-property name, so
     * every field of one property gives the same key that nonConstantParametersMap uses.
     */
    static String getInternalParameterName(Parameter parameter) {
        if (Descriptors.isConstant(parameter.getValueDescriptor())) {
            return parameter.getName();
        } else {
            return getParameterNameWithoutField(parameter.getName());
        }
    }

    private static String getParameterNameWithoutField(String parameterName) {
        ParameterUrl url = new ParameterUrlImpl(parameterName);
        return url.getDevicePlusProperty();
    }

    /**
     * The non-constant lookup is tried first; only a name that is not an internal non-constant
     * parameter is matched against constant names, and a name known to neither changes nothing.
     */
    void distributeOneParameterValue(String parameterName, FailSafeParameterValue value,
            FailSafeParameterValue[] result) {
        if (!distributeNonConstantParameterValue(parameterName, value, result)) {
            distributeConstantParameterValue(parameterName, value, result);
        }
    }

    private boolean distributeNonConstantParameterValue(String parameterName, FailSafeParameterValue value,
            FailSafeParameterValue[] result) {
        InternalParameterInfo intParInfo = nonConstantParametersMap.get(parameterName);
        if (intParInfo == null) {
            return false;
        }

        // Caches one value per external name, so repeated slots for the same name share a single
        // derived value.
        Map<String, FailSafeParameterValue> derivedValues = new HashMap<String, FailSafeParameterValue>();
        Set<String> servicedParameters = intParInfo.getServicesParameters();
        // A failure is copied to every serviced name; a success is stored only under the internal
        // name, and field values are derived lazily in the loop below.
        if (value.getException() != null) {
        	// Set all serviced parameters with the top Exception
            for (String servParName : servicedParameters) {
                derivedValues.put(servParName, value);
            }
        } else {
            derivedValues.put(parameterName, value);
        }

        for (int i = 0; i < unmodifiableParameterGroup.size(); i++) {
            // Filled slots are skipped, so a value placed earlier, such as a merge failure from
            // setValue, is not overwritten.
            if (result[i] != null) {
                continue;
            }
            String extParName = unmodifiableParameterGroup.get(i).getName();
            if (servicedParameters.contains(extParName)) {
                FailSafeParameterValue val = derivedValues.get(extParName);
                // No cached value means this slot is a field name: the field taken from the
                // external name is read out of the property's map value. Example: if internal N
                // has the value {a:1}, slot N#a gets an acquired value for a with the property's
                // header, while N#b gets a failed value saying field b is missing.
                if (val == null) {
                    String fieldName = Parameters.extractPropertyField(extParName);
                    SimpleParameterValue fieldSpv = ((MapParameterValue) value.getValue()).get(fieldName);
                    if (fieldSpv == null) {
                        val = new FailSafeParameterValueImpl(extParName, new ParameterException("Field '" + fieldName
                                + "' is missing in the value of " + parameterName));
                    } else {
                        AcquiredParameterValueImpl fieldApv = new AcquiredParameterValueImpl(extParName, fieldSpv);
                        // Copies the property value's header, so each field value carries the same
                        // acquisition header as the whole property.
                        fieldApv.setHeader(value.getHeader());
                        val = new FailSafeParameterValueImpl(fieldApv);
                    }
                    derivedValues.put(extParName, val);
                }
                result[i] = val;
            }
        }

        // Returns true whenever the name is known here, even if no slot matched, so the constant
        // path is not tried as well.
        return true;
	}

    private boolean distributeConstantParameterValue(String parameterName, FailSafeParameterValue value,
            FailSafeParameterValue[] result) {
        // Only the presence of the name matters here; the count itself is not used.
        Integer count = constantParametersMap.get(parameterName);
        if (count == null) {
            return false;
        }

        for (int i = 0; i < unmodifiableParameterGroup.size(); i++) {
            if (result[i] != null) {
                continue;
            }
            String extParName = unmodifiableParameterGroup.get(i).getName();
            // Exact name match: every still-empty slot with that name gets the same value object.
            if (parameterName.equals(extParName)) {
                result[i] = value;
            }
        }

        return true;
    }

    private void addParameter(Parameter parameter) {
        // Constant-ness comes from the value descriptor, and removeParameter applies the same
        // test, so a parameter is removed from the structure it was counted in.
        if (Descriptors.isConstant(parameter.getValueDescriptor())) {
            addConstantParameter(parameter);
        } else {
            addNonConstantParameter(parameter);
        }
    }

    private void addNonConstantParameter(Parameter parameter) {
        // Example: adding N#a, then N#b, then N#a again creates one internal parameter N with
        // counts {N#a:2, N#b:1}; a name without a field is counted under the internal name itself.
        ParameterUrl url = new ParameterUrlImpl(parameter.getName());
        String intParName = url.getDevicePlusProperty();
        InternalParameterInfo intParInfo = nonConstantParametersMap.get(intParName);
        if (intParInfo != null) {
            intParInfo.addField(url.getFieldName());
        } else {
            try {
    			// The internal parameter is created only on first use of its device-plus-property
    			// name; if creation throws, the error is logged and the external parameter is not
    			// tracked here.
    			Parameter intPar = factory.newParameter(intParName);
    			intParInfo = new InternalParameterInfo(intPar);
    			intParInfo.addField(url.getFieldName());
    			nonConstantParametersMap.put(intParName, intParInfo);
    			nonConstantParameters.add(intPar);
    		} catch (ParameterException e) {
    			// should never happen ...
    			LOGGER.error("This exception should never happen", e);
    		}
        }
    }

    private void addConstantParameter(Parameter parameter) {
        Integer count = constantParametersMap.get(parameter.getName());
        // A repeated name only raises the count, so constantParameters keeps one entry per name.
        if (count != null) {
            constantParametersMap.put(parameter.getName(), count + 1);

        } else {
            constantParametersMap.put(parameter.getName(), 1);
            constantParameters.add(parameter);
        }
    }

    private void removeParameter(Parameter parameter) {
        if (Descriptors.isConstant(parameter.getValueDescriptor())) {
            removeConstantParameter(parameter);
        } else {
            removeNonConstantParameter(parameter);
        }
    }

    private void removeNonConstantParameter(Parameter parameter) {
        ParameterUrl url = new ParameterUrlImpl(parameter.getName());
        String intParName = url.getDevicePlusProperty();
        InternalParameterInfo intParInfo = nonConstantParametersMap.get(intParName);
        if (intParInfo == null) {
            LOGGER.warn("Trying to remove non-existent parameter " + parameter.getName());
            return;
        } else {
            // Decrements the count for this field name; a null field stands for the whole
            // property.
            intParInfo.removeField(url.getFieldName());
        }
        // The internal parameter is dropped from the map and the list only once no field or
        // whole-property reference remains.
        if (intParInfo.isNotUsed()) {
            nonConstantParametersMap.remove(intParName);
            nonConstantParameters.remove(intParInfo.parameter);
        }
    }

    private void removeConstantParameter(Parameter parameter) {
        Integer count = constantParametersMap.get(parameter.getName());
        if (count == null) {
            LOGGER.warn("Trying to remove non-existent parameter " + parameter.getName());
            return;
        }
        // Only the last reference removes the name from the map and the list; earlier removes just
        // decrement the count.
        if (count == 1) {
            constantParametersMap.remove(parameter.getName());
            constantParameters.remove(parameter);
        } else {
            constantParametersMap.put(parameter.getName(), count - 1);
        }
    }

    /**
     * Bookkeeping for one internal device-plus-property parameter: the external names it serves
     * and how many times each was added. Each method locks the plain HashMap itself.
     */
    static class InternalParameterInfo {

        /**
         * The internal parameter built by the factory; its name is the prefix of every serviced
         * name.
         */
        private final Parameter parameter;

        /**
         * Key is the internal name, or internal name + '#' + field; value is the number of adds
         * for that key.
         */
        private final Map<String, Integer> servicedParameters = new HashMap<String, Integer>();

        private InternalParameterInfo(Parameter parameter) {
            this.parameter = parameter;
        }

        String getParameterName() {
            return parameter.getName();
        }

        void addField(String field) {
            // A null field means the whole property and is counted under the internal name itself,
            // e.g. N; field x gives N#x.
            String fullParameterName = field == null ? parameter.getName() : (parameter.getName() + '#' + field);
            synchronized (servicedParameters) {
                Integer count = servicedParameters.get(fullParameterName);
                if (count == null) {
                    servicedParameters.put(fullParameterName, 1);
                } else {
                    servicedParameters.put(fullParameterName, count + 1);
                }
            }

        }

        void removeField(String field) {
            String fullParameterName = field == null ? parameter.getName() : (parameter.getName() + '#' + field);
            synchronized (servicedParameters) {
                Integer count = servicedParameters.get(fullParameterName);
                if (count == null) {
                    // Unknown names are logged and ignored, so a remove with no matching add never
                    // pushes a count below 1.
                    LOGGER.warn("Trying to remove non-existing field (" + field + ") from parameter "
                            + getParameterName());
                    return;
                }
                if (count == 1) {
                    servicedParameters.remove(fullParameterName);
                } else {
                    servicedParameters.put(fullParameterName, count - 1);
                }
            }
        }

        /**
         * True once every serviced name has been removed; removeNonConstantParameter then drops
         * the internal parameter.
         */
        boolean isNotUsed() {
            synchronized (servicedParameters) {
                return servicedParameters.isEmpty();
            }
        }

        /**
         * Returns a snapshot of the map's keys, taken under the map's lock.
         */
        Set<String> getServicesParameters() {
            synchronized (servicedParameters) {
                return new HashSet<String>(servicedParameters.keySet());
            }
        }

    }

}

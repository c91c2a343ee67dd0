/*
 * Adds synchronous group SET to the RDA parameter group. setValue first merges each external value
 * into one value per internal parameter with mergeParameterValue, so values for several fields of
 * one property become a single map. doArraySet then writes all non-constant internal parameters in
 * one RDA list call, and doConstantParamSet sets each constant parameter on its own. Failures are
 * keyed by internal name and spread back to external slots through distributeOneParameterValue,
 * and slots left empty echo the submitted value. Asynchronous SET throws
 * UnsupportedOperationException.
 */
package cern.japc.ext.cmwrda.group;

import cern.cmw.Data;
import cern.cmw.rda.client.SetEntry;
import cern.japc.FailSafeParameterValue;
import cern.japc.MapParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.Parameters;
import cern.japc.Selector;
import cern.japc.SimpleParameterValue;
import cern.japc.Type;
import cern.japc.ext.cmwrda.DataTranslator;
import cern.japc.ext.cmwrda.DeviceFactory;
import cern.japc.ext.cmwrda.JapcRdaUtils;
import cern.japc.group.FailSafeParameterValueListener;
import cern.japc.group.ParameterGroup;
import cern.japc.spi.FailSafeParameterValueImpl;
import cern.japc.spi.group.GroupSubscriptionStrategyFactory;
import cern.japc.spi.value.MapParameterValueImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class RDAParameterGroup extends RDAImmutableParameterGroup implements ParameterGroup {

    public RDAParameterGroup(String name, GroupSubscriptionStrategyFactory groupingStrategyFactory) {
        super(name, groupingStrategyFactory);
    }

    public RDAParameterGroup(GroupSubscriptionStrategyFactory groupingStrategyFactory) {
        super(groupingStrategyFactory);
    }

    public RDAParameterGroup(String name) {
        super(name);
    }

    public RDAParameterGroup() {
        super();
    }

    @Override
    public FailSafeParameterValue[] setValue(Selector selector, ParameterValue[] values) {
        // Values must pair one-to-one with getParameters() by index; a size mismatch fails before
        // anything is merged or sent.
        if (values.length != getParameters().length) {
            throw new IllegalArgumentException("Values size differs from the size of parameter group");
        }
        FailSafeParameterValue[] result = new FailSafeParameterValue[values.length];
        Map<String, ParameterValue> constParValues = new HashMap<String, ParameterValue>();
        Map<String, ParameterValue> nonConstParValues = new HashMap<String, ParameterValue>();
        for (int i = 0; i < getParameters().length; i++) {
            String extParName = getParameters()[i].getName();
            // Merging is keyed by the internal name, so all fields of one non-constant property
            // build a single value.
            String intParName = getInternalParameterName(getParameters()[i]);
            // Constant-ness is read from the counts kept on add, splitting the values between the
            // two write paths.
            Map<String, ParameterValue> intParValues =
                    isConstantParameter(extParName) ? constParValues : nonConstParValues;
            try {
                // A null value skips that parameter: nothing is merged or sent for it, and its
                // slot ends as null unless a failure for its property is distributed to it.
                if (values[i] != null) {
                    ParameterValue pv = mergeParameterValue(
                            intParName, intParValues.get(intParName), extParName, values[i]);
                    intParValues.put(intParName, pv);
                }
            } catch (ParameterException pe) {
                // A conflicting value fails only its own slot; the value already merged for the
                // property is still sent, and the filled slot is skipped later during
                // distribution.
                result[i] = new FailSafeParameterValueImpl(extParName, pe);
            }
        }
        // Problems are keyed by internal name, which is what distributeOneParameterValue expects.
        Map<String, ParameterException> problems = doSet(nonConstParValues, constParValues, selector);

        for (Map.Entry<String, ParameterException> entry : problems.entrySet()) {
            distributeOneParameterValue(entry.getKey(),
                    new FailSafeParameterValueImpl(entry.getKey(), entry.getValue()), result);
        }
        // Any slot without a failure reports success by echoing the submitted value under its
        // external name.
        for (int i = 0; i < result.length; i++) {
            if (result[i] == null) {
                result[i] = (values[i] == null) ? null : new FailSafeParameterValueImpl(
                        getParameters()[i].getName(), values[i] );
            }
        }
        return result;
    }

    @Override
    public void setValue(Selector selector, ParameterValue[] values,
            FailSafeParameterValueListener listener) {
        throw new UnsupportedOperationException("Async SET is not supported by RDA parameter group");
    }

    private Map<String, ParameterException> doSet(Map<String, ParameterValue> nonConstParValues,
            Map<String, ParameterValue> constParValues, Selector selector) {
        // The non-constant list SET runs before the constant sets, and the problems from both are
        // returned in one map.
        Map<String, ParameterException> problems = doArraySet(nonConstParValues, selector);
        problems.putAll(doConstantParamSet(constParValues, selector));
        return problems;
    }

    private Map<String, ParameterException> doArraySet(Map<String, ParameterValue> nonConstParValues, Selector selector) {
        Map<String, ParameterException> problems = new HashMap<String, ParameterException>();
        // Create SetEntries
        List<String> parNames = new ArrayList<String>(nonConstParValues.size());
        List<SetEntry> setEntryList = new ArrayList<SetEntry>(nonConstParValues.size());
        Data ctx = JapcRdaUtils.createContextData(selector);
        // Make List of SetEntries
        for (int i = 0; i < getNonConstantParameters().size(); i++) {
        	Parameter p = getNonConstantParameters().get(i);
            ParameterValue parValue = nonConstParValues.get(p.getName());
            if (parValue != null) {
            		parNames.add(p.getName());
	                SetEntry setEntry = new SetEntry(p.getDeviceName(), p.getPropertyName(),
	                		DataTranslator.createDataForParameterValue(parValue, p));
	                setEntry.setCycleSelector(JapcRdaUtils.convertSelectorAsString(selector));
	                setEntry.setContext(ctx);
	                setEntryList.add(setEntry);
            }
        }
        SetEntry[] setEntries = setEntryList.toArray(new SetEntry[setEntryList.size()]);
        // 	Make a list SET
        DeviceFactory.getInstance().getRdaService().listSet(setEntries);
        // Check for problems
        int i = 0;
        for (SetEntry setEntry : setEntries) {
        	if (!setEntry.hasSucceeded() && setEntry.getException() != null) {
	            String errorMsg = "Failed to set value of parameter: " + parNames.get(i);
	            ParameterException pe = new ParameterException(errorMsg, setEntry.getException());
	            problems.put(parNames.get(i), pe);
        	}
            i++;
        }
        return problems;
	}

	private Map<String, ParameterException> doConstantParamSet(Map<String, ParameterValue> constParValues, Selector selector) {
        Map<String, ParameterException> problems = new HashMap<String, ParameterException>();
        // Each constant parameter is set on its own; a ParameterException is recorded under its
        // name and the loop goes on.
        for (Parameter p : this.getConstantParameters()) {
            try {
                ParameterValue parValue = constParValues.get(p.getName());
                if (parValue != null) {
                    p.setValue(selector, parValue);
                }
            } catch (ParameterException pe) {
                problems.put(p.getName(), pe);
            }
        }
        return problems;
    }

    /**
     * Combines a new external value with the value already gathered for its internal parameter, or
     * throws ParameterException when their shapes or contents clash. An empty field part counts as
     * no field. Accepted: a first whole SIMPLE or MAP value as given; a first field value, wrapped
     * into a one-field map; a first field value for an internal name that itself has a field;
     * equal whole SIMPLE values; whole MAP values merged field by field; a field value put into an
     * existing map; equal field SIMPLE values.
     */
    static ParameterValue mergeParameterValue(String intParName, ParameterValue existingPv, String extParName,
            ParameterValue newPv) throws ParameterException {

        String intParField = Parameters.extractPropertyField(intParName);
        intParField = "".equals(intParField) ? null : intParField;
        String extParField = Parameters.extractPropertyField(extParName);
        extParField = "".equals(extParField) ? null : extParField;

        if (existingPv == null) {
            if (intParField == null) {
                if (extParField == null) {
                    if (newPv.getType() == Type.SIMPLE || newPv.getType() == Type.MAP) {
                        return newPv;
                    }
                } else {
                    if (newPv.getType() == Type.SIMPLE) {
                        // Example: a first value 5 for field a of a field-less internal name
                        // becomes the map {a:5}, so a later field b or a whole map can be merged
                        // into it.
                        return new MapParameterValueImpl(new String[] { extParField },
                                new SimpleParameterValue[] { (SimpleParameterValue) newPv });
                    }
                }
            } else {
                // The internal name already has a field, which happens for constant parameters
                // keyed by their full name; only a simple value for a field name fits.
                if (extParField != null && newPv.getType() == Type.SIMPLE) {
                    return newPv;
                }
            }
        } else {
            if (existingPv.getType() == Type.SIMPLE && intParField == null && newPv.getType() == Type.SIMPLE
                    && extParField == null && existingPv.equals(newPv)) {
                return existingPv;
            }
            // Whole maps merge field by field: {a:1} then {a:1,c:3} gives {a:1,c:3}, while {a:2}
            // throws. The existing map object is changed in place and returned.
            if (existingPv.getType() == Type.MAP && intParField == null && newPv.getType() == Type.MAP
                    && extParField == null) {
                MapParameterValue existingMpv = (MapParameterValue) existingPv;
                MapParameterValue newMpv = (MapParameterValue) newPv;
                for (String fieldName : newMpv.getNames()) {
                    SimpleParameterValue existingSpv = existingMpv.get(fieldName);
                    SimpleParameterValue newSpv = newMpv.get(fieldName);
                    if (existingSpv == null) {
                        existingMpv.put(fieldName, newSpv);
                    } else if (!existingSpv.equals(newSpv)) {
                        throw new ParameterException("Bad value for parameter " + extParName);
                    }
                }
                return existingMpv;
            }
            // A field value is added to an existing map, or must equal the value already held for
            // that field.
            if (existingPv.getType() == Type.MAP && intParField == null && newPv.getType() == Type.SIMPLE
                    && extParField != null) {
                MapParameterValue existingMpv = (MapParameterValue) existingPv;
                SimpleParameterValue newSpv = (SimpleParameterValue) newPv;
                SimpleParameterValue existingSpv = existingMpv.get(extParField);
                if (existingSpv == null) {
                    existingMpv.put(extParField, newSpv);
                } else if (!existingSpv.equals(newSpv)) {
                    throw new ParameterException("Bad value for parameter " + extParName);
                }
                return existingMpv;
            }
            if (existingPv.getType() == Type.SIMPLE && intParField != null
                    && newPv.getType() == Type.SIMPLE && extParField != null) {

                SimpleParameterValue existingSpv = (SimpleParameterValue) existingPv;
                SimpleParameterValue newSpv = (SimpleParameterValue) newPv;
                if (existingSpv.equals(newSpv)) {
                    return existingPv;
                }
            }
        }

        // Every case not returned above ends here, e.g. a MAP for a field name or a second,
        // unequal whole SIMPLE value.
        throw new ParameterException("Bad value for parameter " + extParName);
    }
}

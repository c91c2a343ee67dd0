/*
 * Stores values in memory, keyed by the parameter name joined to the selector's string form, and
 * hands them back wrapped as acquired values; a get for a key never set wraps a null value.
 */
package cern.japc.ext.remote.dummy;

import cern.japc.AcquiredParameterValue;
import cern.japc.ParameterValue;
import cern.japc.Selector;
import cern.japc.ext.remote.spi.SetGetService;
import cern.japc.spi.AcquiredParameterValueImpl;

import java.util.HashMap;
import java.util.Map;

public class DummySetGetService implements SetGetService {

    private final Map<Object, ParameterValue> values;

    public DummySetGetService() {
        this.values = new HashMap<Object, ParameterValue>();
    }

    /**
     * @see cern.japc.ext.remote.spi.SetGetService#getValue(java.lang.String, cern.japc.Selector)
     */
    @Override
    public AcquiredParameterValue getValue(String parameterName, Selector selector) {
        // The key must equal the one built in setValue, so a selector whose string form differs
        // misses and yields a wrapper around null.
        ParameterValue val = values.get(this.tokey(parameterName, selector));
        return new AcquiredParameterValueImpl(parameterName, val);
    }

    /**
     * @see cern.japc.ext.remote.spi.SetGetService#setValue(java.lang.String, cern.japc.Selector, cern.japc.ParameterValue)
     */
    @Override
    public void setValue(String parameterName, Selector selector, ParameterValue value) {
        values.put(this.tokey(parameterName, selector), value);
    }

    /**
     * A selector whose toString is "X" with name "DEV/P" gives the key "DEV/P@X"; a null selector
     * gives "DEV/P@null".
     */
    private Object tokey(String parameterName, Selector selector) {
        return parameterName + "@" + selector;
    }

}

/*
 * Turns an incoming map parameter into a map of six decoded string fields. The raw bytes under the
 * "value" key are run through fgcStatus62.decode, and each getter result is placed in the slot
 * whose VALUE_NAMES entry names it. The descriptor methods report the same names, count and
 * per-entry descriptors (all fgcStringValueDescriptor), so callers can inspect the shape before
 * any value arrives. Writing is not supported: the send adapter always throws.
 */
package cern.fgc.japc.descriptors.values;

import cern.fgc.japc.status.fgcStatus62;
import cern.japc.MapDescriptor;
import cern.japc.MapParameterValue;
import cern.japc.ParameterValue;
import cern.japc.SimpleDescriptor;
import cern.japc.SimpleParameterValue;
import cern.japc.Type;
import cern.japc.spi.adaptation.ParameterValueReceivedAdapter;
import cern.japc.spi.adaptation.ParameterValueSentAdapter;
import cern.japc.spi.value.MapParameterValueImpl;
import cern.japc.spi.value.SimpleParameterValueImpl;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class fgcSub_62ValueDescriptor implements MapDescriptor, ParameterValueReceivedAdapter, ParameterValueSentAdapter {
    
    private static final SimpleDescriptor STATE_OP_DESCRIPTOR = new fgcStringValueDescriptor();

    private static final SimpleDescriptor STATE_PLL_DESCRIPTOR = new fgcStringValueDescriptor();

    private static final SimpleDescriptor ST_FAULTS_DESCRIPTOR = new fgcStringValueDescriptor();

    private static final SimpleDescriptor ST_LATCHED_DESCRIPTOR = new fgcStringValueDescriptor();

    private static final SimpleDescriptor ST_UNLATCHED_DESCRIPTOR = new fgcStringValueDescriptor();

    private static final SimpleDescriptor ST_WARNINGS_DESCRIPTOR = new fgcStringValueDescriptor();

    /**
     * The array position of each name is the index adaptValueReceived writes that field to.
     * getNames and size read this same array, so the reported shape and the built result stay
     * aligned only while the two orders match.
     */
    private static final String[] VALUE_NAMES = new String[] {
        "STATE_OP",
        "STATE_PLL",
        "ST_FAULTS",
        "ST_LATCHED",
        "ST_UNLATCHED",
        "ST_WARNINGS",
    };

    public Type getType() {
        return Type.MAP;
    }

    public String[] getNames() {
        return VALUE_NAMES;
    }

    public int size() {
        // Always equal to VALUE_NAMES.length, which is 6 here.
        return VALUE_NAMES.length;
    }

    public boolean isConstant() {
        return false;
    }

    /**
     * Returns the shared static descriptor for a known name and null for an unknown one. Passing
     * null throws NullPointerException, because name.equals is called directly.
     */
    public SimpleDescriptor get(final String name) {
        
        if (name.equals("STATE_OP"))
            return STATE_OP_DESCRIPTOR;
        else
        if (name.equals("STATE_PLL"))
            return STATE_PLL_DESCRIPTOR;
        else
        if (name.equals("ST_FAULTS"))
            return ST_FAULTS_DESCRIPTOR;
        else
        if (name.equals("ST_LATCHED"))
            return ST_LATCHED_DESCRIPTOR;
        else
        if (name.equals("ST_UNLATCHED"))
            return ST_UNLATCHED_DESCRIPTOR;
        else
        if (name.equals("ST_WARNINGS"))
            return ST_WARNINGS_DESCRIPTOR;
        else
            return null;
    }

    public ParameterValue adaptValueReceived(final ParameterValue value) {
        
        fgcStatus62 status = new fgcStatus62();
        // A non-map value throws ClassCastException here, before the try is entered, so it is not
        // wrapped like decode errors are.
        MapParameterValue mapValue = (MapParameterValue) value;
        SimpleParameterValue[] values = new SimpleParameterValue[VALUE_NAMES.length];
        
        // The payload is taken from the single "value" entry and read through a DataInputStream
        // over its byte array.
        SimpleParameterValue subValue = mapValue.get("value");

        try {
            // status holds nothing useful until this call returns. Every getter read below depends
            // on decode having completed first.
            status.decode(new DataInputStream(new ByteArrayInputStream(subValue.getBytes())));

            // Create an instance of the SimpleParameterValue object corresponding to the specification of the field STATE_OP
            SimpleParameterValue STATE_OPValue = new SimpleParameterValueImpl();
            STATE_OPValue.setString(status.getSTATE_OP());
            // Each slot index equals the position of its name in VALUE_NAMES. For example,
            // values[5] holds ST_WARNINGS, which is VALUE_NAMES[5].
            values[0] = STATE_OPValue;

            // Create an instance of the SimpleParameterValue object corresponding to the specification of the field STATE_PLL
            SimpleParameterValue STATE_PLLValue = new SimpleParameterValueImpl();
            STATE_PLLValue.setString(status.getSTATE_PLL());
            values[1] = STATE_PLLValue;

            // Create an instance of the SimpleParameterValue object corresponding to the specification of the field ST_FAULTS
            SimpleParameterValue ST_FAULTSValue = new SimpleParameterValueImpl();
            ST_FAULTSValue.setString(status.getST_FAULTS());
            values[2] = ST_FAULTSValue;

            // Create an instance of the SimpleParameterValue object corresponding to the specification of the field ST_LATCHED
            SimpleParameterValue ST_LATCHEDValue = new SimpleParameterValueImpl();
            ST_LATCHEDValue.setString(status.getST_LATCHED());
            values[3] = ST_LATCHEDValue;

            // Create an instance of the SimpleParameterValue object corresponding to the specification of the field ST_UNLATCHED
            SimpleParameterValue ST_UNLATCHEDValue = new SimpleParameterValueImpl();
            ST_UNLATCHEDValue.setString(status.getST_UNLATCHED());
            values[4] = ST_UNLATCHEDValue;

            // Create an instance of the SimpleParameterValue object corresponding to the specification of the field ST_WARNINGS
            SimpleParameterValue ST_WARNINGSValue = new SimpleParameterValueImpl();
            ST_WARNINGSValue.setString(status.getST_WARNINGS());
            values[5] = ST_WARNINGSValue;
        } catch (Exception e) {

            // Any exception in the try, including one from decode, is rethrown as a
            // RuntimeException, with the original message appended straight after the fixed text.
            throw new RuntimeException("Exception while decoding SUB" + e.getMessage());
        }

        // Names and values are passed as parallel arrays, so the result has one entry per name.
        return new MapParameterValueImpl(VALUE_NAMES, values);
    }

    public ParameterValue adaptValueSent(final ParameterValue value) {
        
        // Always throws, so this parameter can only be read.
        throw new RuntimeException("SUB is read-only");
    }
}

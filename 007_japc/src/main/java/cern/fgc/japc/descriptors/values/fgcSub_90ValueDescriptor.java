/*
 * Exposes the two status strings ST_FAULTS and ST_WARNINGS as a map-typed descriptor, and turns a
 * received map value into that map. adaptValueReceived takes the byte array in the incoming
 * "value" entry and has fgcStatus90 decode it. It then copies each decoded string into a new
 * simple value, placed at the index that matches the name's position in VALUE_NAMES. The
 * descriptors and the name array are static, so all instances share them, and writes are rejected.
 */
package cern.fgc.japc.descriptors.values;

import cern.fgc.japc.status.fgcStatus90;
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

public class fgcSub_90ValueDescriptor implements MapDescriptor, ParameterValueReceivedAdapter,
        ParameterValueSentAdapter {

    private static final SimpleDescriptor ST_FAULTS_DESCRIPTOR;
    private static final SimpleDescriptor ST_WARNINGS_DESCRIPTOR;

    /**
     * Entry order here fixes the map layout: adaptValueReceived stores ST_FAULTS at index 0 and
     * ST_WARNINGS at index 1, so reordering the names means reordering those slots too.
     */
    private static final String[] VALUE_NAMES;

    static {

        ST_FAULTS_DESCRIPTOR = new fgcStringValueDescriptor();
        ST_WARNINGS_DESCRIPTOR = new fgcStringValueDescriptor();

        VALUE_NAMES = new String[] {
                "ST_FAULTS",
                "ST_WARNINGS",
        };

    }

    //---------------------------------------------------------------------------------------------------------
    // Descriptor methods
    //---------------------------------------------------------------------------------------------------------

    public Type getType() {
        return Type.MAP;
    }

    public String[] getNames() {
        // Hands out the shared static array itself, not a copy, so a caller that writes into it
        // changes the names for every instance.
        return VALUE_NAMES;
    }

    public int size() {
        return VALUE_NAMES.length;
    }

    public boolean isConstant() {
        return false;
    }

    /**
     * Matches names exactly and case-sensitively; any other name yields null, and a null name
     * throws NullPointerException from equals.
     */
    public SimpleDescriptor get(String valueName) {

        if (valueName.equals("ST_FAULTS")) {
            return ST_FAULTS_DESCRIPTOR;
        }
        if (valueName.equals("ST_WARNINGS")) {
            return ST_WARNINGS_DESCRIPTOR;
        }

        return null;
    }

    //---------------------------------------------------------------------------------------------------------
    // ParameterValueReceivedAdapter method
    //---------------------------------------------------------------------------------------------------------

    public ParameterValue adaptValueReceived(ParameterValue dynamicParameterValue) {

        fgcStatus90 status = new fgcStatus90();
        // A non-map argument throws ClassCastException here, before the try block, so it is not
        // wrapped.
        MapParameterValue mapParameterValue = (MapParameterValue) dynamicParameterValue;
        SimpleParameterValue[] values = new SimpleParameterValue[VALUE_NAMES.length];
        SimpleParameterValue byteArrayValue = mapParameterValue.get("value");

        try {
            // Any failure while decoding or filling values, such as EOFException on a too-short
            // byte array, is caught below and rethrown as a RuntimeException.
            status.decode(new DataInputStream(new ByteArrayInputStream(byteArrayValue.getBytes())));

            SimpleParameterValue ST_FAULTS = new SimpleParameterValueImpl();
            ST_FAULTS.setString(status.getST_FAULTS());
            values[0] = ST_FAULTS;

            SimpleParameterValue ST_WARNINGS = new SimpleParameterValueImpl();
            ST_WARNINGS.setString(status.getST_WARNINGS());
            values[1] = ST_WARNINGS;

        } catch (Exception e) {
            // Only the caught exception's message text is kept, appended right after "SUB" with no
            // separator.
            throw new RuntimeException("Exception while decoding SUB" + e.getMessage());
        }

        return new MapParameterValueImpl(VALUE_NAMES, values);
    }

    //---------------------------------------------------------------------------------------------------------
    // ParameterValueSentAdapter method
    //---------------------------------------------------------------------------------------------------------

    public ParameterValue adaptValueSent(ParameterValue fgcParameterValue) {
        // Unconditionally throws, so this parameter can only be read.
        throw new RuntimeException("SUB is read-only");
    }
}

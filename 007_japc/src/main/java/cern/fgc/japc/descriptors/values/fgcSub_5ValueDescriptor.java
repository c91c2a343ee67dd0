package cern.fgc.japc.descriptors.values;

import cern.fgc.japc.status.fgcStatus5;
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

/**
 * Read-only map view of the SUB value. The raw bytes are decoded through fgcStatus5 and exposed as
 * seven named simple values.
 */
public class fgcSub_5ValueDescriptor implements MapDescriptor, ParameterValueReceivedAdapter, ParameterValueSentAdapter {
    
    private static final SimpleDescriptor CLIENT_COUNT_DESCRIPTOR = new fgcIntValueDescriptor();

    private static final SimpleDescriptor COMPILE_TIME_DESCRIPTOR = new fgcIntValueDescriptor();

    private static final SimpleDescriptor ST_FAULTS_DESCRIPTOR = new fgcStringValueDescriptor();

    private static final SimpleDescriptor ST_UNLATCHED_DESCRIPTOR = new fgcStringValueDescriptor();

    private static final SimpleDescriptor ST_WARNINGS_DESCRIPTOR = new fgcStringValueDescriptor();

    private static final SimpleDescriptor TCP_LOAD_DESCRIPTOR = new fgcIntValueDescriptor();

    private static final SimpleDescriptor UDP_PUB_LOAD_DESCRIPTOR = new fgcIntValueDescriptor();

    /**
     * This order is the contract for adaptValueReceived, which fills values[] by position and
     * pairs it with this array. A name added or moved here must move to the same index there.
     */
    private static final String[] VALUE_NAMES = new String[] {
        "CLIENT_COUNT",
        "COMPILE_TIME",
        "ST_FAULTS",
        "ST_UNLATCHED",
        "ST_WARNINGS",
        "TCP_LOAD",
        "UDP_PUB_LOAD",
    };

    public Type getType() {
        return Type.MAP;
    }

    /**
     * Returns the shared static array itself, so callers must not modify it.
     */
    public String[] getNames() {
        return VALUE_NAMES;
    }

    public int size() {
        return VALUE_NAMES.length;
    }

    public boolean isConstant() {
        return false;
    }

    /**
     * Unknown names return null. A null name throws NullPointerException.
     */
    public SimpleDescriptor get(final String name) {
        
        if (name.equals("CLIENT_COUNT"))
            return CLIENT_COUNT_DESCRIPTOR;
        else
        if (name.equals("COMPILE_TIME"))
            return COMPILE_TIME_DESCRIPTOR;
        else
        if (name.equals("ST_FAULTS"))
            return ST_FAULTS_DESCRIPTOR;
        else
        if (name.equals("ST_UNLATCHED"))
            return ST_UNLATCHED_DESCRIPTOR;
        else
        if (name.equals("ST_WARNINGS"))
            return ST_WARNINGS_DESCRIPTOR;
        else
        if (name.equals("TCP_LOAD"))
            return TCP_LOAD_DESCRIPTOR;
        else
        if (name.equals("UDP_PUB_LOAD"))
            return UDP_PUB_LOAD_DESCRIPTOR;
        else
            return null;
    }

    public ParameterValue adaptValueReceived(final ParameterValue value) {
        
        fgcStatus5 status = new fgcStatus5();
        // A value that is not a map fails here with ClassCastException. This is outside the try,
        // so it is not wrapped like decode failures.
        MapParameterValue mapValue = (MapParameterValue) value;
        SimpleParameterValue[] values = new SimpleParameterValue[VALUE_NAMES.length];
        
        // The encoded payload is read from the entry named "value".
        SimpleParameterValue subValue = mapValue.get("value");

        try {
            status.decode(new DataInputStream(new ByteArrayInputStream(subValue.getBytes())));

            // Create an instance of the SimpleParameterValue object corresponding to the specification of the field CLIENT_COUNT
            SimpleParameterValue CLIENT_COUNTValue = new SimpleParameterValueImpl();
            CLIENT_COUNTValue.setInt(status.getCLIENT_COUNT());
            values[0] = CLIENT_COUNTValue;

            // Create an instance of the SimpleParameterValue object corresponding to the specification of the field COMPILE_TIME
            SimpleParameterValue COMPILE_TIMEValue = new SimpleParameterValueImpl();
            COMPILE_TIMEValue.setLong(status.getCOMPILE_TIME());
            values[1] = COMPILE_TIMEValue;

            // Create an instance of the SimpleParameterValue object corresponding to the specification of the field ST_FAULTS
            SimpleParameterValue ST_FAULTSValue = new SimpleParameterValueImpl();
            ST_FAULTSValue.setString(status.getST_FAULTS());
            values[2] = ST_FAULTSValue;

            // Create an instance of the SimpleParameterValue object corresponding to the specification of the field ST_UNLATCHED
            SimpleParameterValue ST_UNLATCHEDValue = new SimpleParameterValueImpl();
            ST_UNLATCHEDValue.setString(status.getST_UNLATCHED());
            values[3] = ST_UNLATCHEDValue;

            // Create an instance of the SimpleParameterValue object corresponding to the specification of the field ST_WARNINGS
            SimpleParameterValue ST_WARNINGSValue = new SimpleParameterValueImpl();
            ST_WARNINGSValue.setString(status.getST_WARNINGS());
            values[4] = ST_WARNINGSValue;

            // Create an instance of the SimpleParameterValue object corresponding to the specification of the field TCP_LOAD
            SimpleParameterValue TCP_LOADValue = new SimpleParameterValueImpl();
            TCP_LOADValue.setLong(status.getTCP_LOAD());
            values[5] = TCP_LOADValue;

            // Create an instance of the SimpleParameterValue object corresponding to the specification of the field UDP_PUB_LOAD
            SimpleParameterValue UDP_PUB_LOADValue = new SimpleParameterValueImpl();
            UDP_PUB_LOADValue.setLong(status.getUDP_PUB_LOAD());
            values[6] = UDP_PUB_LOADValue;
        } catch (Exception e) {

            // Any decode or conversion failure ends the call with no partial map. Only the cause's
            // message is carried into the new exception.
            throw new RuntimeException("Exception while decoding SUB" + e.getMessage());
        }

        // Names and values have the same length, seven, and are paired index by index.
        return new MapParameterValueImpl(VALUE_NAMES, values);
    }

    public ParameterValue adaptValueSent(final ParameterValue value) {
        
        // Always throws, so this property can never be written through this descriptor.
        throw new RuntimeException("SUB is read-only");
    }
}

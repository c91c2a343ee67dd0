/*
 * Describes a read-only map value of eighteen named entries and turns a received status block into
 * that map. adaptValueReceived takes the byte array under the "value" entry of the incoming map
 * and has fgcStatus53 decode it. It then copies each decoded field into its own simple value,
 * placed at the same index its name has in VALUE_NAMES: five entries are floats and thirteen are
 * strings. getNames, size and get expose the same names so a client can look up the kind of each
 * entry, and adaptValueSent refuses every send.
 */
package cern.fgc.japc.descriptors.values;

import cern.fgc.japc.status.fgcStatus53;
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
 * fgcSub_53ValueDescriptor: fgc status 53.
 */

public class fgcSub_53ValueDescriptor
        implements MapDescriptor, ParameterValueReceivedAdapter, ParameterValueSentAdapter {

    /**
     * One shared descriptor per map entry; get hands out these same static instances to every
     * caller, and each one's float or string kind matches the setter used for that entry in
     * adaptValueReceived.
     */
    private final static SimpleDescriptor B_MEAS_DESCRIPTOR = new fgcFloatValueDescriptor();
    private final static SimpleDescriptor I_MEAS_DESCRIPTOR = new fgcFloatValueDescriptor();
    private final static SimpleDescriptor REF_DESCRIPTOR = new fgcFloatValueDescriptor();
    private final static SimpleDescriptor STATE_OP_DESCRIPTOR = new fgcStringValueDescriptor();
    private final static SimpleDescriptor STATE_PC_DESCRIPTOR = new fgcStringValueDescriptor();
    private final static SimpleDescriptor STATE_PLL_DESCRIPTOR = new fgcStringValueDescriptor();
    private final static SimpleDescriptor STATE_REG_DESCRIPTOR = new fgcStringValueDescriptor();
    private final static SimpleDescriptor STATE_VS_DESCRIPTOR = new fgcStringValueDescriptor();
    private final static SimpleDescriptor ST_DCCT_A_DESCRIPTOR = new fgcStringValueDescriptor();
    private final static SimpleDescriptor ST_DCCT_B_DESCRIPTOR = new fgcStringValueDescriptor();
    private final static SimpleDescriptor ST_FAULTS_DESCRIPTOR = new fgcStringValueDescriptor();
    private final static SimpleDescriptor ST_LATCHED_DESCRIPTOR = new fgcStringValueDescriptor();
    private final static SimpleDescriptor ST_MEAS_A_DESCRIPTOR = new fgcStringValueDescriptor();
    private final static SimpleDescriptor ST_MEAS_B_DESCRIPTOR = new fgcStringValueDescriptor();
    private final static SimpleDescriptor ST_UNLATCHED_DESCRIPTOR = new fgcStringValueDescriptor();
    private final static SimpleDescriptor ST_WARNINGS_DESCRIPTOR = new fgcStringValueDescriptor();
    private final static SimpleDescriptor V_MEAS_DESCRIPTOR = new fgcFloatValueDescriptor();
    private final static SimpleDescriptor V_REF_DESCRIPTOR = new fgcFloatValueDescriptor();

    /**
     * Order matters: adaptValueReceived fills subvalues by position and pairs them with this
     * array, so index 0 is B_MEAS and index 17 is V_REF; inserting or reordering a name here
     * requires moving the matching block there.
     */
    private final static String[] VALUE_NAMES = {
            "B_MEAS",
            "I_MEAS",
            "REF",
            "STATE_OP",
            "STATE_PC",
            "STATE_PLL",
            "STATE_REG",
            "STATE_VS",
            "ST_DCCT_A",
            "ST_DCCT_B",
            "ST_FAULTS",
            "ST_LATCHED",
            "ST_MEAS_A",
            "ST_MEAS_B",
            "ST_UNLATCHED",
            "ST_WARNINGS",
            "V_MEAS",
            "V_REF"
    };

    @Override
    public Type getType() {
        return Type.MAP;
    }

    /**
     * Returns the names of the map entries
     */
    @Override
    public String[] getNames() {
        // The shared static array itself is returned, so a caller that writes into it would change
        // the names seen by every instance and by adaptValueReceived.
        return VALUE_NAMES;
    }

    /**
     * Returns the number of elements in the map
     */
    @Override
    public int size() {
        // Always 18, the length of VALUE_NAMES, which also sizes the subvalues array built on
        // receipt.
        return VALUE_NAMES.length;
    }

    @Override
    public boolean isConstant() {
        return false;
    }

    /**
     * Retrieve the descriptor for a map component.
     *
     * @param name Name of the map component
     * @return The corresponding map component descriptor or null if the requested name is not supported
     */
    public SimpleDescriptor get(String name) {
        // Matching is exact and case-sensitive, and name must not be null, since name.equals would
        // then throw NullPointerException. The chain tests the same eighteen names as VALUE_NAMES,
        // so a name added there needs a branch here too.
        if (name.equals("B_MEAS")) {
            return B_MEAS_DESCRIPTOR;
        } else if (name.equals("I_MEAS")) {
            return I_MEAS_DESCRIPTOR;
        } else if (name.equals("REF")) {
            return REF_DESCRIPTOR;
        } else if (name.equals("STATE_OP")) {
            return STATE_OP_DESCRIPTOR;
        } else if (name.equals("STATE_PC")) {
            return STATE_PC_DESCRIPTOR;
        } else if (name.equals("STATE_PLL")) {
            return STATE_PLL_DESCRIPTOR;
        } else if (name.equals("STATE_REG")) {
            return STATE_REG_DESCRIPTOR;
        } else if (name.equals("STATE_VS")) {
            return STATE_VS_DESCRIPTOR;
        } else if (name.equals("ST_DCCT_A")) {
            return ST_DCCT_A_DESCRIPTOR;
        } else if (name.equals("ST_DCCT_B")) {
            return ST_DCCT_B_DESCRIPTOR;
        } else if (name.equals("ST_FAULTS")) {
            return ST_FAULTS_DESCRIPTOR;
        } else if (name.equals("ST_LATCHED")) {
            return ST_LATCHED_DESCRIPTOR;
        } else if (name.equals("ST_MEAS_A")) {
            return ST_MEAS_A_DESCRIPTOR;
        } else if (name.equals("ST_MEAS_B")) {
            return ST_MEAS_B_DESCRIPTOR;
        } else if (name.equals("ST_UNLATCHED")) {
            return ST_UNLATCHED_DESCRIPTOR;
        } else if (name.equals("ST_WARNINGS")) {
            return ST_WARNINGS_DESCRIPTOR;
        } else if (name.equals("V_MEAS")) {
            return V_MEAS_DESCRIPTOR;
        } else if (name.equals("V_REF")) {
            return V_REF_DESCRIPTOR;
        } else {
            return null;
        }
    }

    public ParameterValue adaptValueReceived(ParameterValue pval) {
        // A new decoder is made on each call, so no decoded state carries over from one received
        // value to the next.
        fgcStatus53 status = new fgcStatus53();

        // The cast sits outside the try block, so a value that is not a map fails with an
        // unwrapped ClassCastException rather than the message built below.
        MapParameterValue mapValue = (MapParameterValue) pval;
        SimpleParameterValue[] subvalues = new SimpleParameterValue[VALUE_NAMES.length];

        // Only the "value" entry is read; its bytes are the encoded status block handed to decode.
        SimpleParameterValue statusField = mapValue.get("value");
        try {
            // decode must run before any getter below, since the getters read the fields it fills
            // in.
            status.decode(new DataInputStream(new ByteArrayInputStream(statusField.getBytes())));

            // Each entry gets its own SimpleParameterValueImpl; reusing one object would leave
            // every slot pointing at the last value set.
            SimpleParameterValue v = new SimpleParameterValueImpl();
            v.setFloat(status.getB_MEAS());
            subvalues[0] = v;

            v = new SimpleParameterValueImpl();
            v.setFloat(status.getI_MEAS());
            subvalues[1] = v;

            v = new SimpleParameterValueImpl();
            v.setFloat(status.getREF());
            subvalues[2] = v;

            // Indices 3 to 15 hold the thirteen string fields, in the same order as VALUE_NAMES.
            v = new SimpleParameterValueImpl();
            v.setString(status.getSTATE_OP());
            subvalues[3] = v;

            v = new SimpleParameterValueImpl();
            v.setString(status.getSTATE_PC());
            subvalues[4] = v;

            v = new SimpleParameterValueImpl();
            v.setString(status.getSTATE_PLL());
            subvalues[5] = v;

            v = new SimpleParameterValueImpl();
            v.setString(status.getSTATE_REG());
            subvalues[6] = v;

            v = new SimpleParameterValueImpl();
            v.setString(status.getSTATE_VS());
            subvalues[7] = v;

            v = new SimpleParameterValueImpl();
            v.setString(status.getST_DCCT_A());
            subvalues[8] = v;

            v = new SimpleParameterValueImpl();
            v.setString(status.getST_DCCT_B());
            subvalues[9] = v;

            v = new SimpleParameterValueImpl();
            v.setString(status.getST_FAULTS());
            subvalues[10] = v;

            v = new SimpleParameterValueImpl();
            v.setString(status.getST_LATCHED());
            subvalues[11] = v;

            v = new SimpleParameterValueImpl();
            v.setString(status.getST_MEAS_A());
            subvalues[12] = v;

            v = new SimpleParameterValueImpl();
            v.setString(status.getST_MEAS_B());
            subvalues[13] = v;

            v = new SimpleParameterValueImpl();
            v.setString(status.getST_UNLATCHED());
            subvalues[14] = v;

            v = new SimpleParameterValueImpl();
            v.setString(status.getST_WARNINGS());
            subvalues[15] = v;

            // Indices 16 and 17 switch back to floats for V_MEAS and V_REF.
            v = new SimpleParameterValueImpl();
            v.setFloat(status.getV_MEAS());
            subvalues[16] = v;

            v = new SimpleParameterValueImpl();
            v.setFloat(status.getV_REF());
            subvalues[17] = v;

        } catch (Exception e) {
            // Any decoding or getter failure becomes a RuntimeException whose message is
            // "Exception while decoding SUB" followed directly by the original message; the
            // original exception is not attached as its cause.
            throw new RuntimeException("Exception while decoding SUB" + e.getMessage());
        }

        // Names and values are paired by index, which is why the two arrays must keep the same
        // order and length.
        return new MapParameterValueImpl(VALUE_NAMES, subvalues);
    }


    public ParameterValue adaptValueSent(ParameterValue pval) {
        // Every attempt to send a value fails; this descriptor only converts incoming data.
        throw new RuntimeException("SUB is read-only");
    }

}

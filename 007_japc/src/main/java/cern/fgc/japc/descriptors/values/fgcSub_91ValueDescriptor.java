/*
 * Describes an eleven-entry map of status readings: five floats (I_MEAS, I_REF, REF_MEAS, V_MEAS,
 * V_REF) and six strings, and builds that map from a received value. adaptValueReceived reads the
 * byte array in the incoming "value" entry and decodes it with fgcStatus91. It copies each getter
 * result into a new simple value at the slot whose index matches the name's position in
 * VALUE_NAMES. The static descriptors, each chosen to match the setter used for its entry, and the
 * static name array are shared by all instances, and writes are refused.
 */
package cern.fgc.japc.descriptors.values;

import cern.fgc.japc.status.fgcStatus91;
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

public class fgcSub_91ValueDescriptor implements MapDescriptor, ParameterValueReceivedAdapter,
        ParameterValueSentAdapter {

    private static final SimpleDescriptor I_MEAS_DESCRIPTOR;
    private static final SimpleDescriptor I_REF_DESCRIPTOR;
    private static final SimpleDescriptor REF_MEAS_DESCRIPTOR;
    private static final SimpleDescriptor STATE_OP_DESCRIPTOR;
    private static final SimpleDescriptor STATE_PC_DESCRIPTOR;
    private static final SimpleDescriptor STATE_VS_DESCRIPTOR;
    private static final SimpleDescriptor ST_FAULTS_DESCRIPTOR;
    private static final SimpleDescriptor ST_UNLATCHED_DESCRIPTOR;
    private static final SimpleDescriptor ST_WARNINGS_DESCRIPTOR;
    private static final SimpleDescriptor V_MEAS_DESCRIPTOR;
    private static final SimpleDescriptor V_REF_DESCRIPTOR;

    private static final String[] VALUE_NAMES;

    static {

        // Each descriptor's kind must agree with adaptValueReceived: entries filled with setFloat
        // get fgcFloatValueDescriptor, and entries filled with setString get
        // fgcStringValueDescriptor.
        I_MEAS_DESCRIPTOR = new fgcFloatValueDescriptor();
        I_REF_DESCRIPTOR = new fgcFloatValueDescriptor();
        REF_MEAS_DESCRIPTOR = new fgcFloatValueDescriptor();
        STATE_OP_DESCRIPTOR = new fgcStringValueDescriptor();
        STATE_PC_DESCRIPTOR = new fgcStringValueDescriptor();
        STATE_VS_DESCRIPTOR = new fgcStringValueDescriptor();
        ST_FAULTS_DESCRIPTOR = new fgcStringValueDescriptor();
        ST_UNLATCHED_DESCRIPTOR = new fgcStringValueDescriptor();
        ST_WARNINGS_DESCRIPTOR = new fgcStringValueDescriptor();
        V_MEAS_DESCRIPTOR = new fgcFloatValueDescriptor();
        V_REF_DESCRIPTOR = new fgcFloatValueDescriptor();

        // Names are in alphabetical order, and their positions are the value indexes used below;
        // for example, STATE_VS is position 5 and is stored in values[5]. Inserting a name means
        // shifting every later index.
        VALUE_NAMES = new String[] {
                "I_MEAS",
                "I_REF",
                "REF_MEAS",
                "STATE_OP",
                "STATE_PC",
                "STATE_VS",
                "ST_FAULTS",
                "ST_UNLATCHED",
                "ST_WARNINGS",
                "V_MEAS",
                "V_REF",
        };

    }

    //---------------------------------------------------------------------------------------------------------
    // Descriptor methods
    //---------------------------------------------------------------------------------------------------------

    public Type getType() {
        return Type.MAP;
    }

    public String[] getNames() {
        // Returns the static array itself, so changes made through it are seen by all instances.
        return VALUE_NAMES;
    }

    public int size() {
        return VALUE_NAMES.length;
    }

    public boolean isConstant() {
        return false;
    }

    /**
     * Tests names one by one with exact, case-sensitive equals; an unknown name returns null, and
     * a null name throws NullPointerException.
     */
    public SimpleDescriptor get(String valueName) {

        if (valueName.equals("I_MEAS")) {
            return I_MEAS_DESCRIPTOR;
        }
        if (valueName.equals("I_REF")) {
            return I_REF_DESCRIPTOR;
        }
        if (valueName.equals("REF_MEAS")) {
            return REF_MEAS_DESCRIPTOR;
        }
        if (valueName.equals("STATE_OP")) {
            return STATE_OP_DESCRIPTOR;
        }
        if (valueName.equals("STATE_PC")) {
            return STATE_PC_DESCRIPTOR;
        }
        if (valueName.equals("STATE_VS")) {
            return STATE_VS_DESCRIPTOR;
        }
        if (valueName.equals("ST_FAULTS")) {
            return ST_FAULTS_DESCRIPTOR;
        }
        if (valueName.equals("ST_UNLATCHED")) {
            return ST_UNLATCHED_DESCRIPTOR;
        }
        if (valueName.equals("ST_WARNINGS")) {
            return ST_WARNINGS_DESCRIPTOR;
        }
        if (valueName.equals("V_MEAS")) {
            return V_MEAS_DESCRIPTOR;
        }
        if (valueName.equals("V_REF")) {
            return V_REF_DESCRIPTOR;
        }

        return null;
    }

    //---------------------------------------------------------------------------------------------------------
    // ParameterValueReceivedAdapter method
    //---------------------------------------------------------------------------------------------------------

    public ParameterValue adaptValueReceived(ParameterValue dynamicParameterValue) {

        fgcStatus91 status = new fgcStatus91();
        // A value that is not a map throws ClassCastException here, outside the try, so it reaches
        // the caller unwrapped.
        MapParameterValue mapParameterValue = (MapParameterValue) dynamicParameterValue;
        // Sized from VALUE_NAMES so there is exactly one slot per name; all eleven are filled only
        // if decoding succeeds.
        SimpleParameterValue[] values = new SimpleParameterValue[VALUE_NAMES.length];
        SimpleParameterValue byteArrayValue = mapParameterValue.get("value");

        try {
            // The whole byte array is decoded before any value is built, and the map is only
            // created after every slot is set, so a decoding error never yields a partial map.
            status.decode(new DataInputStream(new ByteArrayInputStream(byteArrayValue.getBytes())));

            SimpleParameterValue I_MEAS = new SimpleParameterValueImpl();
            I_MEAS.setFloat(status.getI_MEAS());
            values[0] = I_MEAS;

            SimpleParameterValue I_REF = new SimpleParameterValueImpl();
            I_REF.setFloat(status.getI_REF());
            values[1] = I_REF;

            SimpleParameterValue REF_MEAS = new SimpleParameterValueImpl();
            REF_MEAS.setFloat(status.getREF_MEAS());
            values[2] = REF_MEAS;

            SimpleParameterValue STATE_OP = new SimpleParameterValueImpl();
            STATE_OP.setString(status.getSTATE_OP());
            values[3] = STATE_OP;

            SimpleParameterValue STATE_PC = new SimpleParameterValueImpl();
            STATE_PC.setString(status.getSTATE_PC());
            values[4] = STATE_PC;

            SimpleParameterValue STATE_VS = new SimpleParameterValueImpl();
            STATE_VS.setString(status.getSTATE_VS());
            values[5] = STATE_VS;

            SimpleParameterValue ST_FAULTS = new SimpleParameterValueImpl();
            ST_FAULTS.setString(status.getST_FAULTS());
            values[6] = ST_FAULTS;

            SimpleParameterValue ST_UNLATCHED = new SimpleParameterValueImpl();
            ST_UNLATCHED.setString(status.getST_UNLATCHED());
            values[7] = ST_UNLATCHED;

            SimpleParameterValue ST_WARNINGS = new SimpleParameterValueImpl();
            ST_WARNINGS.setString(status.getST_WARNINGS());
            values[8] = ST_WARNINGS;

            SimpleParameterValue V_MEAS = new SimpleParameterValueImpl();
            V_MEAS.setFloat(status.getV_MEAS());
            values[9] = V_MEAS;

            SimpleParameterValue V_REF = new SimpleParameterValueImpl();
            V_REF.setFloat(status.getV_REF());
            values[10] = V_REF;

        } catch (Exception e) {
            // Any exception from decoding or from the getters, such as EOFException on a short
            // array, becomes a RuntimeException whose message is "SUB" directly followed by the
            // cause's message.
            throw new RuntimeException("Exception while decoding SUB" + e.getMessage());
        }

        // Pairs VALUE_NAMES[i] with values[i], so both arrays must stay the same length and order.
        return new MapParameterValueImpl(VALUE_NAMES, values);
    }

    //---------------------------------------------------------------------------------------------------------
    // ParameterValueSentAdapter method
    //---------------------------------------------------------------------------------------------------------

    public ParameterValue adaptValueSent(ParameterValue fgcParameterValue) {
        // Always throws; this property accepts no writes.
        throw new RuntimeException("SUB is read-only");
    }
}

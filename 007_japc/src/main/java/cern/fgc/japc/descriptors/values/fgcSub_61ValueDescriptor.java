package cern.fgc.japc.descriptors.values;

import cern.fgc.japc.status.fgcStatus61;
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
 * Read-only map view of the SUB value. The bytes are decoded through fgcStatus61 into twenty named
 * int, float and string fields.
 */
public class fgcSub_61ValueDescriptor implements MapDescriptor, ParameterValueReceivedAdapter, ParameterValueSentAdapter {
    
    /**
     * Each descriptor's type must agree with the setter used for the same field in
     * adaptValueReceived. The first four fields use int, I_MEAS, I_REF, V_MEAS and V_REF use
     * float, and all others use string.
     */
    private static final SimpleDescriptor EVENT_GROUP_DESCRIPTOR = new fgcIntValueDescriptor();

    private static final SimpleDescriptor I_DIFF_MA_DESCRIPTOR = new fgcIntValueDescriptor();

    private static final SimpleDescriptor I_EARTH_PCNT_DESCRIPTOR = new fgcIntValueDescriptor();

    private static final SimpleDescriptor I_ERR_MA_DESCRIPTOR = new fgcIntValueDescriptor();

    private static final SimpleDescriptor I_MEAS_DESCRIPTOR = new fgcFloatValueDescriptor();

    private static final SimpleDescriptor I_REF_DESCRIPTOR = new fgcFloatValueDescriptor();

    private static final SimpleDescriptor STATE_OP_DESCRIPTOR = new fgcStringValueDescriptor();

    private static final SimpleDescriptor STATE_PC_DESCRIPTOR = new fgcStringValueDescriptor();

    private static final SimpleDescriptor STATE_PLL_DESCRIPTOR = new fgcStringValueDescriptor();

    private static final SimpleDescriptor STATE_VS_DESCRIPTOR = new fgcStringValueDescriptor();

    private static final SimpleDescriptor ST_DCCT_A_DESCRIPTOR = new fgcStringValueDescriptor();

    private static final SimpleDescriptor ST_DCCT_B_DESCRIPTOR = new fgcStringValueDescriptor();

    private static final SimpleDescriptor ST_FAULTS_DESCRIPTOR = new fgcStringValueDescriptor();

    private static final SimpleDescriptor ST_LATCHED_DESCRIPTOR = new fgcStringValueDescriptor();

    private static final SimpleDescriptor ST_MEAS_A_DESCRIPTOR = new fgcStringValueDescriptor();

    private static final SimpleDescriptor ST_MEAS_B_DESCRIPTOR = new fgcStringValueDescriptor();

    private static final SimpleDescriptor ST_UNLATCHED_DESCRIPTOR = new fgcStringValueDescriptor();

    private static final SimpleDescriptor ST_WARNINGS_DESCRIPTOR = new fgcStringValueDescriptor();

    private static final SimpleDescriptor V_MEAS_DESCRIPTOR = new fgcFloatValueDescriptor();

    private static final SimpleDescriptor V_REF_DESCRIPTOR = new fgcFloatValueDescriptor();

    /**
     * This order is the contract for adaptValueReceived: values[i] must hold the field named
     * VALUE_NAMES[i]. With twenty entries, indices run 0 to 19, so inserting a name shifts every
     * later index in that method.
     */
    private static final String[] VALUE_NAMES = new String[] {
        "EVENT_GROUP",
        "I_DIFF_MA",
        "I_EARTH_PCNT",
        "I_ERR_MA",
        "I_MEAS",
        "I_REF",
        "STATE_OP",
        "STATE_PC",
        "STATE_PLL",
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
        "V_REF",
    };

    public Type getType() {
        return Type.MAP;
    }

    public String[] getNames() {
        // Returns the shared static array itself, so callers must not modify it.
        return VALUE_NAMES;
    }

    public int size() {
        return VALUE_NAMES.length;
    }

    public boolean isConstant() {
        return false;
    }

    /**
     * The match is exact and case-sensitive via String.equals, so names must be spelled as in
     * VALUE_NAMES. Unknown names return null, and a null name throws NullPointerException.
     */
    public SimpleDescriptor get(final String name) {
        
        if (name.equals("EVENT_GROUP"))
            return EVENT_GROUP_DESCRIPTOR;
        else
        if (name.equals("I_DIFF_MA"))
            return I_DIFF_MA_DESCRIPTOR;
        else
        if (name.equals("I_EARTH_PCNT"))
            return I_EARTH_PCNT_DESCRIPTOR;
        else
        if (name.equals("I_ERR_MA"))
            return I_ERR_MA_DESCRIPTOR;
        else
        if (name.equals("I_MEAS"))
            return I_MEAS_DESCRIPTOR;
        else
        if (name.equals("I_REF"))
            return I_REF_DESCRIPTOR;
        else
        if (name.equals("STATE_OP"))
            return STATE_OP_DESCRIPTOR;
        else
        if (name.equals("STATE_PC"))
            return STATE_PC_DESCRIPTOR;
        else
        if (name.equals("STATE_PLL"))
            return STATE_PLL_DESCRIPTOR;
        else
        if (name.equals("STATE_VS"))
            return STATE_VS_DESCRIPTOR;
        else
        if (name.equals("ST_DCCT_A"))
            return ST_DCCT_A_DESCRIPTOR;
        else
        if (name.equals("ST_DCCT_B"))
            return ST_DCCT_B_DESCRIPTOR;
        else
        if (name.equals("ST_FAULTS"))
            return ST_FAULTS_DESCRIPTOR;
        else
        if (name.equals("ST_LATCHED"))
            return ST_LATCHED_DESCRIPTOR;
        else
        if (name.equals("ST_MEAS_A"))
            return ST_MEAS_A_DESCRIPTOR;
        else
        if (name.equals("ST_MEAS_B"))
            return ST_MEAS_B_DESCRIPTOR;
        else
        if (name.equals("ST_UNLATCHED"))
            return ST_UNLATCHED_DESCRIPTOR;
        else
        if (name.equals("ST_WARNINGS"))
            return ST_WARNINGS_DESCRIPTOR;
        else
        if (name.equals("V_MEAS"))
            return V_MEAS_DESCRIPTOR;
        else
        if (name.equals("V_REF"))
            return V_REF_DESCRIPTOR;
        else
            return null;
    }

    public ParameterValue adaptValueReceived(final ParameterValue value) {
        
        fgcStatus61 status = new fgcStatus61();
        // A value that is not a map fails here with ClassCastException. This is outside the try,
        // so it is not wrapped in the decoding message.
        MapParameterValue mapValue = (MapParameterValue) value;
        // The array is sized from VALUE_NAMES, so a new field needs a name here and a matching
        // slot below. Otherwise a null entry or an out-of-range index results.
        SimpleParameterValue[] values = new SimpleParameterValue[VALUE_NAMES.length];
        
        // The encoded payload is read from the entry named "value".
        SimpleParameterValue subValue = mapValue.get("value");

        try {
            status.decode(new DataInputStream(new ByteArrayInputStream(subValue.getBytes())));

            // Create an instance of the SimpleParameterValue object corresponding to the specification of the field EVENT_GROUP
            SimpleParameterValue EVENT_GROUPValue = new SimpleParameterValueImpl();
            EVENT_GROUPValue.setInt(status.getEVENT_GROUP());
            values[0] = EVENT_GROUPValue;

            // Create an instance of the SimpleParameterValue object corresponding to the specification of the field I_DIFF_MA
            SimpleParameterValue I_DIFF_MAValue = new SimpleParameterValueImpl();
            I_DIFF_MAValue.setInt(status.getI_DIFF_MA());
            values[1] = I_DIFF_MAValue;

            // Create an instance of the SimpleParameterValue object corresponding to the specification of the field I_EARTH_PCNT
            SimpleParameterValue I_EARTH_PCNTValue = new SimpleParameterValueImpl();
            I_EARTH_PCNTValue.setInt(status.getI_EARTH_PCNT());
            values[2] = I_EARTH_PCNTValue;

            // Create an instance of the SimpleParameterValue object corresponding to the specification of the field I_ERR_MA
            SimpleParameterValue I_ERR_MAValue = new SimpleParameterValueImpl();
            I_ERR_MAValue.setInt(status.getI_ERR_MA());
            values[3] = I_ERR_MAValue;

            // Create an instance of the SimpleParameterValue object corresponding to the specification of the field I_MEAS
            SimpleParameterValue I_MEASValue = new SimpleParameterValueImpl();
            // From here, indices 4 and 5 are float fields. Indices 6 to 17 are strings, and 18 and
            // 19 are floats again.
            I_MEASValue.setFloat(status.getI_MEAS());
            values[4] = I_MEASValue;

            // Create an instance of the SimpleParameterValue object corresponding to the specification of the field I_REF
            SimpleParameterValue I_REFValue = new SimpleParameterValueImpl();
            I_REFValue.setFloat(status.getI_REF());
            values[5] = I_REFValue;

            // Create an instance of the SimpleParameterValue object corresponding to the specification of the field STATE_OP
            SimpleParameterValue STATE_OPValue = new SimpleParameterValueImpl();
            STATE_OPValue.setString(status.getSTATE_OP());
            values[6] = STATE_OPValue;

            // Create an instance of the SimpleParameterValue object corresponding to the specification of the field STATE_PC
            SimpleParameterValue STATE_PCValue = new SimpleParameterValueImpl();
            STATE_PCValue.setString(status.getSTATE_PC());
            values[7] = STATE_PCValue;

            // Create an instance of the SimpleParameterValue object corresponding to the specification of the field STATE_PLL
            SimpleParameterValue STATE_PLLValue = new SimpleParameterValueImpl();
            STATE_PLLValue.setString(status.getSTATE_PLL());
            values[8] = STATE_PLLValue;

            // Create an instance of the SimpleParameterValue object corresponding to the specification of the field STATE_VS
            SimpleParameterValue STATE_VSValue = new SimpleParameterValueImpl();
            STATE_VSValue.setString(status.getSTATE_VS());
            values[9] = STATE_VSValue;

            // Create an instance of the SimpleParameterValue object corresponding to the specification of the field ST_DCCT_A
            SimpleParameterValue ST_DCCT_AValue = new SimpleParameterValueImpl();
            ST_DCCT_AValue.setString(status.getST_DCCT_A());
            values[10] = ST_DCCT_AValue;

            // Create an instance of the SimpleParameterValue object corresponding to the specification of the field ST_DCCT_B
            SimpleParameterValue ST_DCCT_BValue = new SimpleParameterValueImpl();
            ST_DCCT_BValue.setString(status.getST_DCCT_B());
            values[11] = ST_DCCT_BValue;

            // Create an instance of the SimpleParameterValue object corresponding to the specification of the field ST_FAULTS
            SimpleParameterValue ST_FAULTSValue = new SimpleParameterValueImpl();
            ST_FAULTSValue.setString(status.getST_FAULTS());
            values[12] = ST_FAULTSValue;

            // Create an instance of the SimpleParameterValue object corresponding to the specification of the field ST_LATCHED
            SimpleParameterValue ST_LATCHEDValue = new SimpleParameterValueImpl();
            ST_LATCHEDValue.setString(status.getST_LATCHED());
            values[13] = ST_LATCHEDValue;

            // Create an instance of the SimpleParameterValue object corresponding to the specification of the field ST_MEAS_A
            SimpleParameterValue ST_MEAS_AValue = new SimpleParameterValueImpl();
            ST_MEAS_AValue.setString(status.getST_MEAS_A());
            values[14] = ST_MEAS_AValue;

            // Create an instance of the SimpleParameterValue object corresponding to the specification of the field ST_MEAS_B
            SimpleParameterValue ST_MEAS_BValue = new SimpleParameterValueImpl();
            ST_MEAS_BValue.setString(status.getST_MEAS_B());
            values[15] = ST_MEAS_BValue;

            // Create an instance of the SimpleParameterValue object corresponding to the specification of the field ST_UNLATCHED
            SimpleParameterValue ST_UNLATCHEDValue = new SimpleParameterValueImpl();
            ST_UNLATCHEDValue.setString(status.getST_UNLATCHED());
            values[16] = ST_UNLATCHEDValue;

            // Create an instance of the SimpleParameterValue object corresponding to the specification of the field ST_WARNINGS
            SimpleParameterValue ST_WARNINGSValue = new SimpleParameterValueImpl();
            ST_WARNINGSValue.setString(status.getST_WARNINGS());
            values[17] = ST_WARNINGSValue;

            // Create an instance of the SimpleParameterValue object corresponding to the specification of the field V_MEAS
            SimpleParameterValue V_MEASValue = new SimpleParameterValueImpl();
            V_MEASValue.setFloat(status.getV_MEAS());
            values[18] = V_MEASValue;

            // Create an instance of the SimpleParameterValue object corresponding to the specification of the field V_REF
            SimpleParameterValue V_REFValue = new SimpleParameterValueImpl();
            V_REFValue.setFloat(status.getV_REF());
            // Index 19 is the last slot. values has exactly twenty entries.
            values[19] = V_REFValue;
        } catch (Exception e) {

            // Any failure during decode or while reading fields ends the call with no partial map.
            // Only the cause's message is carried into the new exception.
            throw new RuntimeException("Exception while decoding SUB" + e.getMessage());
        }

        // Twenty names and twenty values, paired index by index.
        return new MapParameterValueImpl(VALUE_NAMES, values);
    }

    public ParameterValue adaptValueSent(final ParameterValue value) {
        
        // Always throws, so this property can never be written through this descriptor.
        throw new RuntimeException("SUB is read-only");
    }
}

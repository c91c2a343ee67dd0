/*
 * Decodes the read-only SUB property into a map of seventeen named values, using fgcStatus52 as
 * the byte decoder. adaptValueReceived pulls the byte array under the "value" key, decodes it, and
 * copies each field into a fresh SimpleParameterValue at the index of its name in VALUE_NAMES.
 * getNames, size and get describe that same map, so the descriptor constants, the names array and
 * the copy steps must list the same fields with matching kinds. adaptValueSent refuses all writes.
 */
package cern.fgc.japc.descriptors.values;

import cern.fgc.japc.status.fgcStatus52;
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

/***********************************************************************************
 * This class is used to decode the read-only SUB Property.                        *
 *                                                                                 *
 ***********************************************************************************
 */


public class fgcSub_52ValueDescriptor implements MapDescriptor, ParameterValueReceivedAdapter, ParameterValueSentAdapter {

    /**
     * Shared per-field descriptors. B_MEAS, B_REF, I_MEAS, V_MEAS and V_REF are floats, and the
     * STATE_ and ST_ fields are strings. There are no integer fields, so adaptValueReceived uses
     * only setFloat and setString, and each name's kind here must match its setter there.
     */
    private static final SimpleDescriptor B_MEAS_DESCRIPTOR = new fgcFloatValueDescriptor();
    private static final SimpleDescriptor B_REF_DESCRIPTOR = new fgcFloatValueDescriptor();
    private static final SimpleDescriptor I_MEAS_DESCRIPTOR = new fgcFloatValueDescriptor();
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
     * Field order of the decoded map. A name's position is the slot index used in
     * adaptValueReceived, and size() returns this length, 17.
     */
    private final static String[] VALUE_NAMES = {"B_MEAS", "B_REF", "I_MEAS", "STATE_OP", "STATE_PC", "STATE_PLL", "STATE_VS", "ST_DCCT_A", "ST_DCCT_B", "ST_FAULTS", "ST_LATCHED", "ST_MEAS_A", "ST_MEAS_B", "ST_UNLATCHED", "ST_WARNINGS", "V_MEAS", "V_REF"};


    public fgcSub_52ValueDescriptor() {
    }

    public Type getType() {
        return Type.MAP;
    }

    /**
     * Hands out the static array itself, so a write into it by any caller alters the names for
     * every instance.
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
     * Tries each of the 17 names in turn with an exact, case-sensitive match. Unknown names return
     * null, and a null name throws NullPointerException at the first comparison.
     */
    public SimpleDescriptor get(String name) {
        if (name.equals("B_MEAS")) {
            return B_MEAS_DESCRIPTOR;
        } else if (name.equals("B_REF")) {
            return B_REF_DESCRIPTOR;
        } else if (name.equals("I_MEAS")) {
            return I_MEAS_DESCRIPTOR;
        } else if (name.equals("STATE_OP")) {
            return STATE_OP_DESCRIPTOR;
        } else if (name.equals("STATE_PC")) {
            return STATE_PC_DESCRIPTOR;
        } else if (name.equals("STATE_PLL")) {
            return STATE_PLL_DESCRIPTOR;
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

    /**
     * The cast runs before the try block, so a non-map input fails with a ClassCastException
     * rather than the wrapped error below.
     */
    public ParameterValue adaptValueReceived(ParameterValue value) {
        fgcStatus52 status = new fgcStatus52();
        MapParameterValue mapValue = (MapParameterValue) value;
        // One slot per name, filled by fixed index, so slot i must carry the field named
        // VALUE_NAMES[i].
        SimpleParameterValue[] values = new SimpleParameterValue[VALUE_NAMES.length];
        SimpleParameterValue rawValue = mapValue.get("value");

        // decode

        try {

            // The whole byte array is decoded before any getter is used. If decode throws, no slot
            // is filled.
            status.decode(new DataInputStream(new ByteArrayInputStream(rawValue.getBytes())));


            // Indices 0 to 2 are the float fields B_MEAS, B_REF and I_MEAS.
            SimpleParameterValue B_MEASValue = new SimpleParameterValueImpl();
            B_MEASValue.setFloat(status.getB_MEAS());
            values[0] = B_MEASValue;

            SimpleParameterValue B_REFValue = new SimpleParameterValueImpl();
            B_REFValue.setFloat(status.getB_REF());
            values[1] = B_REFValue;

            SimpleParameterValue I_MEASValue = new SimpleParameterValueImpl();
            I_MEASValue.setFloat(status.getI_MEAS());
            values[2] = I_MEASValue;

            // Indices 3 to 14 hold the string state and status fields, in VALUE_NAMES order.
            SimpleParameterValue STATE_OPValue = new SimpleParameterValueImpl();
            STATE_OPValue.setString(status.getSTATE_OP());
            values[3] = STATE_OPValue;

            SimpleParameterValue STATE_PCValue = new SimpleParameterValueImpl();
            STATE_PCValue.setString(status.getSTATE_PC());
            values[4] = STATE_PCValue;

            SimpleParameterValue STATE_PLLValue = new SimpleParameterValueImpl();
            STATE_PLLValue.setString(status.getSTATE_PLL());
            values[5] = STATE_PLLValue;

            SimpleParameterValue STATE_VSValue = new SimpleParameterValueImpl();
            STATE_VSValue.setString(status.getSTATE_VS());
            values[6] = STATE_VSValue;

            SimpleParameterValue ST_DCCT_AValue = new SimpleParameterValueImpl();
            ST_DCCT_AValue.setString(status.getST_DCCT_A());
            values[7] = ST_DCCT_AValue;

            SimpleParameterValue ST_DCCT_BValue = new SimpleParameterValueImpl();
            ST_DCCT_BValue.setString(status.getST_DCCT_B());
            values[8] = ST_DCCT_BValue;

            SimpleParameterValue ST_FAULTSValue = new SimpleParameterValueImpl();
            ST_FAULTSValue.setString(status.getST_FAULTS());
            values[9] = ST_FAULTSValue;

            SimpleParameterValue ST_LATCHEDValue = new SimpleParameterValueImpl();
            ST_LATCHEDValue.setString(status.getST_LATCHED());
            values[10] = ST_LATCHEDValue;

            SimpleParameterValue ST_MEAS_AValue = new SimpleParameterValueImpl();
            ST_MEAS_AValue.setString(status.getST_MEAS_A());
            values[11] = ST_MEAS_AValue;

            SimpleParameterValue ST_MEAS_BValue = new SimpleParameterValueImpl();
            ST_MEAS_BValue.setString(status.getST_MEAS_B());
            values[12] = ST_MEAS_BValue;

            SimpleParameterValue ST_UNLATCHEDValue = new SimpleParameterValueImpl();
            ST_UNLATCHEDValue.setString(status.getST_UNLATCHED());
            values[13] = ST_UNLATCHEDValue;

            SimpleParameterValue ST_WARNINGSValue = new SimpleParameterValueImpl();
            ST_WARNINGSValue.setString(status.getST_WARNINGS());
            values[14] = ST_WARNINGSValue;

            // The last two slots, 15 and 16, are floats. A new name needs its own step here, or
            // its slot stays null.
            SimpleParameterValue V_MEASValue = new SimpleParameterValueImpl();
            V_MEASValue.setFloat(status.getV_MEAS());
            values[15] = V_MEASValue;

            SimpleParameterValue V_REFValue = new SimpleParameterValueImpl();
            V_REFValue.setFloat(status.getV_REF());
            values[16] = V_REFValue;

        } catch (Exception e) {
            // Any failure is rethrown unchecked, with the cause's message glued directly after
            // "SUB". The partly built array is discarded.
            throw new RuntimeException("Exception while decoding SUB" + e.getMessage());
        }

        // Names and values go in as parallel arrays, so their lengths and order must agree.
        return new MapParameterValueImpl(VALUE_NAMES, values);
    }


    public ParameterValue adaptValueSent(ParameterValue value) {
        // Rejects every input, which keeps the property read-only through this adapter.
        throw new RuntimeException("SUB is read-only");
    }
}

/*
 * Turns the raw bytes of the read-only SUB property into a map of twenty named, typed values, and
 * describes the shape of that map. adaptValueReceived takes the byte array held under the "value"
 * key of an incoming map and hands it to an fgcStatus51 to decode. It then copies each decoded
 * field into its own SimpleParameterValue, stored at the index of that field's name in
 * VALUE_NAMES. getNames, size and get expose the same names and a descriptor per name, so the
 * descriptor constants, VALUE_NAMES and the copy steps must stay in step. Sending is refused.
 */
package cern.fgc.japc.descriptors.values;

import cern.fgc.japc.status.fgcStatus51;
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


public class fgcSub_51ValueDescriptor implements MapDescriptor, ParameterValueReceivedAdapter, ParameterValueSentAdapter {

    /**
     * Per-field descriptors, created once and shared by every instance. The int, float or string
     * kind chosen for each name must match the setter used for it in adaptValueReceived: setInt
     * for the first four fields, setFloat for I_MEAS, I_REF, V_MEAS and V_REF, and setString for
     * the STATE_ and ST_ fields.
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
     * Field order of the decoded map. A name's position here is the index its value is stored at
     * in adaptValueReceived, and size() returns this length, 20.
     */
    private final static String[] VALUE_NAMES = {"EVENT_GROUP", "I_DIFF_MA", "I_EARTH_PCNT", "I_ERR_MA", "I_MEAS", "I_REF", "STATE_OP", "STATE_PC", "STATE_PLL", "STATE_VS", "ST_DCCT_A", "ST_DCCT_B", "ST_FAULTS", "ST_LATCHED", "ST_MEAS_A", "ST_MEAS_B", "ST_UNLATCHED", "ST_WARNINGS", "V_MEAS", "V_REF"};


    public fgcSub_51ValueDescriptor() {
    }

    public Type getType() {
        return Type.MAP;
    }

    /**
     * Returns the shared static array itself, not a copy. A caller that writes into it changes the
     * names seen by every instance and by adaptValueReceived.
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
     * Compares the name exactly and case-sensitively against each of the 20 names in turn. A null
     * name throws NullPointerException at the first equals call, and any name not in VALUE_NAMES
     * gets null back, so callers must check the result.
     */
    public SimpleDescriptor get(String name) {
        if (name.equals("EVENT_GROUP")) {
            return EVENT_GROUP_DESCRIPTOR;
        } else if (name.equals("I_DIFF_MA")) {
            return I_DIFF_MA_DESCRIPTOR;
        } else if (name.equals("I_EARTH_PCNT")) {
            return I_EARTH_PCNT_DESCRIPTOR;
        } else if (name.equals("I_ERR_MA")) {
            return I_ERR_MA_DESCRIPTOR;
        } else if (name.equals("I_MEAS")) {
            return I_MEAS_DESCRIPTOR;
        } else if (name.equals("I_REF")) {
            return I_REF_DESCRIPTOR;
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
     * The input must be a MapParameterValue. The cast sits outside the try block, so any other
     * kind of value fails with a ClassCastException instead of the wrapped RuntimeException below.
     * Only the "value" entry is read.
     */
    public ParameterValue adaptValueReceived(ParameterValue value) {
        fgcStatus51 status = new fgcStatus51();
        MapParameterValue mapValue = (MapParameterValue) value;
        // Sized from VALUE_NAMES so there is one slot per name. Slots are filled by fixed index,
        // so slot i must hold the field named VALUE_NAMES[i].
        SimpleParameterValue[] values = new SimpleParameterValue[VALUE_NAMES.length];
        SimpleParameterValue rawValue = mapValue.get("value");

        // decode

        try {

            // The bytes are read as a sequential stream over an in-memory buffer. Decoding has to
            // finish before any status getter below is called, and a decode failure skips every
            // copy step.
            status.decode(new DataInputStream(new ByteArrayInputStream(rawValue.getBytes())));


            // Each field gets a fresh SimpleParameterValue, so no value object is shared between
            // fields or between calls. Indices 0 to 3 hold the integer fields.
            SimpleParameterValue EVENT_GROUPValue = new SimpleParameterValueImpl();
            EVENT_GROUPValue.setInt(status.getEVENT_GROUP());
            values[0] = EVENT_GROUPValue;

            SimpleParameterValue I_DIFF_MAValue = new SimpleParameterValueImpl();
            I_DIFF_MAValue.setInt(status.getI_DIFF_MA());
            values[1] = I_DIFF_MAValue;

            SimpleParameterValue I_EARTH_PCNTValue = new SimpleParameterValueImpl();
            I_EARTH_PCNTValue.setInt(status.getI_EARTH_PCNT());
            values[2] = I_EARTH_PCNTValue;

            SimpleParameterValue I_ERR_MAValue = new SimpleParameterValueImpl();
            I_ERR_MAValue.setInt(status.getI_ERR_MA());
            values[3] = I_ERR_MAValue;

            // Indices 4 and 5 are floats, matching the float descriptors for I_MEAS and I_REF.
            SimpleParameterValue I_MEASValue = new SimpleParameterValueImpl();
            I_MEASValue.setFloat(status.getI_MEAS());
            values[4] = I_MEASValue;

            SimpleParameterValue I_REFValue = new SimpleParameterValueImpl();
            I_REFValue.setFloat(status.getI_REF());
            values[5] = I_REFValue;

            // Indices 6 to 17 hold the string state and status fields, in VALUE_NAMES order.
            SimpleParameterValue STATE_OPValue = new SimpleParameterValueImpl();
            STATE_OPValue.setString(status.getSTATE_OP());
            values[6] = STATE_OPValue;

            SimpleParameterValue STATE_PCValue = new SimpleParameterValueImpl();
            STATE_PCValue.setString(status.getSTATE_PC());
            values[7] = STATE_PCValue;

            SimpleParameterValue STATE_PLLValue = new SimpleParameterValueImpl();
            STATE_PLLValue.setString(status.getSTATE_PLL());
            values[8] = STATE_PLLValue;

            SimpleParameterValue STATE_VSValue = new SimpleParameterValueImpl();
            STATE_VSValue.setString(status.getSTATE_VS());
            values[9] = STATE_VSValue;

            SimpleParameterValue ST_DCCT_AValue = new SimpleParameterValueImpl();
            ST_DCCT_AValue.setString(status.getST_DCCT_A());
            values[10] = ST_DCCT_AValue;

            SimpleParameterValue ST_DCCT_BValue = new SimpleParameterValueImpl();
            ST_DCCT_BValue.setString(status.getST_DCCT_B());
            values[11] = ST_DCCT_BValue;

            SimpleParameterValue ST_FAULTSValue = new SimpleParameterValueImpl();
            ST_FAULTSValue.setString(status.getST_FAULTS());
            values[12] = ST_FAULTSValue;

            SimpleParameterValue ST_LATCHEDValue = new SimpleParameterValueImpl();
            ST_LATCHEDValue.setString(status.getST_LATCHED());
            values[13] = ST_LATCHEDValue;

            SimpleParameterValue ST_MEAS_AValue = new SimpleParameterValueImpl();
            ST_MEAS_AValue.setString(status.getST_MEAS_A());
            values[14] = ST_MEAS_AValue;

            SimpleParameterValue ST_MEAS_BValue = new SimpleParameterValueImpl();
            ST_MEAS_BValue.setString(status.getST_MEAS_B());
            values[15] = ST_MEAS_BValue;

            SimpleParameterValue ST_UNLATCHEDValue = new SimpleParameterValueImpl();
            ST_UNLATCHEDValue.setString(status.getST_UNLATCHED());
            values[16] = ST_UNLATCHEDValue;

            SimpleParameterValue ST_WARNINGSValue = new SimpleParameterValueImpl();
            ST_WARNINGSValue.setString(status.getST_WARNINGS());
            values[17] = ST_WARNINGSValue;

            // Indices 18 and 19 complete the array. A name added to VALUE_NAMES needs its own step
            // here, or its slot stays null.
            SimpleParameterValue V_MEASValue = new SimpleParameterValueImpl();
            V_MEASValue.setFloat(status.getV_MEAS());
            values[18] = V_MEASValue;

            SimpleParameterValue V_REFValue = new SimpleParameterValueImpl();
            V_REFValue.setFloat(status.getV_REF());
            values[19] = V_REFValue;

        } catch (Exception e) {
            // Any exception from decoding or from the getters becomes an unchecked
            // RuntimeException. Its text is the cause's message appended directly after "SUB",
            // with no separator, and the partly filled array is dropped.
            throw new RuntimeException("Exception while decoding SUB" + e.getMessage());
        }

        // The names array and the values array are passed together, so their lengths and order
        // must agree.
        return new MapParameterValueImpl(VALUE_NAMES, values);
    }


    public ParameterValue adaptValueSent(ParameterValue value) {
        // Every input is refused the same way, so the property can only be read through this
        // adapter.
        throw new RuntimeException("SUB is read-only");
    }
}

/*
 * Describes a read-only map for a status block that packs per-sub-device flags into bit masks, and
 * builds that map from a received value. adaptValueReceived decodes the bytes under "value" with
 * fgcStatus59 and copies six whole-device string fields. It then reads the "sub_device" entry to
 * choose a layout: with no entry or 0 it fills sixteen-element arrays, one slot per bit, and with
 * a number from 1 upward it fills single values for that one bit. Each sub-device's STATE_FUNC is
 * picked from several state masks by priority, and the other flags are single bits turned into
 * booleans. getNames, size and get list the eighteen entry names with string or boolean kinds, and
 * sending is refused.
 */
package cern.fgc.japc.descriptors.values;

import cern.fgc.japc.status.fgcStatus59;
import cern.japc.MapDescriptor;
import cern.japc.MapParameterValue;
import cern.japc.ParameterValue;
import cern.japc.SimpleDescriptor;
import cern.japc.SimpleParameterValue;
import cern.japc.Type;
import cern.japc.spi.adaptation.ParameterValueReceivedAdapter;
import cern.japc.spi.adaptation.ParameterValueSentAdapter;
import cern.japc.spi.value.MapParameterValueImpl;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * fgcSub_59ValueDescriptor: fgc status 59.
 */

public class fgcSub_59ValueDescriptor
        implements MapDescriptor, ParameterValueReceivedAdapter, ParameterValueSentAdapter {

    /**
     * Static descriptors shared by all instances: string for the state and summary entries,
     * boolean for each per-sub-device flag entry.
     */
    private final static SimpleDescriptor STATE_FUNC_DESCRIPTOR = new fgcStringValueDescriptor();
    private final static SimpleDescriptor STATE_OP_DESCRIPTOR = new fgcStringValueDescriptor();
    private final static SimpleDescriptor STATE_PLL_DESCRIPTOR = new fgcStringValueDescriptor();
    private final static SimpleDescriptor ST_ABORT_EVT_DESCRIPTOR = new fgcBooleanValueDescriptor();
    private final static SimpleDescriptor ST_FAULTS_DESCRIPTOR = new fgcStringValueDescriptor();
    private final static SimpleDescriptor ST_LATCHED_DESCRIPTOR = new fgcStringValueDescriptor();
    private final static SimpleDescriptor ST_LIM_CHAN_MAX_DESCRIPTOR = new fgcBooleanValueDescriptor();
    private final static SimpleDescriptor ST_LIM_CHAN_MIN_DESCRIPTOR = new fgcBooleanValueDescriptor();
    private final static SimpleDescriptor ST_LIM_RATE_NEG_DESCRIPTOR = new fgcBooleanValueDescriptor();
    private final static SimpleDescriptor ST_LIM_RATE_POS_DESCRIPTOR = new fgcBooleanValueDescriptor();
    private final static SimpleDescriptor ST_LIM_RT_NEG_DESCRIPTOR = new fgcBooleanValueDescriptor();
    private final static SimpleDescriptor ST_LIM_RT_POS_DESCRIPTOR = new fgcBooleanValueDescriptor();
    private final static SimpleDescriptor ST_NOT_ACK_DESCRIPTOR = new fgcBooleanValueDescriptor();
    private final static SimpleDescriptor ST_RT_CTRL_DESCRIPTOR = new fgcBooleanValueDescriptor();
    private final static SimpleDescriptor ST_START_EVT_DESCRIPTOR = new fgcBooleanValueDescriptor();
    private final static SimpleDescriptor ST_TRIGGER_DESCRIPTOR = new fgcBooleanValueDescriptor();
    private final static SimpleDescriptor ST_UNLATCHED_DESCRIPTOR = new fgcStringValueDescriptor();
    private final static SimpleDescriptor ST_WARNINGS_DESCRIPTOR = new fgcStringValueDescriptor();

    /**
     * Eighteen names, the same set that get recognises and that adaptValueReceived writes by name
     * into its result map.
     */
    private final static String[] VALUE_NAMES = {
            "STATE_FUNC",
            "STATE_OP",
            "STATE_PLL",
            "ST_ABORT_EVT",
            "ST_FAULTS",
            "ST_LATCHED",
            "ST_LIM_CHAN_MAX",
            "ST_LIM_CHAN_MIN",
            "ST_LIM_RATE_NEG",
            "ST_LIM_RATE_POS",
            "ST_LIM_RT_NEG",
            "ST_LIM_RT_POS",
            "ST_NOT_ACK",
            "ST_RT_CTRL",
            "ST_START_EVT",
            "ST_TRIGGER",
            "ST_UNLATCHED",
            "ST_WARNINGS"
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
        // The shared static array itself is returned; writing into it would change what every
        // instance reports.
        return VALUE_NAMES;
    }

    /**
     * Returns the number of elements in the map
     */
    @Override
    public int size() {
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
        // Exact, case-sensitive match on a non-null name; a null name throws NullPointerException
        // from equals.
        if (name.equals("STATE_FUNC")) {
            return STATE_FUNC_DESCRIPTOR;
        } else if (name.equals("STATE_OP")) {
            return STATE_OP_DESCRIPTOR;
        } else if (name.equals("STATE_PLL")) {
            return STATE_PLL_DESCRIPTOR;
        } else if (name.equals("ST_ABORT_EVT")) {
            return ST_ABORT_EVT_DESCRIPTOR;
        } else if (name.equals("ST_FAULTS")) {
            return ST_FAULTS_DESCRIPTOR;
        } else if (name.equals("ST_LATCHED")) {
            return ST_LATCHED_DESCRIPTOR;
        } else if (name.equals("ST_LIM_CHAN_MAX")) {
            return ST_LIM_CHAN_MAX_DESCRIPTOR;
        } else if (name.equals("ST_LIM_CHAN_MIN")) {
            return ST_LIM_CHAN_MIN_DESCRIPTOR;
        } else if (name.equals("ST_LIM_RATE_NEG")) {
            return ST_LIM_RATE_NEG_DESCRIPTOR;
        } else if (name.equals("ST_LIM_RATE_POS")) {
            return ST_LIM_RATE_POS_DESCRIPTOR;
        } else if (name.equals("ST_LIM_RT_NEG")) {
            return ST_LIM_RT_NEG_DESCRIPTOR;
        } else if (name.equals("ST_LIM_RT_POS")) {
            return ST_LIM_RT_POS_DESCRIPTOR;
        } else if (name.equals("ST_NOT_ACK")) {
            return ST_NOT_ACK_DESCRIPTOR;
        } else if (name.equals("ST_RT_CTRL")) {
            return ST_RT_CTRL_DESCRIPTOR;
        } else if (name.equals("ST_START_EVT")) {
            return ST_START_EVT_DESCRIPTOR;
        } else if (name.equals("ST_TRIGGER")) {
            return ST_TRIGGER_DESCRIPTOR;
        } else if (name.equals("ST_UNLATCHED")) {
            return ST_UNLATCHED_DESCRIPTOR;
        } else if (name.equals("ST_WARNINGS")) {
            return ST_WARNINGS_DESCRIPTOR;
        } else {
            return null;
        }
    }

    public ParameterValue adaptValueReceived(ParameterValue pval) {
        // Holds the single bit being tested; it is reassigned for each sub-device in the loop, or
        // set once for the chosen sub-device.
        int bitMask;
        fgcStatus59 status = new fgcStatus59();

        MapParameterValue mapValue = (MapParameterValue) pval;
        SimpleParameterValue[] subvalues = new SimpleParameterValue[VALUE_NAMES.length];

        SimpleParameterValue statusField = mapValue.get("value");
        // remove both reads and deletes "sub_device" from the incoming map, so the caller's value
        // no longer holds that entry after this call.
        SimpleParameterValue pv = mapValue.remove("sub_device");
        // A missing entry counts as 0, which selects the all-sub-devices layout below.
        int addr = (pv == null) ? 0 : pv.getInt();
        // Results go into a new map filled by name, so the order of the setter calls below does
        // not matter.
        MapParameterValue map = new MapParameterValueImpl();

        try {
            // decode has to run before the getters that follow, since they read its decoded
            // fields.
            status.decode(new DataInputStream(new ByteArrayInputStream(statusField.getBytes())));
            // These six entries describe the device as a whole and are written the same way
            // whatever addr is.
            map.setString("STATE_OP", status.getSTATE_OP());
            map.setString("STATE_PLL", status.getSTATE_PLL());
            map.setString("ST_FAULTS", status.getST_FAULTS());
            map.setString("ST_LATCHED", status.getST_LATCHED());
            map.setString("ST_UNLATCHED", status.getST_UNLATCHED());
            map.setString("ST_WARNINGS", status.getST_WARNINGS());

            // The two branches give the same names different shapes, arrays of 16 here and single
            // values in the else branch, so a reader of the map must check which form it got.
            if (addr == 0) {
                // for all sub-devices
                String[] STATE_FUNC = new String[16];
                boolean[] ST_ABORT_EVT = new boolean[16];
                boolean[] ST_LIM_CHAN_MAX = new boolean[16];
                boolean[] ST_LIM_CHAN_MIN = new boolean[16];
                boolean[] ST_LIM_RATE_NEG = new boolean[16];
                boolean[] ST_LIM_RATE_POS = new boolean[16];
                boolean[] ST_LIM_RT_NEG = new boolean[16];
                boolean[] ST_LIM_RT_POS = new boolean[16];
                boolean[] ST_NOT_ACK = new boolean[16];
                boolean[] ST_RT_CTRL = new boolean[16];
                boolean[] ST_START_EVT = new boolean[16];
                boolean[] ST_TRIGGER = new boolean[16];

                // Slot i reads bit i, so slot 0 is the sub-device that addr 1 selects in the else
                // branch. Example: with bit 2 set in both ST_ARMED and ST_RUNNING and clear in
                // ST_ABORTING, STATE_FUNC[2] is "ARMED".
                for (int i = 0; i < 16; i++) {
                    bitMask = 1 << i;
                    // When several state bits are set for one sub-device, the first in this order
                    // wins: ABORTING, ARMED, IDLE, NOT_ACK, RUNNING, then OFF, as for one sub-device.
                    if ((status.getST_ABORTING() & bitMask) != 0) STATE_FUNC[i] = "ABORTING";
                    else if ((status.getST_ARMED() & bitMask) != 0) STATE_FUNC[i] = "ARMED";
                    else if ((status.getST_IDLE() & bitMask) != 0) STATE_FUNC[i] = "IDLE";
                    else if ((status.getST_NOT_ACK() & bitMask) != 0) STATE_FUNC[i] = "NOT_ACK";
                    else if ((status.getST_RUNNING() & bitMask) != 0) STATE_FUNC[i] = "RUNNING";
                    else STATE_FUNC[i] = "OFF";

                    // Each flag is one bit of its mask: with ST_TRIGGER equal to 5 (binary 101),
                    // slots 0 and 2 of ST_TRIGGER are true and the other fourteen are false.
                    ST_ABORT_EVT[i] = (status.getST_ABORT_EVT() & bitMask) != 0;
                    ST_LIM_CHAN_MAX[i] = (status.getST_LIM_CHAN_MAX() & bitMask) != 0;
                    ST_LIM_CHAN_MIN[i] = (status.getST_LIM_CHAN_MIN() & bitMask) != 0;
                    ST_LIM_RATE_NEG[i] = (status.getST_LIM_RATE_NEG() & bitMask) != 0;
                    ST_LIM_RATE_POS[i] = (status.getST_LIM_RATE_POS() & bitMask) != 0;
                    ST_LIM_RT_NEG[i] = (status.getST_LIM_RT_NEG() & bitMask) != 0;
                    ST_LIM_RT_POS[i] = (status.getST_LIM_RT_POS() & bitMask) != 0;
                    // The NOT_ACK mask also feeds STATE_FUNC above, so a sub-device can show
                    // NOT_ACK in both entries when no higher-priority state bit is set.
                    ST_NOT_ACK[i] = (status.getST_NOT_ACK() & bitMask) != 0;
                    ST_RT_CTRL[i] = (status.getST_RT_CTRL() & bitMask) != 0;
                    ST_START_EVT[i] = (status.getST_START_EVT() & bitMask) != 0;
                    ST_TRIGGER[i] = (status.getST_TRIGGER() & bitMask) != 0;
                }

                // The arrays are stored only after the loop has filled all sixteen slots, each
                // under the same name the single-device branch uses.
                map.setStrings("STATE_FUNC", STATE_FUNC);
                map.setBooleans("ST_ABORT_EVT", ST_ABORT_EVT);
                map.setBooleans("ST_LIM_CHAN_MAX", ST_LIM_CHAN_MAX);
                map.setBooleans("ST_LIM_CHAN_MIN", ST_LIM_CHAN_MIN);
                map.setBooleans("ST_LIM_RATE_NEG", ST_LIM_RATE_NEG);
                map.setBooleans("ST_LIM_RATE_POS", ST_LIM_RATE_POS);
                map.setBooleans("ST_LIM_RT_NEG", ST_LIM_RT_NEG);
                map.setBooleans("ST_LIM_RT_POS", ST_LIM_RT_POS);
                map.setBooleans("ST_NOT_ACK", ST_NOT_ACK);
                map.setBooleans("ST_RT_CTRL", ST_RT_CTRL);
                map.setBooleans("ST_START_EVT", ST_START_EVT);
                map.setBooleans("ST_TRIGGER", ST_TRIGGER);
            } else {
                // for one only sub-device (>0)
                bitMask = 1 << (addr - 1);

                // Same priority chain as the loop, evaluated once for the selected bit and stored
                // as a plain string.
                if ((status.getST_ABORTING() & bitMask) != 0) map.setString("STATE_FUNC", "ABORTING");
                else if ((status.getST_ARMED() & bitMask) != 0) map.setString("STATE_FUNC", "ARMED");
                else if ((status.getST_IDLE() & bitMask) != 0) map.setString("STATE_FUNC", "IDLE");
                else if ((status.getST_NOT_ACK() & bitMask) != 0) map.setString("STATE_FUNC", "NOT_ACK");
                else if ((status.getST_RUNNING() & bitMask) != 0) map.setString("STATE_FUNC", "RUNNING");
                else map.setString("STATE_FUNC", "OFF");

                // Each flag becomes one boolean rather than an array, for the selected sub-device
                // only.
                map.setBoolean("ST_ABORT_EVT", (status.getST_ABORT_EVT() & bitMask) != 0);
                map.setBoolean("ST_LIM_CHAN_MAX", (status.getST_LIM_CHAN_MAX() & bitMask) != 0);
                map.setBoolean("ST_LIM_CHAN_MIN", (status.getST_LIM_CHAN_MIN() & bitMask) != 0);
                map.setBoolean("ST_LIM_RATE_NEG", (status.getST_LIM_RATE_NEG() & bitMask) != 0);
                map.setBoolean("ST_LIM_RATE_POS", (status.getST_LIM_RATE_POS() & bitMask) != 0);
                map.setBoolean("ST_LIM_RT_NEG", (status.getST_LIM_RT_NEG() & bitMask) != 0);
                map.setBoolean("ST_LIM_RT_POS", (status.getST_LIM_RT_POS() & bitMask) != 0);
                map.setBoolean("ST_NOT_ACK", (status.getST_NOT_ACK() & bitMask) != 0);
                map.setBoolean("ST_RT_CTRL", (status.getST_RT_CTRL() & bitMask) != 0);
                map.setBoolean("ST_START_EVT", (status.getST_START_EVT() & bitMask) != 0);
                map.setBoolean("ST_TRIGGER", (status.getST_TRIGGER() & bitMask) != 0);
            }

        } catch (Exception e) {
            // Failures from decode or the getters are rethrown as a RuntimeException carrying only
            // the concatenated message, not the original exception as cause; the removal of
            // "sub_device" from the incoming map has already happened by then.
            throw new RuntimeException("Exception while decoding SUB" + e.getMessage());
        }
        // Returns the newly built map, not the received pval.
        return map;
    }

    public ParameterValue adaptValueSent(ParameterValue pval) {
        // Sending is always rejected; the map is only ever produced from received data.
        throw new RuntimeException("SUB is read-only");
    }
}

package cern.fgc.japc.status;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * The fgcStatus59 class is the Java object representation of the FGC status properties for Equipment
 * Software version 59. The class allows the decoding of the FGC Status and the retrieval of FGC status
 * data.
 */

public class fgcStatus59 extends fgcStatus {
    /**
     * Declaration order does not follow the wire layout; only the read order in decode decides
     * which bytes fill which field. Before the first decode every field is zero. The bit-set
     * getters then return empty text, getSTATE_PLL returns "LOCKED" and getSTATE_OP returns
     * "UNCONFIGURED".
     */
    private short STATE_PLL;
    private short STATE_OP;
    private int ST_FAULTS;
    private int ST_TRIGGER;
    private int ST_IDLE;
    private int ST_ARMED;
    private int ST_RUNNING;
    private int ST_ABORTING;
    private int ST_RT_CTRL;
    private int ST_NOT_ACK;
    private int ST_START_EVT;
    private int ST_ABORT_EVT;
    private int ST_WARNINGS;
    private int ST_LATCHED;
    private int ST_UNLATCHED;
    private int ST_LIM_RT_POS;
    private int ST_LIM_RT_NEG;
    private int ST_LIM_CHAN_MAX;
    private int ST_LIM_CHAN_MIN;
    private int ST_LIM_RATE_POS;
    private int ST_LIM_RATE_NEG;

    /**
     * Decodes the binary stream to extract the FGC status data.
     * 
     * @param dis The FGC Status byte stream.
     * 
     * @throws EOFException
     * @throws IOException
     */
    @Override
    public void decode(DataInputStream dis) throws EOFException, IOException {
        // The base class reads the leading part of the record, so this call must come first; every
        // read below starts at the byte where it stopped.
        super.decode(dis);
        // After the base part this method consumes 40 bytes: 19 two-byte words (38 bytes) plus 2
        // single bytes. Reordering, adding or dropping a read shifts every later field. If the
        // stream ends early, EOFException leaves the fields read so far updated and the rest
        // holding their previous values.
        ST_FAULTS = dis.readUnsignedShort();
        ST_WARNINGS = dis.readUnsignedShort();
        ST_LATCHED = dis.readUnsignedShort();
        ST_UNLATCHED = dis.readUnsignedShort();
        // The two state codes are single bytes, 0 to 255, and fit in a short without turning
        // negative.
        STATE_PLL = ((short) dis.readUnsignedByte());
        STATE_OP = ((short) dis.readUnsignedByte());
        // Each word is read most significant byte first into an int as 0 to 65535, so a set bit 15
        // never makes the value negative.
        ST_TRIGGER = dis.readUnsignedShort();
        ST_IDLE = dis.readUnsignedShort();
        ST_ARMED = dis.readUnsignedShort();
        ST_RUNNING = dis.readUnsignedShort();
        ST_ABORTING = dis.readUnsignedShort();
        ST_RT_CTRL = dis.readUnsignedShort();
        ST_NOT_ACK = dis.readUnsignedShort();
        ST_START_EVT = dis.readUnsignedShort();
        ST_ABORT_EVT = dis.readUnsignedShort();
        ST_LIM_RT_POS = dis.readUnsignedShort();
        ST_LIM_RT_NEG = dis.readUnsignedShort();
        ST_LIM_CHAN_MAX = dis.readUnsignedShort();
        ST_LIM_CHAN_MIN = dis.readUnsignedShort();
        ST_LIM_RATE_POS = dis.readUnsignedShort();
        ST_LIM_RATE_NEG = dis.readUnsignedShort();
    }

    public String getST_FAULTS() {
        // Labels are appended with a trailing space, which is trimmed before returning, and come
        // out in the order of the checks, not bit order. Bits without a label are ignored, so a
        // value with no known bit gives empty text. Example: ST_FAULTS = 0x0201 gives "FGC_HW
        // FGC_STATE". The capacity of 3 * 128 = 384 is only a starting size.
        StringBuffer retbuf = new StringBuffer(3 * 128);

        // FAULT: FGC_HW
        if ((ST_FAULTS & 0x0001) == 0x0001) {
            retbuf.append("FGC_HW ");
        }

        // FAULT: FGC_STATE
        if ((ST_FAULTS & 0x0200) == 0x0200) {
            retbuf.append("FGC_STATE ");
        }

        // Removes the one trailing space; the guard keeps an empty buffer from a delete starting
        // at -1.
        if (retbuf.length() > 0) {
            retbuf.delete(retbuf.length() - 1, retbuf.length());
        }
        return retbuf.toString();
    }

    public String getST_WARNINGS() {
        // Checks run in alphabetical label order, so 0x2001 gives "CONFIG FGC_HW" although FGC_HW
        // is the lower bit.
        StringBuffer retbuf = new StringBuffer(3 * 128);

        // WARNING: CONFIG
        if ((ST_WARNINGS & 0x2000) == 0x2000) {
            retbuf.append("CONFIG ");
        }

        // WARNING: FGC_HW
        if ((ST_WARNINGS & 0x0001) == 0x0001) {
            retbuf.append("FGC_HW ");
        }

        // WARNING: FGC_PSU
        if ((ST_WARNINGS & 0x0010) == 0x0010) {
            retbuf.append("FGC_PSU ");
        }

        // WARNING: RF_FGEN_COMMS
        if ((ST_WARNINGS & 0x0040) == 0x0040) {
            retbuf.append("RF_FGEN_COMMS ");
        }

        // WARNING: TEMPERATURE
        if ((ST_WARNINGS & 0x0020) == 0x0020) {
            retbuf.append("TEMPERATURE ");
        }

        if (retbuf.length() > 0) {
            retbuf.delete(retbuf.length() - 1, retbuf.length());
        }
        return retbuf.toString();
    }

    public String getST_LATCHED() {
        // Bit meanings differ between versions: here 0x0010 is ID_FLT and 0x2000 is DALLAS_FLT,
        // while fgcStatus60 names 0x0010 FBS_FLT and leaves 0x2000 unlabelled. Masks must not be
        // copied between classes. Example: 0xC000 gives "DCCT_PSU_FAIL DCCT_PSU_STOP".
        StringBuffer retbuf = new StringBuffer(3 * 128);

        // LATCHED FAULT: DALLAS_FLT
        if ((ST_LATCHED & 0x2000) == 0x2000) {
            retbuf.append("DALLAS_FLT ");
        }

        // LATCHED FAULT: DCCT_PSU_FAIL
        if ((ST_LATCHED & 0x4000) == 0x4000) {
            retbuf.append("DCCT_PSU_FAIL ");
        }

        // LATCHED FAULT: DCCT_PSU_STOP
        if ((ST_LATCHED & 0x8000) == 0x8000) {
            retbuf.append("DCCT_PSU_STOP ");
        }

        // LATCHED FAULT: DIMS_EXP_FLT
        if ((ST_LATCHED & 0x0008) == 0x0008) {
            retbuf.append("DIMS_EXP_FLT ");
        }

        // LATCHED FAULT: DIM_SYNC_FLT
        if ((ST_LATCHED & 0x0004) == 0x0004) {
            retbuf.append("DIM_SYNC_FLT ");
        }

        // LATCHED FAULT: DSP_FLT
        if ((ST_LATCHED & 0x0020) == 0x0020) {
            retbuf.append("DSP_FLT ");
        }

        // LATCHED FAULT: FGC_PSU_FAIL
        if ((ST_LATCHED & 0x0800) == 0x0800) {
            retbuf.append("FGC_PSU_FAIL ");
        }

        // LATCHED FAULT: ID_FLT
        if ((ST_LATCHED & 0x0010) == 0x0010) {
            retbuf.append("ID_FLT ");
        }

        // LATCHED FAULT: MEM_FLT
        if ((ST_LATCHED & 0x0200) == 0x0200) {
            retbuf.append("MEM_FLT ");
        }

        // LATCHED FAULT: PSU_V_FAIL
        if ((ST_LATCHED & 0x0002) == 0x0002) {
            retbuf.append("PSU_V_FAIL ");
        }

        // LATCHED FAULT: RFC_FLT
        if ((ST_LATCHED & 0x0100) == 0x0100) {
            retbuf.append("RFC_FLT ");
        }

        // LATCHED FAULT: VDC_FAIL
        if ((ST_LATCHED & 0x0001) == 0x0001) {
            retbuf.append("VDC_FAIL ");
        }

        if (retbuf.length() > 0) {
            retbuf.delete(retbuf.length() - 1, retbuf.length());
        }
        return retbuf.toString();
    }

    public String getST_UNLATCHED() {
        // ALL_ACK (0x0008) and NONE_ACK (0x0010) are separate bits, so both can appear together.
        // Example: 0x0102 gives "POST_MORTEM SYNC_PLEASE".
        StringBuffer retbuf = new StringBuffer(3 * 128);

        // UNLATCHED FAULT: ALL_ACK
        if ((ST_UNLATCHED & 0x0008) == 0x0008) {
            retbuf.append("ALL_ACK ");
        }

        // UNLATCHED FAULT: CRC_BAD
        if ((ST_UNLATCHED & 0x0040) == 0x0040) {
            retbuf.append("CRC_BAD ");
        }

        // UNLATCHED FAULT: LOOP_BROKEN
        if ((ST_UNLATCHED & 0x0020) == 0x0020) {
            retbuf.append("LOOP_BROKEN ");
        }

        // UNLATCHED FAULT: NONE_ACK
        if ((ST_UNLATCHED & 0x0010) == 0x0010) {
            retbuf.append("NONE_ACK ");
        }

        // UNLATCHED FAULT: POST_MORTEM
        if ((ST_UNLATCHED & 0x0100) == 0x0100) {
            retbuf.append("POST_MORTEM ");
        }

        // UNLATCHED FAULT: SYNC_PLEASE
        if ((ST_UNLATCHED & 0x0002) == 0x0002) {
            retbuf.append("SYNC_PLEASE ");
        }

        if (retbuf.length() > 0) {
            retbuf.delete(retbuf.length() - 1, retbuf.length());
        }
        return retbuf.toString();
    }

    /**
     * The state of the PLL controller.
     * 
     * @return The PLL State<br><br>
     * 
     * LOCKED<br>
     * CAPTURE<br>
     * FAST_SLEW<br>
     * NO_SYNC<br>
     * FAILED
     */
    public String getSTATE_PLL() {
        // Only codes 0 to 4 are named; any other byte, 5 to 255, returns "INVALID VALUE" instead
        // of throwing.
        switch (STATE_PLL) {
            case 0x0000:
                return "LOCKED";
            case 0x0001:
                return "CAPTURE";
            case 0x0002:
                return "FAST_SLEW";
            case 0x0003:
                return "NO_SYNC";
            case 0x0004:
                return "FAILED";
            default:
                return "INVALID VALUE";
        }
    }

    /**
     * The state of the FGC.
     * 
     * @return The General State<br><br>
     * 
     * UNCONFIGURED<br>
     * NORMAL<br>
     * SIMULATION<br>
     * CALIBRATING<br>
     * TEST<br>
     * BOOT<br>
     * PROGRAMMING<br>
     * SWITCHING_OFF
     */
    public String getSTATE_OP() {
        // Codes 0 to 7 are named; 8 to 255 return "INVALID VALUE".
        switch (STATE_OP) {
            case 0x0000:
                return "UNCONFIGURED";
            case 0x0001:
                return "NORMAL";
            case 0x0002:
                return "SIMULATION";
            case 0x0003:
                return "CALIBRATING";
            case 0x0004:
                return "TEST";
            case 0x0005:
                return "BOOT";
            case 0x0006:
                return "PROGRAMMING";
            case 0x0007:
                return "SWITCHING_OFF";
            default:
                return "INVALID VALUE";
        }
    }

    /**
     * Returns the ST_TRIGGER integer field, where each bit signifies a specific state in the
     * start-abort sequence at which the high-level software can hold the logic.
     * 
     * @return The integer value.
     */
    public int getST_TRIGGER() {
        // This and the following getters return the raw word, 0 to 65535, with no labelling;
        // callers test the bits themselves.
        return ST_TRIGGER;
    }

    /**
     * Returns the ST_IDLE integer field, where each bit signifies a specific state of the converter
     * when idle.
     * 
     * @return The integer value.
     */
    public int getST_IDLE() {
        return ST_IDLE;
    }

    /**
     * Returns the ST_ARMED integer field, where each bit signifies a specific state of the converter
     * when armed.
     * 
     * @return The integer value.
     */
    public int getST_ARMED() {
        return ST_ARMED;
    }

    /**
     * Returns the ST_RUNNING integer field, where each bit signifies a specific state of the converter
     * when running.
     * 
     * @return The integer value.
     */
    public int getST_RUNNING() {
        return ST_RUNNING;
    }

    /**
     * Returns the ST_ABORTING integer field, where each bit signifies a specific state of the
     * converter when aborting.
     * 
     * @return The integer value.
     */
    public int getST_ABORTING() {
        return ST_ABORTING;
    }

    /**
     * Returns the ST_RT_CTRL integer field, where each bit signifies the status of the real time of
     * the FGC.
     * 
     * @return The integer value.
     */
    public int getST_RT_CTRL() {
        return ST_RT_CTRL;
    }

    /**
     * Returns the ST_NOT_ACK integer field, where each bit signifies which FGCs are not acknowledging.
     * 
     * @return The integer value.
     */
    public int getST_NOT_ACK() {
        return ST_NOT_ACK;
    }

    /**
     * Returns the ST_START_EVT integer field, where each bit signifies which State of the Event has
     * been received (start event).
     * 
     * @return The integer value.
     */
    public int getST_START_EVT() {
        return ST_START_EVT;
    }

    /**
     * Returns the ST_ABORT_EVT integer field, where each bit signifies which State of the Event has
     * been received (abort event).
     * 
     * @return The integer value.
     */
    public int getST_ABORT_EVT() {
        return ST_ABORT_EVT;
    }

    /**
     * Returns the ST_LIM_RT_POS integer field, where each bit signifies the violation of the Real Time
     * Positive limit.
     * 
     * @return The integer value.
     */
    public int getST_LIM_RT_POS() {
        return ST_LIM_RT_POS;
    }

    /**
     * Returns the ST_LIM_RT_NEG integer field, where each bit signifies the violation of the Real Time
     * Negative limit.
     * 
     * @return The integer value.
     */
    public int getST_LIM_RT_NEG() {
        return ST_LIM_RT_NEG;
    }

    /**
     * Returns the ST_LIM_CHAN_MAX integer field, where each bit signifies the violation of the Max
     * channel limit.
     * 
     * @return The integer value.
     */
    public int getST_LIM_CHAN_MAX() {
        return ST_LIM_CHAN_MAX;
    }

    /**
     * Returns the ST_LIM_CHAN_MIN integer field, where each bit signifies the violation of the Min
     * channel limit.
     * 
     * @return The integer value.
     */
    public int getST_LIM_CHAN_MIN() {
        return ST_LIM_CHAN_MIN;
    }

    /**
     * Returns the ST_LIM_RATE_POS integer field, where each bit signifies the violation of the
     * Positive rate limit.
     * 
     * @return The integer value.
     */
    public int getST_LIM_RATE_POS() {
        return ST_LIM_RATE_POS;
    }

    /**
     * Returns the ST_LIM_RATE_NEG integer field, where each bit signifies the violation of the
     * Negative rate limit.
     * 
     * @return The integer value.
     */
    public int getST_LIM_RATE_NEG() {
        return ST_LIM_RATE_NEG;
    }
}

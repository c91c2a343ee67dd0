package cern.fgc.japc.status;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * The fgcStatus60 class is the Java object representation of the FGC status properties for Equipment
 * Software version 60. The class allows the decoding of the FGC Status and the retrieval of fields
 * data.
 */

public class fgcStatus60 extends fgcStatus {
    /**
     * This layout carries only the four flag words and two state bytes. The trigger, event and
     * limit words read by fgcStatus59 do not follow, so the two decode methods are not
     * interchangeable. Before the first decode all fields are zero: the bit-set getters return
     * empty text, getSTATE_PLL returns "LOCKED" and getSTATE_OP returns "UNCONFIGURED".
     */
    private int ST_FAULTS;
    private int ST_WARNINGS;
    private int ST_LATCHED;
    private int ST_UNLATCHED;
    private short STATE_PLL;
    private short STATE_OP;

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
        // The base class must read its leading part first. This method then consumes 10 bytes:
        // four two-byte words, most significant byte first, as 0 to 65535, then two single bytes
        // as 0 to 255. On EOFException the fields already read keep their new values and the rest
        // keep their old ones.
        super.decode(dis);
        ST_FAULTS = dis.readUnsignedShort();
        ST_WARNINGS = dis.readUnsignedShort();
        ST_LATCHED = dis.readUnsignedShort();
        ST_UNLATCHED = dis.readUnsignedShort();
        STATE_PLL = ((short) dis.readUnsignedByte());
        STATE_OP = ((short) dis.readUnsignedByte());
    }

    public String getST_FAULTS() {
        // Labels appear in alphabetical check order, not bit order, separated by single spaces.
        // Bits 0x2000, 0x4000 and 0x8000 have no label and are ignored. Example: 0x0C00 gives
        // "FAST_ABORT LIMITS".
        StringBuffer retbuf = new StringBuffer(3 * 128);

        // FAULT: FAST_ABORT
        if ((ST_FAULTS & 0x0400) == 0x0400) {
            retbuf.append("FAST_ABORT ");
        }

        // FAULT: FGC_HW
        if ((ST_FAULTS & 0x0001) == 0x0001) {
            retbuf.append("FGC_HW ");
        }

        // FAULT: FGC_STATE
        if ((ST_FAULTS & 0x0200) == 0x0200) {
            retbuf.append("FGC_STATE ");
        }

        // FAULT: FW_DIODE
        if ((ST_FAULTS & 0x1000) == 0x1000) {
            retbuf.append("FW_DIODE ");
        }

        // FAULT: I_MEAS
        if ((ST_FAULTS & 0x0002) == 0x0002) {
            retbuf.append("I_MEAS ");
        }

        // FAULT: LIMITS
        if ((ST_FAULTS & 0x0800) == 0x0800) {
            retbuf.append("LIMITS ");
        }

        // FAULT: NO_PC_PERMIT
        if ((ST_FAULTS & 0x0010) == 0x0010) {
            retbuf.append("NO_PC_PERMIT ");
        }

        // FAULT: POL_SWITCH
        if ((ST_FAULTS & 0x0008) == 0x0008) {
            retbuf.append("POL_SWITCH ");
        }

        // FAULT: REG_ERROR
        if ((ST_FAULTS & 0x0004) == 0x0004) {
            retbuf.append("REG_ERROR ");
        }

        // FAULT: VS_EXTINTLOCK
        if ((ST_FAULTS & 0x0100) == 0x0100) {
            retbuf.append("VS_EXTINTLOCK ");
        }

        // FAULT: VS_FAULT
        if ((ST_FAULTS & 0x0080) == 0x0080) {
            retbuf.append("VS_FAULT ");
        }

        // FAULT: VS_RUN_TO
        if ((ST_FAULTS & 0x0040) == 0x0040) {
            retbuf.append("VS_RUN_TO ");
        }

        // FAULT: VS_STATE
        if ((ST_FAULTS & 0x0020) == 0x0020) {
            retbuf.append("VS_STATE ");
        }

        // Drops the trailing space; with no known bit set the result is empty text.
        if (retbuf.length() > 0) {
            retbuf.delete(retbuf.length() - 1, retbuf.length());
        }
        return retbuf.toString();
    }

    public String getST_WARNINGS() {
        StringBuffer retbuf = new StringBuffer(3 * 128);

        // WARNING: FGC_HW
        if ((ST_WARNINGS & 0x0001) == 0x0001) {
            retbuf.append("FGC_HW ");
        }

        // WARNING: FGC_PSU
        if ((ST_WARNINGS & 0x0010) == 0x0010) {
            retbuf.append("FGC_PSU ");
        }

        if (retbuf.length() > 0) {
            retbuf.delete(retbuf.length() - 1, retbuf.length());
        }
        return retbuf.toString();
    }

    public String getST_LATCHED() {
        // Here 0x0010 is FBS_FLT, while fgcStatus59 names it ID_FLT, and 0x2000 has no label. A
        // set 0x8000 still tests true because the word is held as a non-negative int.
        StringBuffer retbuf = new StringBuffer(3 * 128);

        // LATCHED FAULT: ANA_FLT
        if ((ST_LATCHED & 0x0080) == 0x0080) {
            retbuf.append("ANA_FLT ");
        }

        // LATCHED FAULT: CODE_FLT
        if ((ST_LATCHED & 0x0400) == 0x0400) {
            retbuf.append("CODE_FLT ");
        }

        // LATCHED FAULT: DAC_FLT
        if ((ST_LATCHED & 0x1000) == 0x1000) {
            retbuf.append("DAC_FLT ");
        }

        // LATCHED FAULT: DCCT_PSU_FAIL
        if ((ST_LATCHED & 0x4000) == 0x4000) {
            retbuf.append("DCCT_PSU_FAIL ");
        }

        // LATCHED FAULT: DCCT_PSU_STOP
        if ((ST_LATCHED & 0x8000) == 0x8000) {
            retbuf.append("DCCT_PSU_STOP ");
        }

        // LATCHED FAULT: DIG_FLT
        if ((ST_LATCHED & 0x0040) == 0x0040) {
            retbuf.append("DIG_FLT ");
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

        // LATCHED FAULT: FBS_FLT
        if ((ST_LATCHED & 0x0010) == 0x0010) {
            retbuf.append("FBS_FLT ");
        }

        // LATCHED FAULT: FGC_PSU_FAIL
        if ((ST_LATCHED & 0x0800) == 0x0800) {
            retbuf.append("FGC_PSU_FAIL ");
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
        // Only 0x0100 and 0x0002 are named. Example: 0x0102 gives "POST_MORTEM SYNC_PLEASE".
        StringBuffer retbuf = new StringBuffer(3 * 128);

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
        // Codes 0 to 4 are named; anything else up to 255 returns "INVALID VALUE".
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

}

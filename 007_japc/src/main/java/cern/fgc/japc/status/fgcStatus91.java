/*
 * Decodes a larger status record and exposes its masks and states as text and its five readings as
 * floats. decode keeps the same byte positions for the first ten bytes as the 62 record, but skips
 * the latched mask and the PLL byte, reads two more state bytes, skips eight bytes and reads five
 * floats. Getters only format or return what the last decode stored, so decode must run first.
 */
package cern.fgc.japc.status;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public class fgcStatus91 extends fgcStatus {
  private int ST_FAULTS;
  private int ST_WARNINGS;
  private int ST_UNLATCHED;
  private short STATE_OP;
  private short STATE_VS;
  private short STATE_PC;
  private float REF_MEAS;
  private float I_REF;
  private float I_MEAS;
  private float V_REF;
  private float V_MEAS;
  
	/**
	 * Reads 40 bytes after the parent's data: 2+2+2+2+1+1+1+1+8 = 20 bytes of masks, states and
	 * skipped bytes, then five 4-byte big-endian IEEE floats. Each skip keeps the later fields
	 * aligned; dropping one would shift every float.
	 */
	@Override
	public void decode(DataInputStream is) throws EOFException, IOException {
		super.decode(is);
		ST_FAULTS     = is.readUnsignedShort();
		ST_WARNINGS   = is.readUnsignedShort();
		// skipBytes returns how many bytes it skipped and does not throw at the end of the stream;
		// a short stream then shows up as an EOFException from a later read.
		is.skipBytes(2); // skip ST_LATCHED
		ST_UNLATCHED  = is.readUnsignedShort();
		is.skipBytes(1); // skip STATE_PLL
    STATE_OP      = (short)is.readUnsignedByte();
    STATE_VS      = (short)is.readUnsignedByte();
    STATE_PC      = (short)is.readUnsignedByte();
    is.skipBytes(8); // skip 8 unused bytes
    // The floats are read in this exact order; swapping two lines swaps the values the getters
    // return.
    REF_MEAS      = is.readFloat();
    I_REF         = is.readFloat();
    I_MEAS        = is.readFloat();
    V_REF         = is.readFloat();
    V_MEAS        = is.readFloat();
	}
	
  public String getST_FAULTS() { 
    StringBuffer sb = new StringBuffer(384);
    // Names follow the order of the checks, as in the other getters; for example, 0x0011 gives
    // "380V VS_EXTINTLOCK".
    if ((ST_FAULTS & 0x0010) == 16) sb.append("380V ");
    if ((ST_FAULTS & 0x0100) == 256) sb.append("AUX_SUPPLY ");
    if ((ST_FAULTS & 0x2000) == 8192) sb.append("COMMS ");
    if ((ST_FAULTS & 0x0080) == 128) sb.append("EARTH ");
    if ((ST_FAULTS & 0x8000) == 32768) sb.append("FGC_STATE ");
    if ((ST_FAULTS & 0x0008) == 8) sb.append("FILTER ");
    if ((ST_FAULTS & 0x1000) == 4096) sb.append("LIMITS ");
    if ((ST_FAULTS & 0x0020) == 32) sb.append("LOCAL_CTRL ");
    if ((ST_FAULTS & 0x0004) == 4) sb.append("MAGNET ");
    if ((ST_FAULTS & 0x0040) == 64) sb.append("OVERLOAD ");
    if ((ST_FAULTS & 0x4000) == 16384) sb.append("SWITCH ");
    if ((ST_FAULTS & 0x0200) == 512) sb.append("TEMP ");
    if ((ST_FAULTS & 0x0400) == 1024) sb.append("VS ");
    if ((ST_FAULTS & 0x0001) == 1) sb.append("VS_EXTINTLOCK ");
    if ((ST_FAULTS & 0x0002) == 2) sb.append("VS_INTINTLOCK ");
    if ((ST_FAULTS & 0x0800) == 2048) sb.append("VS_RUN_TO ");
    if (sb.length() > 0) sb.delete(sb.length()-1, sb.length()); 
    return sb.toString();
  }

  public String getST_WARNINGS() { 
    StringBuffer sb = new StringBuffer(384);
    if ((ST_WARNINGS & 0x1000) == 4096) sb.append("NON_VOLATILE ");
    if ((ST_WARNINGS & 0x0001) == 1) sb.append("REF_LIM ");
    if ((ST_WARNINGS & 0x0002) == 2) sb.append("REF_RATE_LIM ");
    if ((ST_WARNINGS & 0x0004) == 4) sb.append("SIMULATION ");
    if (sb.length() > 0) sb.delete(sb.length()-1, sb.length()); 
    return sb.toString();
  }

  public String getST_UNLATCHED() { 
    StringBuffer sb = new StringBuffer(384);
    // Only bits 0x01, 0x02, 0x08 and 0x10 have names; for example, 0x0009 gives "MODE_1
    // POL_SWI_NEG".
    if ((ST_UNLATCHED & 0x0001) == 1) sb.append("MODE_1 ");
    if ((ST_UNLATCHED & 0x0002) == 2) sb.append("MODE_2 ");
    if ((ST_UNLATCHED & 0x0008) == 8) sb.append("POL_SWI_NEG ");
    if ((ST_UNLATCHED & 0x0010) == 16) sb.append("POL_SWI_POS ");
    if (sb.length() > 0) sb.delete(sb.length()-1, sb.length()); 
    return sb.toString();
  }

  public String getSTATE_OP() { 
    String rez;
    switch (STATE_OP) {
      case 0: rez = "UNCONFIGURED";
              break;
      case 1: rez = "NORMAL";
              break;
      case 2: rez = "SIMULATION";
              break;
      case 3: rez = "CALIBRATING";
              break;
      case 4: rez = "TEST";
              break;
      case 5: rez = "BOOT";
              break;
      case 6: rez = "PROGRAMMING";
              break;
      case 7: rez = "SWITCHING_OFF";
              break;
      default:  rez = "INVALID VALUE";
              break;
    }
    
    return rez;
  }

  public String getSTATE_VS() { 
    String rez;
    // Code 0 has its own name, "INVALID", which is different from the default "INVALID VALUE"
    // returned for 8 to 255.
    switch (STATE_VS) {
      case 0: rez = "INVALID";
              break;
      case 1: rez = "FLT_OFF";
              break;
      case 2: rez = "FASTPA_OFF";
              break;
      case 3: rez = "OFF";
              break;
      case 4: rez = "FAST_STOP";
              break;
      case 5: rez = "STOPPING";
              break;
      case 6: rez = "STARTING";
              break;
      case 7: rez = "READY";
              break;
      default:  rez = "INVALID VALUE";
              break;
    }
    
    return rez;
  }

  public String getSTATE_PC() { 
    String rez;
    // Codes 0 to 14 are named; 15 and above give "INVALID VALUE".
    switch (STATE_PC) {
      case 0: rez = "FLT_OFF";
              break;
      case 1: rez = "OFF";
              break;
      case 2: rez = "FLT_STOPPING";
              break;
      case 3: rez = "STOPPING";
              break;
      case 4: rez = "STARTING";
              break;
      case 5: rez = "SLOW_ABORT";
              break;
      case 6: rez = "TO_STANDBY";
              break;
      case 7: rez = "ON_STANDBY";
              break;
      case 8: rez = "IDLE";
              break;
      case 9: rez = "TO_CYCLING";
              break;
      case 10: rez = "ARMED";
              break;
      case 11: rez = "RUNNING";
              break;
      case 12: rez = "ABORTING";
              break;
      case 13: rez = "CYCLING";
              break;
      case 14: rez = "POL";
              break;
      default:  rez = "INVALID VALUE";
              break;
    }
    
    return rez;
  }

	/**
	 * Returned exactly as decoded, with no scaling; NaN or infinity in the stream passes through
	 * unchanged, as it does for the other four readings.
	 */
	public float getREF_MEAS() {
		return REF_MEAS;
	}

	public float getI_REF() {
		return I_REF;
	}

	public float getI_MEAS() {
		return I_MEAS;
	}

	public float getV_REF() {
		return V_REF;
	}

	public float getV_MEAS() {
		return V_MEAS;
	}

}

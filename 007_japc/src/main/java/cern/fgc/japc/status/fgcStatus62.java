/*
 * Decodes one device status record from a binary stream and turns its bit masks and state codes
 * into readable text. decode must run first: it lets the parent class read its own part of the
 * stream, then reads four unsigned 16-bit masks and two unsigned 8-bit state codes into the
 * fields. Every getter only formats what the last decode stored. Each mask getter tests a fixed
 * set of bits and joins the names of the set ones with single spaces. Each state getter maps one
 * code to a name.
 */
package cern.fgc.japc.status;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public class fgcStatus62 extends fgcStatus {
  /**
   * Holds the unsigned 16-bit value from readUnsignedShort, so 0 to 65535 fits in an int without
   * going negative; the other three masks follow the same rule.
   */
  private int ST_FAULTS;
  private int ST_WARNINGS;
  private int ST_LATCHED;
  private int ST_UNLATCHED;
  /**
   * Read as an unsigned byte, so 0 to 255; any code the getter has no case for comes out as
   * "INVALID VALUE".
   */
  private short STATE_PLL;
  private short STATE_OP;
  
	/**
	 * Reads big-endian fields in stream order straight after the parent's data, ten bytes in all:
	 * four shorts, then two bytes. Changing the order shifts every later field. If the stream ends
	 * early, EOFException is thrown after the fields read so far have already been overwritten.
	 */
	@Override
	public void decode(DataInputStream is) throws EOFException, IOException {
		super.decode(is);
		ST_FAULTS     = is.readUnsignedShort();
		ST_WARNINGS   = is.readUnsignedShort();
		ST_LATCHED    = is.readUnsignedShort();
		ST_UNLATCHED  = is.readUnsignedShort();
		STATE_PLL     = (short)is.readUnsignedByte();
    STATE_OP      = (short)is.readUnsignedByte();
	}
	
  public String getST_FAULTS() { 
    StringBuffer sb = new StringBuffer(384);
    // Names are appended in the order of these checks, not in bit order, and bits with no check
    // are ignored. Example: ST_FAULTS 0x0401 gives "FAST_ABORT FGC_HW".
    if ((ST_FAULTS & 0x0400) == 1024) sb.append("FAST_ABORT ");
    if ((ST_FAULTS & 0x0001) == 1) sb.append("FGC_HW ");
    if ((ST_FAULTS & 0x0200) == 512) sb.append("FGC_STATE ");
    if ((ST_FAULTS & 0x0002) == 2) sb.append("I_MEAS ");
    if ((ST_FAULTS & 0x0800) == 2048) sb.append("LIMITS ");
    if ((ST_FAULTS & 0x0010) == 16) sb.append("NO_PC_PERMIT ");
    if ((ST_FAULTS & 0x0008) == 8) sb.append("POL_SWITCH ");
    if ((ST_FAULTS & 0x0004) == 4) sb.append("REG_ERROR ");
    if ((ST_FAULTS & 0x8000) == 32768) sb.append("VS_COMMS ");
    if ((ST_FAULTS & 0x0100) == 256) sb.append("VS_EXTINTLOCK ");
    if ((ST_FAULTS & 0x0080) == 128) sb.append("VS_FAULT ");
    if ((ST_FAULTS & 0x0040) == 64) sb.append("VS_RUN_TO ");
    if ((ST_FAULTS & 0x0020) == 32) sb.append("VS_STATE ");
    if ((ST_FAULTS & 0x4000) == 16384) sb.append("V_ERROR ");
    // Removes the one trailing space left by the last append; when no bit matched, the buffer is
    // empty and "" is returned.
    if (sb.length() > 0) sb.delete(sb.length()-1, sb.length()); 
    return sb.toString();
  }

  public String getST_WARNINGS() { 
    StringBuffer sb = new StringBuffer(384);
    // Same pattern as the faults getter; for example, 0x2001 yields "CONFIG FGC_HW".
    if ((ST_WARNINGS & 0x2000) == 8192) sb.append("CONFIG ");
    if ((ST_WARNINGS & 0x0080) == 128) sb.append("DCCT_PSU ");
    if ((ST_WARNINGS & 0x0001) == 1) sb.append("FGC_HW ");
    if ((ST_WARNINGS & 0x0010) == 16) sb.append("FGC_PSU ");
    if ((ST_WARNINGS & 0x0008) == 8) sb.append("ILIM_EXPECTED ");
    if ((ST_WARNINGS & 0x0002) == 2) sb.append("I_MEAS ");
    if ((ST_WARNINGS & 0x0200) == 512) sb.append("REF_LIM ");
    if ((ST_WARNINGS & 0x0400) == 1024) sb.append("REF_RATE_LIM ");
    if ((ST_WARNINGS & 0x0004) == 4) sb.append("REG_ERROR ");
    if ((ST_WARNINGS & 0x1000) == 4096) sb.append("SIMULATION ");
    if ((ST_WARNINGS & 0x0040) == 64) sb.append("SUBCONVTR_FLT ");
    if ((ST_WARNINGS & 0x0020) == 32) sb.append("TEMPERATURE ");
    if ((ST_WARNINGS & 0x0800) == 2048) sb.append("V_ERROR ");
    if (sb.length() > 0) sb.delete(sb.length()-1, sb.length()); 
    return sb.toString();
  }

  public String getST_LATCHED() { 
    StringBuffer sb = new StringBuffer(384);
    // For example, 0x8001 yields "DCCT_PSU_STOP VDC_FAIL", because the 0x8000 check comes before
    // the 0x0001 check.
    if ((ST_LATCHED & 0x0080) == 128) sb.append("ANA_FLT ");
    if ((ST_LATCHED & 0x1000) == 4096) sb.append("DAC_FLT ");
    if ((ST_LATCHED & 0x2000) == 8192) sb.append("DALLAS_FLT ");
    if ((ST_LATCHED & 0x4000) == 16384) sb.append("DCCT_PSU_FAIL ");
    if ((ST_LATCHED & 0x8000) == 32768) sb.append("DCCT_PSU_STOP ");
    if ((ST_LATCHED & 0x0008) == 8) sb.append("DIMS_EXP_FLT ");
    if ((ST_LATCHED & 0x0004) == 4) sb.append("DIM_SYNC_FLT ");
    if ((ST_LATCHED & 0x0020) == 32) sb.append("DSP_FLT ");
    if ((ST_LATCHED & 0x0800) == 2048) sb.append("FGC_PSU_FAIL ");
    if ((ST_LATCHED & 0x0010) == 16) sb.append("ID_FLT ");
    if ((ST_LATCHED & 0x0200) == 512) sb.append("MEM_FLT ");
    if ((ST_LATCHED & 0x0002) == 2) sb.append("PSU_V_FAIL ");
    if ((ST_LATCHED & 0x0001) == 1) sb.append("VDC_FAIL ");
    if (sb.length() > 0) sb.delete(sb.length()-1, sb.length()); 
    return sb.toString();
  }

  public String getST_UNLATCHED() { 
    StringBuffer sb = new StringBuffer(384);
    // For example, 0x0081 yields "NOMINAL_LOAD PC_PERMIT": 0x0001 is tested before 0x0080 here,
    // although it is the lower bit.
    if ((ST_UNLATCHED & 0x8000) == 32768) sb.append("ABORT_EVENT ");
    if ((ST_UNLATCHED & 0x0004) == 4) sb.append("I_MEAS_DIFF ");
    if ((ST_UNLATCHED & 0x2000) == 8192) sb.append("LOW_CURRENT ");
    if ((ST_UNLATCHED & 0x0001) == 1) sb.append("NOMINAL_LOAD ");
    if ((ST_UNLATCHED & 0x1000) == 4096) sb.append("NO_VS_CABLE ");
    if ((ST_UNLATCHED & 0x0040) == 64) sb.append("PC_DISCH_RQ ");
    if ((ST_UNLATCHED & 0x0080) == 128) sb.append("PC_PERMIT ");
    if ((ST_UNLATCHED & 0x0008) == 8) sb.append("POL_SWI_NEG ");
    if ((ST_UNLATCHED & 0x0010) == 16) sb.append("POL_SWI_POS ");
    if ((ST_UNLATCHED & 0x0100) == 256) sb.append("POST_MORTEM ");
    if ((ST_UNLATCHED & 0x0020) == 32) sb.append("PWR_FAILURE ");
    if ((ST_UNLATCHED & 0x0400) == 1024) sb.append("REF_RT_ACTIVE ");
    if ((ST_UNLATCHED & 0x4000) == 16384) sb.append("START_EVENT ");
    if ((ST_UNLATCHED & 0x0002) == 2) sb.append("SYNC_PLEASE ");
    if ((ST_UNLATCHED & 0x0800) == 2048) sb.append("VS_POWER_ON ");
    if (sb.length() > 0) sb.delete(sb.length()-1, sb.length()); 
    return sb.toString();
  }

  public String getSTATE_PLL() { 
    String rez;
    // Codes 0 to 4 have names; any other code, for example 5, returns "INVALID VALUE".
    switch (STATE_PLL) {
      case 0: rez = "LOCKED";
              break;
      case 1: rez = "CAPTURE";
              break;
      case 2: rez = "FAST_SLEW";
              break;
      case 3: rez = "NO_SYNC";
              break;
      case 4: rez = "FAILED";
              break;
      default:  rez = "INVALID VALUE";
              break;
    }
    
    return rez;
  }

  public String getSTATE_OP() { 
    String rez;
    // Codes 0 to 7 are named; 8 to 255 fall to the default.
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

}

/*
 * Decodes one fixed binary status record from a stream and turns its fields into readable text.
 * decode first lets the superclass consume its own leading bytes, then reads this record's fields
 * in wire order into private fields. The string getters turn each bitmask into space-separated
 * flag names and each state byte into a state name, while the float getters return the raw
 * readings. Every getter only reads what the last decode stored, so decode must run first; until
 * then every field is zero.
 */
package cern.fgc.japc.status;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Decodes the status block and formats its fields as text.
 */

public class fgcStatus52 extends fgcStatus {

  /**
   * The four status masks are read as unsigned 16-bit values, range 0..65535; an int keeps bit 15
   * (32768) positive.
   */
  private int ST_FAULTS;
  private int ST_WARNINGS;
  private int ST_LATCHED;
  private int ST_UNLATCHED;
  /**
   * The state bytes are unsigned 0..255 and are held in short so values above 127 stay positive
   * for the switch lookups.
   */
  private short STATE_PLL;
  private short STATE_OP;
  private short STATE_VS;
  private short STATE_PC;
  /**
   * Measurement masks for channels A and B use the same bit layout and are decoded by identical
   * getters.
   */
  private int ST_MEAS_A;
  private int ST_MEAS_B;
  /**
   * DCCT status bytes; only the low 8 bits can be set, since each comes from readUnsignedByte.
   */
  private short ST_DCCT_A;
  private short ST_DCCT_B;
  /**
   * Big-endian IEEE 754 floats, returned unchanged by their getters.
   */
  private float B_REF;
  private float V_REF;
  private float B_MEAS;
  private float I_MEAS;
  private float V_MEAS;

   @Override
   public void decode(DataInputStream stream) throws EOFException, IOException {
  
	// Must come first: the superclass's bytes lead the stream, and the reads below assume the
	// stream is positioned just past them.
	super.decode(stream); 
 
	// Layout after the superclass part is 40 bytes: four 2-byte masks (8), four state bytes (12),
	// two 2-byte masks (16), two DCCT bytes (18), two skipped bytes (20), five 4-byte floats (40).
	// Reordering or dropping any read shifts every later field. If the stream ends early, an
	// EOFException leaves earlier fields updated and later ones holding their previous values.
	ST_FAULTS = stream.readUnsignedShort();
	ST_WARNINGS = stream.readUnsignedShort();
	ST_LATCHED = stream.readUnsignedShort();
	ST_UNLATCHED = stream.readUnsignedShort();
	STATE_PLL = (short) stream.readUnsignedByte();
	STATE_OP = (short) stream.readUnsignedByte();
	STATE_VS = (short) stream.readUnsignedByte();
	STATE_PC  = (short) stream.readUnsignedByte();
	ST_MEAS_A  = stream.readUnsignedShort();
	ST_MEAS_B  = stream.readUnsignedShort();
	ST_DCCT_A = (short) stream.readUnsignedByte();
	ST_DCCT_B = (short) stream.readUnsignedByte();
	// Two bytes are discarded so the floats start at offset 20 of this record. skipBytes may skip
	// fewer near the end of the stream without error; the following readFloat then raises
	// EOFException.
	stream.skipBytes(2);
	B_REF = stream.readFloat();
	V_REF = stream.readFloat();
	B_MEAS = stream.readFloat();
	I_MEAS  = stream.readFloat();
	V_MEAS  = stream.readFloat();

  }

  /**
   * Each tested bit adds its name and a space. Output order follows the order of the tests, not
   * bit value. Bits 8, 16, 1024, 4096, 8192 and 16384 are not tested and produce nothing. Example:
   * ST_FAULTS = 6 (bits 2 and 4) gives "FB_LOOP I_MEAS"; 0 gives "".
   */
  public String getST_FAULTS() {
    StringBuffer buffer = new StringBuffer(384);
    if ((this.ST_FAULTS & 4) == 4)
      buffer.append("FB_LOOP ");
    if ((this.ST_FAULTS & 1) == 1)
      buffer.append("FGC_HW ");
    if ((this.ST_FAULTS & 512) == 512)
      buffer.append("FGC_STATE ");
    if ((this.ST_FAULTS & 2) == 2)
      buffer.append("I_MEAS ");
    if ((this.ST_FAULTS & 2048) == 2048)
      buffer.append("LIMITS ");
    if ((this.ST_FAULTS & 32768) == 32768)
      buffer.append("MPC_LINK ");
    if ((this.ST_FAULTS & 256) == 256)
      buffer.append("VS_EXTINTLOCK ");
    if ((this.ST_FAULTS & 128) == 128)
      buffer.append("VS_FAULT ");
    if ((this.ST_FAULTS & 64) == 64)
      buffer.append("VS_RUN_TO ");
    if ((this.ST_FAULTS & 32) == 32)
      buffer.append("VS_STATE ");
    // Drops the trailing space. The guard matters: on an empty buffer, delete(-1, 0) would throw
    // StringIndexOutOfBoundsException.
    if (buffer.length() > 0)
      buffer.delete(buffer.length() - 1, buffer.length());
    return buffer.toString();
  }

  /**
   * All 16 bits are tested. Example: 32769 (bits 32768 and 1) gives "FGC_HW MPC_LINK", because
   * FGC_HW is tested first. The same trim-and-guard step as in getST_FAULTS ends the method.
   */
  public String getST_WARNINGS() {
    StringBuffer buffer = new StringBuffer(384);
    if ((this.ST_WARNINGS & 16384) == 16384)
      buffer.append("B_MEAS ");
    if ((this.ST_WARNINGS & 8192) == 8192)
      buffer.append("CONFIG ");
    if ((this.ST_WARNINGS & 8) == 8)
      buffer.append("CYC_START ");
    if ((this.ST_WARNINGS & 512) == 512)
      buffer.append("DIDT_MISMATCH ");
    if ((this.ST_WARNINGS & 4) == 4)
      buffer.append("FB_LOOP ");
    if ((this.ST_WARNINGS & 1) == 1)
      buffer.append("FGC_HW ");
    if ((this.ST_WARNINGS & 16) == 16)
      buffer.append("FGC_PSU ");
    if ((this.ST_WARNINGS & 2) == 2)
      buffer.append("I_MEAS ");
    if ((this.ST_WARNINGS & 64) == 64)
      buffer.append("I_RMS_LIM ");
    if ((this.ST_WARNINGS & 32768) == 32768)
      buffer.append("MPC_LINK ");
    if ((this.ST_WARNINGS & 128) == 128)
      buffer.append("PPM_CYC_LEN ");
    if ((this.ST_WARNINGS & 256) == 256)
      buffer.append("PPM_CYC_USER ");
    if ((this.ST_WARNINGS & 1024) == 1024)
      buffer.append("REF_RATE_LIM ");
    if ((this.ST_WARNINGS & 32) == 32)
      buffer.append("TEMPERATURE ");
    if ((this.ST_WARNINGS & 2048) == 2048)
      buffer.append("VS_GAIN ");
    if ((this.ST_WARNINGS & 4096) == 4096)
      buffer.append("VS_SIM ");
    if (buffer.length() > 0)
      buffer.delete(buffer.length() - 1, buffer.length());
    return buffer.toString();
  }

  /**
   * Bit 1024 is not tested. Example: 3 (bits 2 and 1) gives "PSU_V_FAIL VDC_FAIL", since bit 2 is
   * checked before bit 1.
   */
  public String getST_LATCHED() {
    StringBuffer buffer = new StringBuffer(384);
    if ((this.ST_LATCHED & 128) == 128)
      buffer.append("ANA_FLT ");
    if ((this.ST_LATCHED & 4096) == 4096)
      buffer.append("DAC_FLT ");
    if ((this.ST_LATCHED & 8192) == 8192)
      buffer.append("DALLAS_FLT ");
    if ((this.ST_LATCHED & 16384) == 16384)
      buffer.append("DCCT_PSU_FAIL ");
    if ((this.ST_LATCHED & 32768) == 32768)
      buffer.append("DCCT_PSU_STOP ");
    if ((this.ST_LATCHED & 8) == 8)
      buffer.append("DIMS_EXP_FLT ");
    if ((this.ST_LATCHED & 4) == 4)
      buffer.append("DIM_SYNC_FLT ");
    if ((this.ST_LATCHED & 64) == 64)
      buffer.append("DIM_TRIG_FLT ");
    if ((this.ST_LATCHED & 32) == 32)
      buffer.append("DSP_FLT ");
    if ((this.ST_LATCHED & 2048) == 2048)
      buffer.append("FGC_PSU_FAIL ");
    if ((this.ST_LATCHED & 16) == 16)
      buffer.append("ID_FLT ");
    if ((this.ST_LATCHED & 512) == 512)
      buffer.append("MEM_FLT ");
    if ((this.ST_LATCHED & 256) == 256)
      buffer.append("PAM_NOSIG_FLT ");
    if ((this.ST_LATCHED & 2) == 2)
      buffer.append("PSU_V_FAIL ");
    if ((this.ST_LATCHED & 1) == 1)
      buffer.append("VDC_FAIL ");

    if (buffer.length() > 0)
      buffer.delete(buffer.length() - 1, buffer.length());
    return buffer.toString();
  }

  /**
   * Bits 16, 32, 64, 512, 1024 and 4096 are not tested. Example: 32769 gives "ABORT_EVENT
   * NOMINAL_LOAD".
   */
  public String getST_UNLATCHED() {
    StringBuffer buffer = new StringBuffer(384);
    if ((this.ST_UNLATCHED & 32768) == 32768)
      buffer.append("ABORT_EVENT ");
    if ((this.ST_UNLATCHED & 4) == 4)
      buffer.append("I_MEAS_DIFF ");
    if ((this.ST_UNLATCHED & 8192) == 8192)
      buffer.append("LOW_CURRENT ");
    if ((this.ST_UNLATCHED & 1) == 1)
      buffer.append("NOMINAL_LOAD ");
    if ((this.ST_UNLATCHED & 128) == 128)
      buffer.append("PC_PERMIT ");
    if ((this.ST_UNLATCHED & 256) == 256)
      buffer.append("POST_MORTEM ");
    if ((this.ST_UNLATCHED & 8) == 8)
      buffer.append("PPM_LOG_READY ");
    if ((this.ST_UNLATCHED & 16384) == 16384)
      buffer.append("START_EVENT ");
    if ((this.ST_UNLATCHED & 2) == 2)
      buffer.append("SYNC_PLEASE ");
    if ((this.ST_UNLATCHED & 2048) == 2048)
      buffer.append("VS_POWER_ON ");

    if (buffer.length() > 0)
      buffer.delete(buffer.length() - 1, buffer.length());
    return buffer.toString();
  }

  /**
   * Codes 0..4 have names; any other byte value 5..255 returns "INVALID VALUE". Before any decode
   * the field is 0, so this returns "LOCKED".
   */
  public String getSTATE_PLL() {
    switch (this.STATE_PLL) {
      case 0:
        return "LOCKED";
      case 1:
        return "CAPTURE";
      case 2:
        return "FAST_SLEW";
      case 3:
        return "NO_SYNC";
      case 4:
        return "FAILED";
      default:
        return "INVALID VALUE";
    }

  }

  /**
   * Codes 0..7 have names; 8..255 fall to "INVALID VALUE". Before decode the result is
   * "UNCONFIGURED".
   */
  public String getSTATE_OP() {
    switch (this.STATE_OP) {
      case 0:
        return "UNCONFIGURED";
      case 1:
        return "NORMAL";
      case 2:
        return "SIM_VS";
      case 3:
        return "CALIBRATING";
      case 4:
        return "TESTING";
      case 5:
        return "BOOT";
      case 6:
        return "PROGRAMMING";
      case 7:
        return "SWITCHING_OFF";
      default:
        return "INVALID VALUE";
    }
  }

  /**
   * Code 0 returns "INVALID", a different string from the "INVALID VALUE" fallback for codes
   * 8..255. Callers comparing results must tell the two apart.
   */
  public String getSTATE_VS() {
    switch (this.STATE_VS) {
      case 0:
        return "INVALID";
      case 1:
        return "FLT_OFF";
      case 2:
        return "FASTPA_OFF";
      case 3:
        return "OFF";
      case 4:
        return "FAST_STOP";
      case 5:
        return "STOPPING";
      case 6:
        return "STARTING";
      case 7:
        return "READY";
      default:
        return "INVALID VALUE";
    }
  }

  /**
   * Codes 0..13 have names, so 14..255 return "INVALID VALUE"; 0 maps to "FLT_OFF".
   */
  public String getSTATE_PC() {
    switch (this.STATE_PC) {
      case 0:
        return "FLT_OFF";
      case 1:
        return "OFF";
      case 2:
        return "FLT_STOPPING";
      case 3:
        return "STOPPING";
      case 4:
        return "STARTING";
      case 5:
        return "SLOW_ABORT";
      case 6:
        return "TO_STANDBY";
      case 7:
        return "ON_STANDBY";
      case 8:
        return "IDLE";
      case 9:
        return "TO_PPM";
      case 10:
        return "ARMED";
      case 11:
        return "RUNNING";
      case 12:
        return "ABORTING";
      case 13:
        return "PPM";
      default:
        return "INVALID VALUE";
    }
  }

  /**
   * Bits 1024 and 2048 are not tested. Example: 5 (bits 4 and 1) gives "IN_USE I_MEAS_OK". Any
   * change to flag names or order should also be made in getST_MEAS_B, which repeats this table.
   */
  public String getST_MEAS_A() {
    StringBuffer buffer = new StringBuffer(384);
    if ((this.ST_MEAS_A & 4096) == 4096)
      buffer.append("ADC22_IN_USE ");
    if ((this.ST_MEAS_A & 64) == 64)
      buffer.append("CAL_ACTIVE ");
    if ((this.ST_MEAS_A & 128) == 128)
      buffer.append("CAL_FAILED ");
    if ((this.ST_MEAS_A & 16384) == 16384)
      buffer.append("FLT_FRAME_ERR ");
    if ((this.ST_MEAS_A & 8192) == 8192)
      buffer.append("FLT_NO_FRAME ");
    if ((this.ST_MEAS_A & 4) == 4)
      buffer.append("IN_USE ");
    if ((this.ST_MEAS_A & 1) == 1)
      buffer.append("I_MEAS_OK ");
    if ((this.ST_MEAS_A & 32768) == 32768)
      buffer.append("MPX_INVALID ");
    if ((this.ST_MEAS_A & 256) == 256)
      buffer.append("NO_ADC_COMMS ");
    if ((this.ST_MEAS_A & 512) == 512)
      buffer.append("NO_ANA_PWR ");
    if ((this.ST_MEAS_A & 32) == 32)
      buffer.append("SIGNAL_JUMP ");
    if ((this.ST_MEAS_A & 16) == 16)
      buffer.append("SIGNAL_NOISE ");
    if ((this.ST_MEAS_A & 8) == 8)
      buffer.append("SIGNAL_STUCK ");
    if ((this.ST_MEAS_A & 2) == 2)
      buffer.append("V_MEAS_OK ");
    if (buffer.length() > 0)
      buffer.delete(buffer.length() - 1, buffer.length());
    return buffer.toString();
  }

  /**
   * Same table and ordering as getST_MEAS_A, applied to channel B's mask. Example: 4098 (bits 4096
   * and 2) gives "ADC22_IN_USE V_MEAS_OK".
   */
  public String getST_MEAS_B() {
    StringBuffer buffer = new StringBuffer(384);
    if ((this.ST_MEAS_B & 4096) == 4096)
      buffer.append("ADC22_IN_USE ");
    if ((this.ST_MEAS_B & 64) == 64)
      buffer.append("CAL_ACTIVE ");
    if ((this.ST_MEAS_B & 128) == 128)
      buffer.append("CAL_FAILED ");
    if ((this.ST_MEAS_B & 16384) == 16384)
      buffer.append("FLT_FRAME_ERR ");
    if ((this.ST_MEAS_B & 8192) == 8192)
      buffer.append("FLT_NO_FRAME ");
    if ((this.ST_MEAS_B & 4) == 4)
      buffer.append("IN_USE ");
    if ((this.ST_MEAS_B & 1) == 1)
      buffer.append("I_MEAS_OK ");
    if ((this.ST_MEAS_B & 32768) == 32768)
      buffer.append("MPX_INVALID ");
    if ((this.ST_MEAS_B & 256) == 256)
      buffer.append("NO_ADC_COMMS ");
    if ((this.ST_MEAS_B & 512) == 512)
      buffer.append("NO_ANA_PWR ");
    if ((this.ST_MEAS_B & 32) == 32)
      buffer.append("SIGNAL_JUMP ");
    if ((this.ST_MEAS_B & 16) == 16)
      buffer.append("SIGNAL_NOISE ");
    if ((this.ST_MEAS_B & 8) == 8)
      buffer.append("SIGNAL_STUCK ");
    if ((this.ST_MEAS_B & 2) == 2)
      buffer.append("V_MEAS_OK ");
    if (buffer.length() > 0)
      buffer.delete(buffer.length() - 1, buffer.length());
    return buffer.toString();
  }

  /**
   * The smaller initial capacity fits the seven short names. Bit 16 is not tested. Example: 130
   * (bits 128 and 2) gives "CAL_FLT NO_HEAD".
   */
  public String getST_DCCT_A() {
    StringBuffer buffer = new StringBuffer(192);
    if ((this.ST_DCCT_A & 128) == 128)
      buffer.append("CAL_FLT ");
    if ((this.ST_DCCT_A & 4) == 4)
      buffer.append("FAULT ");
    if ((this.ST_DCCT_A & 64) == 64)
      buffer.append("ID_FLT ");
    if ((this.ST_DCCT_A & 32) == 32)
      buffer.append("MCB_OFF ");
    if ((this.ST_DCCT_A & 2) == 2)
      buffer.append("NO_HEAD ");
    if ((this.ST_DCCT_A & 8) == 8)
      buffer.append("TEMP_FLT ");
    if ((this.ST_DCCT_A & 1) == 1)
      buffer.append("ZERO_I ");
    if (buffer.length() > 0)
      buffer.delete(buffer.length() - 1, buffer.length());
    return buffer.toString();
  }

  /**
   * Same table as getST_DCCT_A for the second DCCT byte. Example: 9 (bits 8 and 1) gives "TEMP_FLT
   * ZERO_I".
   */
  public String getST_DCCT_B() {
    StringBuffer buffer = new StringBuffer(192);
    if ((this.ST_DCCT_B & 128) == 128)
      buffer.append("CAL_FLT ");
    if ((this.ST_DCCT_B & 4) == 4)
      buffer.append("FAULT ");
    if ((this.ST_DCCT_B & 64) == 64)
      buffer.append("ID_FLT ");
    if ((this.ST_DCCT_B & 32) == 32)
      buffer.append("MCB_OFF ");
    if ((this.ST_DCCT_B & 2) == 2)
      buffer.append("NO_HEAD ");
    if ((this.ST_DCCT_B & 8) == 8)
      buffer.append("TEMP_FLT ");
    if ((this.ST_DCCT_B & 1) == 1)
      buffer.append("ZERO_I ");
    if (buffer.length() > 0)
      buffer.delete(buffer.length() - 1, buffer.length());
    return buffer.toString();
  }

  /**
   * Returns the value stored by the last decode, or 0.0f if decode has not run; the other float
   * getters below behave the same way.
   */
  public float getB_REF() {
    return B_REF;
  }

  public float getV_REF() {
    return V_REF;
  }

  public float getB_MEAS() {
    return B_MEAS;
  }

  public float getI_MEAS() {
    return I_MEAS;
  }

  public float getV_MEAS() {
    return V_MEAS;
  }

}

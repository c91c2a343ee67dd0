package cern.fgc.japc.status;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Extension of the fgcStatus class for FGC class 53
 */
public class fgcStatus53 extends fgcStatus {

  /**
   * Holds a 16-bit unsigned word (0..65535) in an int, so bit 15 tests as an ordinary flag. Before
   * decode runs it is 0, and the flag getters then return an empty string.
   */
  private int ST_FAULTS;

  private int ST_WARNINGS;

  private int ST_LATCHED;

  private int ST_UNLATCHED;

  /**
   * Holds one unsigned byte (0..255). Before decode runs it is 0, so each state getter returns its
   * case-0 name, for example "LOCKED" here.
   */
  private short STATE_PLL;

  private short STATE_OP;

  private short STATE_VS;

  private short STATE_PC;

  private int ST_MEAS_A;

  private int ST_MEAS_B;

  /**
   * Holds one unsigned byte of flags, so only bits 0..7 can ever be set.
   */
  private short ST_DCCT_A;

  private short ST_DCCT_B;

  private short STATE_REG;

  private float REF;

  private float V_REF;

  private float B_MEAS;

  private float I_MEAS;

  private float V_MEAS;

  /**
   * Decodes the FGC status byte structure
   *
   * @param input DataInputStream
   * @throws EOFException
   * @throws IOException
   */
  @Override
  public void decode(DataInputStream input)
      throws EOFException, IOException {
    // super.decode must run first. The base class fields come before these in the byte structure,
    // so any reordering would shift every field read below.
    super.decode(input);
    // All multi-byte values are read big-endian, as DataInputStream always does. This class reads
    // 40 bytes: four 16-bit words, four state bytes, two 16-bit words, three bytes, one padding
    // byte and five 4-byte floats. Fields are assigned one at a time. An EOFException partway
    // through leaves the earlier fields with new values and the later ones with those of the
    // previous decode.
    ST_FAULTS = input.readUnsignedShort();
    ST_WARNINGS = input.readUnsignedShort();
    ST_LATCHED = input.readUnsignedShort();
    ST_UNLATCHED = input.readUnsignedShort();
    // readUnsignedByte gives 0..255, which fits a short without a sign change. The state getters
    // switch on these raw codes.
    STATE_PLL = (short) input.readUnsignedByte();
    STATE_OP = (short) input.readUnsignedByte();
    STATE_VS = (short) input.readUnsignedByte();
    STATE_PC = (short) input.readUnsignedByte();
    ST_MEAS_A = input.readUnsignedShort();
    ST_MEAS_B = input.readUnsignedShort();
    ST_DCCT_A = (short) input.readUnsignedByte();
    ST_DCCT_B = (short) input.readUnsignedByte();
    STATE_REG = (short) input.readUnsignedByte();
    // padding byte
    input.skipBytes(1);
    // The skipped padding byte puts the first float at byte 20 of this block, after 8 + 4 + 4 + 3
    // bytes plus the padding. Dropping the skip would misread all five floats. The float order
    // REF, V_REF, B_MEAS, I_MEAS, V_MEAS must match the byte structure.
    REF = input.readFloat();
    V_REF = input.readFloat();
    B_MEAS = input.readFloat();
    I_MEAS = input.readFloat();
    V_MEAS = input.readFloat();
  }

  /**
   * Gets the binary list of faults.
   *
   * Usage:
   * <pre>
   * <code>
   *    import cern.fgc.japc.status.fgcStatus53;
   *    ...
   * </code>
   * </pre>
   * <p/>
   * <pre>
   * <code>
   *    fgcStatus53 st = (fgcStatus53)fgc.getStatus();
   *    String s = st.getST_FAULTS();
   * </code>
   * </pre>
   *
   * @return List of faults separated by spaces
   */
  public String getST_FAULTS() {
    // Names are appended in name order, not bit order. Bits 3, 4, 10, 12 and 13 have no name here
    // and are dropped without notice. Example: ST_FAULTS = 0x0201 (bits 0 and 9) gives "FGC_HW
    // FGC_STATE". The 384 is only an initial capacity; the buffer grows if needed.
    StringBuffer list = new StringBuffer(384);

    // The masked value equals the mask only when that single bit is set, so this test is the same
    // as a non-zero check.
    if ((ST_FAULTS & (1 << 0)) == (1 << 0)) list.append("FGC_HW ");
    if ((ST_FAULTS & (1 << 9)) == (1 << 9)) list.append("FGC_STATE ");
    if ((ST_FAULTS & (1 << 1)) == (1 << 1)) list.append("I_MEAS ");
    if ((ST_FAULTS & (1 << 11)) == (1 << 11)) list.append("LIMITS ");
    if ((ST_FAULTS & (1 << 2)) == (1 << 2)) list.append("REG_ERROR ");
    if ((ST_FAULTS & (1 << 15)) == (1 << 15)) list.append("VS_COMMS ");
    if ((ST_FAULTS & (1 << 8)) == (1 << 8)) list.append("VS_EXTINTLOCK ");
    if ((ST_FAULTS & (1 << 7)) == (1 << 7)) list.append("VS_FAULT ");
    if ((ST_FAULTS & (1 << 6)) == (1 << 6)) list.append("VS_RUN_TO ");
    if ((ST_FAULTS & (1 << 5)) == (1 << 5)) list.append("VS_STATE ");
    if ((ST_FAULTS & (1 << 14)) == (1 << 14)) list.append("V_ERROR ");
    // This removes the single trailing space. The length guard matters because on an empty buffer
    // the start index would be -1 and delete would throw. With no named bits set, the result is an
    // empty string.
    if (list.length() > 0) list.delete(list.length() - 1, list.length());
    return list.toString();
  }

  /**
   * Gets the binary list of warnings.
   *
   * Usage:
   * <pre>
   * <code>
   *    import cern.fgc.japc.status.fgcStatus53;
   *    ...
   * </code>
   * </pre>
   * <p/>
   * <pre>
   * <code>
   *    fgcStatus53 st = (fgcStatus53)fgc.getStatus();
   *    String s = st.getST_WARNINGS();
   * </code>
   * </pre>
   *
   * @return List of warnings separated by spaces
   */
  public String getST_WARNINGS() {
    // Every bit from 0 to 15 has a name here, listed alphabetically. Example: ST_WARNINGS = 0x1008
    // (bits 3 and 12) gives "B_MEAS SIMULATION".
    StringBuffer list = new StringBuffer(384);
    if ((ST_WARNINGS & (1 << 3)) == (1 << 3)) list.append("B_MEAS ");
    if ((ST_WARNINGS & (1 << 13)) == (1 << 13)) list.append("CONFIG ");
    if ((ST_WARNINGS & (1 << 14)) == (1 << 14)) list.append("CYCLE_START ");
    if ((ST_WARNINGS & (1 << 0)) == (1 << 0)) list.append("FGC_HW ");
    if ((ST_WARNINGS & (1 << 4)) == (1 << 4)) list.append("FGC_PSU ");
    if ((ST_WARNINGS & (1 << 1)) == (1 << 1)) list.append("I_MEAS ");
    if ((ST_WARNINGS & (1 << 7)) == (1 << 7)) list.append("I_RMS_LIM ");
    if ((ST_WARNINGS & (1 << 9)) == (1 << 9)) list.append("REF_LIM ");
    if ((ST_WARNINGS & (1 << 10)) == (1 << 10)) list.append("REF_RATE_LIM ");
    if ((ST_WARNINGS & (1 << 2)) == (1 << 2)) list.append("REG_ERROR ");
    if ((ST_WARNINGS & (1 << 12)) == (1 << 12)) list.append("SIMULATION ");
    if ((ST_WARNINGS & (1 << 6)) == (1 << 6)) list.append("SUBCONVTR_FLT ");
    if ((ST_WARNINGS & (1 << 5)) == (1 << 5)) list.append("TEMPERATURE ");
    if ((ST_WARNINGS & (1 << 8)) == (1 << 8)) list.append("TIMING_EVT ");
    if ((ST_WARNINGS & (1 << 15)) == (1 << 15)) list.append("VS_COMMS ");
    if ((ST_WARNINGS & (1 << 11)) == (1 << 11)) list.append("V_ERROR ");
    if (list.length() > 0) list.delete(list.length() - 1, list.length());
    return list.toString();
  }

  /**
   * Gets the binary list of latched faults.
   *
   * Usage:
   * <pre>
   * <code>
   *    import cern.fgc.japc.status.fgcStatus53;
   *    ...
   * </code>
   * </pre>
   * <p/>
   * <pre>
   * <code>
   *    fgcStatus53 st = (fgcStatus53)fgc.getStatus();
   *    String s = st.getST_LATCHED();
   * </code>
   * </pre>
   *
   * @return List of flags separated by spaces
   */
  public String getST_LATCHED() {
    // Bit 10 has no name and is ignored. The other fifteen bits appear in name order.
    StringBuffer list = new StringBuffer(384);
    if ((ST_LATCHED & (1 << 7)) == (1 << 7)) list.append("ANA_FLT ");
    if ((ST_LATCHED & (1 << 12)) == (1 << 12)) list.append("DAC_FLT ");
    if ((ST_LATCHED & (1 << 13)) == (1 << 13)) list.append("DALLAS_FLT ");
    if ((ST_LATCHED & (1 << 14)) == (1 << 14)) list.append("DCCT_PSU_FAIL ");
    if ((ST_LATCHED & (1 << 15)) == (1 << 15)) list.append("DCCT_PSU_STOP ");
    if ((ST_LATCHED & (1 << 3)) == (1 << 3)) list.append("DIMS_EXP_FLT ");
    if ((ST_LATCHED & (1 << 2)) == (1 << 2)) list.append("DIM_SYNC_FLT ");
    if ((ST_LATCHED & (1 << 6)) == (1 << 6)) list.append("DIM_TRIG_FLT ");
    if ((ST_LATCHED & (1 << 5)) == (1 << 5)) list.append("DSP_FLT ");
    if ((ST_LATCHED & (1 << 11)) == (1 << 11)) list.append("FGC_PSU_FAIL ");
    if ((ST_LATCHED & (1 << 4)) == (1 << 4)) list.append("ID_FLT ");
    if ((ST_LATCHED & (1 << 9)) == (1 << 9)) list.append("MEM_FLT ");
    if ((ST_LATCHED & (1 << 8)) == (1 << 8)) list.append("PAM_NOSIG_FLT ");
    if ((ST_LATCHED & (1 << 1)) == (1 << 1)) list.append("PSU_V_FAIL ");
    if ((ST_LATCHED & (1 << 0)) == (1 << 0)) list.append("VDC_FAIL ");
    if (list.length() > 0) list.delete(list.length() - 1, list.length());
    return list.toString();
  }

  /**
   * Gets the binary list of unlatched faults.
   *
   * Usage:
   * <pre>
   * <code>
   *    import cern.fgc.japc.status.fgcStatus53;
   *    ...
   * </code>
   * </pre>
   * <p/>
   * <pre>
   * <code>
   *    fgcStatus53 st = (fgcStatus53)fgc.getStatus();
   *    String s = st.getST_UNLATCHED();
   * </code>
   * </pre>
   *
   * @return List of flags separated by spaces
   */
  public String getST_UNLATCHED() {
    // Bits 5, 6, 9, 10 and 12 have no name and are ignored. Example: ST_UNLATCHED = 0x0081 (bits 0
    // and 7) gives "NOMINAL_LOAD PC_PERMIT".
    StringBuffer list = new StringBuffer(384);
    if ((ST_UNLATCHED & (1 << 15)) == (1 << 15)) list.append("ABORT_EVENT ");
    if ((ST_UNLATCHED & (1 << 2)) == (1 << 2)) list.append("I_MEAS_DIFF ");
    if ((ST_UNLATCHED & (1 << 13)) == (1 << 13)) list.append("LOW_CURRENT ");
    if ((ST_UNLATCHED & (1 << 0)) == (1 << 0)) list.append("NOMINAL_LOAD ");
    if ((ST_UNLATCHED & (1 << 7)) == (1 << 7)) list.append("PC_PERMIT ");
    if ((ST_UNLATCHED & (1 << 3)) == (1 << 3)) list.append("POL_SWI_NEG ");
    if ((ST_UNLATCHED & (1 << 4)) == (1 << 4)) list.append("POL_SWI_POS ");
    if ((ST_UNLATCHED & (1 << 8)) == (1 << 8)) list.append("POST_MORTEM ");
    if ((ST_UNLATCHED & (1 << 14)) == (1 << 14)) list.append("START_EVENT ");
    if ((ST_UNLATCHED & (1 << 1)) == (1 << 1)) list.append("SYNC_PLEASE ");
    if ((ST_UNLATCHED & (1 << 11)) == (1 << 11)) list.append("VS_POWER_ON ");
    if (list.length() > 0) list.delete(list.length() - 1, list.length());
    return list.toString();
  }

  /**
   * Gets the STATE_PLL enumerated value.
   *
   * Usage:
   * <pre>
   * <code>
   *    import cern.fgc.japc.status.fgcStatus53;
   *    ...
   * </code>
   * </pre>
   * <p/>
   * <pre>
   * <code>
   *    fgcStatus53 st = (fgcStatus53)fgc.getStatus();
   *    String s = st.getSTATE_PLL();
   * </code>
   * </pre>
   *
   * @return - STATE_PLL enumerated value
   */
  public String getSTATE_PLL() {
    // Codes 5..255 return "INVALID VALUE". Each code must stay paired with its name, because the
    // number is taken as decoded from the byte structure.
    switch (STATE_PLL) {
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
   * Gets the STATE_OP enumerated value.
   *
   * Usage:
   * <pre>
   * <code>
   *    import cern.fgc.japc.status.fgcStatus53;
   *    ...
   * </code>
   * </pre>
   * <p/>
   * <pre>
   * <code>
   *    fgcStatus53 st = (fgcStatus53)fgc.getStatus();
   *    String s = st.getSTATE_OP();
   * </code>
   * </pre>
   *
   * @return - STATE_OP enumerated value
   */
  public String getSTATE_OP() {
    // Codes 0..7 are named. Codes 8..255 return "INVALID VALUE".
    switch (STATE_OP) {
      case 0:
        return "UNCONFIGURED";
      case 1:
        return "NORMAL";
      case 2:
        return "SIMULATION";
      case 3:
        return "CALIBRATING";
      case 4:
        return "TEST";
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
   * Gets the STATE_VS enumerated value.
   *
   * Usage:
   * <pre>
   * <code>
   *    import cern.fgc.japc.status.fgcStatus53;
   *    ...
   * </code>
   * </pre>
   * <p/>
   * <pre>
   * <code>
   *    fgcStatus53 st = (fgcStatus53)fgc.getStatus();
   *    String s = st.getSTATE_VS();
   * </code>
   * </pre>
   *
   * @return - STATE_VS enumerated value
   */
  public String getSTATE_VS() {
    // Code 0 returns the state name "INVALID". This differs from the "INVALID VALUE" returned for
    // codes 8..255, so callers comparing strings must keep the two apart.
    switch (STATE_VS) {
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
   * Gets the STATE_PC enumerated value.
   *
   * Usage:
   * <pre>
   * <code>
   *    import cern.fgc.japc.status.fgcStatus53;
   *    ...
   * </code>
   * </pre>
   * <p/>
   * <pre>
   * <code>
   *    fgcStatus53 st = (fgcStatus53)fgc.getStatus();
   *    String s = st.getSTATE_PC();
   * </code>
   * </pre>
   *
   * @return - STATE_PC enumerated value
   */
  public String getSTATE_PC() {
    // Codes 0..14 are contiguous. Codes 15..255 return "INVALID VALUE".
    switch (STATE_PC) {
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
        return "TO_CYCLING";
      case 10:
        return "ARMED";
      case 11:
        return "RUNNING";
      case 12:
        return "ABORTING";
      case 13:
        return "CYCLING";
      case 14:
        return "POL";
      default:
        return "INVALID VALUE";
    }
  }

  /**
   * Gets the binary list of measurement A flags.
   *
   * Usage:
   * <pre>
   * <code>
   *    import cern.fgc.japc.status.fgcStatus53;
   *    ...
   * </code>
   * </pre>
   * <p/>
   * <pre>
   * <code>
   *    fgcStatus53 st = (fgcStatus53)fgc.getStatus();
   *    String s = st.getST_MEAS_A();
   * </code>
   * </pre>
   *
   * @return List of flags separated by spaces
   */
  public String getST_MEAS_A() {
    // Bit 11 has no name and is ignored. This table is identical to the one in getST_MEAS_B, so a
    // change to one should be made to both.
    StringBuffer list = new StringBuffer(384);
    if ((ST_MEAS_A & (1 << 12)) == (1 << 12)) list.append("ADC22_IN_USE ");
    if ((ST_MEAS_A & (1 << 10)) == (1 << 10)) list.append("ADC_BUSERR ");
    if ((ST_MEAS_A & (1 << 6)) == (1 << 6)) list.append("CAL_ACTIVE ");
    if ((ST_MEAS_A & (1 << 7)) == (1 << 7)) list.append("CAL_FAILED ");
    if ((ST_MEAS_A & (1 << 8)) == (1 << 8)) list.append("DEAD_FILTER ");
    if ((ST_MEAS_A & (1 << 14)) == (1 << 14)) list.append("FLT_FRAME_ERR ");
    if ((ST_MEAS_A & (1 << 13)) == (1 << 13)) list.append("FLT_NO_FRAME ");
    if ((ST_MEAS_A & (1 << 2)) == (1 << 2)) list.append("IN_USE ");
    if ((ST_MEAS_A & (1 << 0)) == (1 << 0)) list.append("I_MEAS_OK ");
    if ((ST_MEAS_A & (1 << 15)) == (1 << 15)) list.append("MPX_INVALID ");
    if ((ST_MEAS_A & (1 << 9)) == (1 << 9)) list.append("NO_ANA_PWR ");
    if ((ST_MEAS_A & (1 << 5)) == (1 << 5)) list.append("SIGNAL_JUMP ");
    if ((ST_MEAS_A & (1 << 4)) == (1 << 4)) list.append("SIGNAL_NOISE ");
    if ((ST_MEAS_A & (1 << 3)) == (1 << 3)) list.append("SIGNAL_STUCK ");
    if ((ST_MEAS_A & (1 << 1)) == (1 << 1)) list.append("V_MEAS_OK ");
    if (list.length() > 0) list.delete(list.length() - 1, list.length());
    return list.toString();
  }

  /**
   * Gets the binary list of measurement B flags.
   *
   * Usage:
   * <pre>
   * <code>
   *    import cern.fgc.japc.status.fgcStatus53;
   *    ...
   * </code>
   * </pre>
   * <p/>
   * <pre>
   * <code>
   *    fgcStatus53 st = (fgcStatus53)fgc.getStatus();
   *    String s = st.getST_MEAS_B();
   * </code>
   * </pre>
   *
   * @return List of flags separated by spaces
   */
  public String getST_MEAS_B() {
    // Uses the same bit-to-name table as getST_MEAS_A; keep the two in step.
    StringBuffer list = new StringBuffer(384);
    if ((ST_MEAS_B & (1 << 12)) == (1 << 12)) list.append("ADC22_IN_USE ");
    if ((ST_MEAS_B & (1 << 10)) == (1 << 10)) list.append("ADC_BUSERR ");
    if ((ST_MEAS_B & (1 << 6)) == (1 << 6)) list.append("CAL_ACTIVE ");
    if ((ST_MEAS_B & (1 << 7)) == (1 << 7)) list.append("CAL_FAILED ");
    if ((ST_MEAS_B & (1 << 8)) == (1 << 8)) list.append("DEAD_FILTER ");
    if ((ST_MEAS_B & (1 << 14)) == (1 << 14)) list.append("FLT_FRAME_ERR ");
    if ((ST_MEAS_B & (1 << 13)) == (1 << 13)) list.append("FLT_NO_FRAME ");
    if ((ST_MEAS_B & (1 << 2)) == (1 << 2)) list.append("IN_USE ");
    if ((ST_MEAS_B & (1 << 0)) == (1 << 0)) list.append("I_MEAS_OK ");
    if ((ST_MEAS_B & (1 << 15)) == (1 << 15)) list.append("MPX_INVALID ");
    if ((ST_MEAS_B & (1 << 9)) == (1 << 9)) list.append("NO_ANA_PWR ");
    if ((ST_MEAS_B & (1 << 5)) == (1 << 5)) list.append("SIGNAL_JUMP ");
    if ((ST_MEAS_B & (1 << 4)) == (1 << 4)) list.append("SIGNAL_NOISE ");
    if ((ST_MEAS_B & (1 << 3)) == (1 << 3)) list.append("SIGNAL_STUCK ");
    if ((ST_MEAS_B & (1 << 1)) == (1 << 1)) list.append("V_MEAS_OK ");
    if (list.length() > 0) list.delete(list.length() - 1, list.length());
    return list.toString();
  }

  /**
   * Gets the binary list of DCCT A faults.
   *
   * Usage:
   * <pre>
   * <code>
   *    import cern.fgc.japc.status.fgcStatus53;
   *    ...
   * </code>
   * </pre>
   * <p/>
   * <pre>
   * <code>
   *    fgcStatus53 st = (fgcStatus53)fgc.getStatus();
   *    String s = st.getST_DCCT_A();
   * </code>
   * </pre>
   *
   * @return List of flags separated by spaces
   */
  public String getST_DCCT_A() {
    // Bit 4 has no name and is ignored. At most seven names fit, hence the smaller initial
    // capacity. Example: ST_DCCT_A = 0x81 (bits 0 and 7) gives "CAL_FLT ZERO_I".
    StringBuffer list = new StringBuffer(192);
    if ((ST_DCCT_A & (1 << 7)) == (1 << 7)) list.append("CAL_FLT ");
    if ((ST_DCCT_A & (1 << 2)) == (1 << 2)) list.append("FAULT ");
    if ((ST_DCCT_A & (1 << 6)) == (1 << 6)) list.append("ID_FLT ");
    if ((ST_DCCT_A & (1 << 5)) == (1 << 5)) list.append("MCB_OFF ");
    if ((ST_DCCT_A & (1 << 1)) == (1 << 1)) list.append("NO_HEAD ");
    if ((ST_DCCT_A & (1 << 3)) == (1 << 3)) list.append("TEMP_FLT ");
    if ((ST_DCCT_A & (1 << 0)) == (1 << 0)) list.append("ZERO_I ");
    if (list.length() > 0) list.delete(list.length() - 1, list.length());
    return list.toString();
  }

  /**
   * Gets the binary list of DCCT B faults.
   *
   * Usage:
   * <pre>
   * <code>
   *    import cern.fgc.japc.status.fgcStatus53;
   *    ...
   * </code>
   * </pre>
   * <p/>
   * <pre>
   * <code>
   *    fgcStatus53 st = (fgcStatus53)fgc.getStatus();
   *    String s = st.getST_DCCT_B();
   * </code>
   * </pre>
   *
   * @return List of faults separated by spaces
   */
  public String getST_DCCT_B() {
    // Uses the same table as getST_DCCT_A; keep the two in step.
    StringBuffer list = new StringBuffer(192);
    if ((ST_DCCT_B & (1 << 7)) == (1 << 7)) list.append("CAL_FLT ");
    if ((ST_DCCT_B & (1 << 2)) == (1 << 2)) list.append("FAULT ");
    if ((ST_DCCT_B & (1 << 6)) == (1 << 6)) list.append("ID_FLT ");
    if ((ST_DCCT_B & (1 << 5)) == (1 << 5)) list.append("MCB_OFF ");
    if ((ST_DCCT_B & (1 << 1)) == (1 << 1)) list.append("NO_HEAD ");
    if ((ST_DCCT_B & (1 << 3)) == (1 << 3)) list.append("TEMP_FLT ");
    if ((ST_DCCT_B & (1 << 0)) == (1 << 0)) list.append("ZERO_I ");
    if (list.length() > 0) list.delete(list.length() - 1, list.length());
    return list.toString();
  }

  /**
   * Gets the STATE_REG enumerated value.
   *
   * Usage:
   * <pre>
   * <code>
   *    import cern.fgc.japc.status.fgcStatus53;
   *    ...
   * </code>
   * </pre>
   * <p/>
   * <pre>
   * <code>
   *    fgcStatus53 st = (fgcStatus53)fgc.getStatus();
   *    String s = st.getSTATE_REG();
   * </code>
   * </pre>
   *
   * @return - STATE_REG value
   */
  public String getSTATE_REG() {
    // Codes 0..3 are named. Codes 4..255 return "INVALID VALUE".
    switch (STATE_REG) {
      case 0:
        return "V";
      case 1:
        return "I";
      case 2:
        return "B";
      case 3:
        return "NONE";
      default:
        return "INVALID VALUE";
    }
  }

  /**
   * Gets the reference value
   *
   * Usage:
   * <pre>
   * <code>
   *    import cern.fgc.japc.status.fgcStatus53;
   *    ...
   * </code>
   * </pre>
   * <p/>
   * <pre>
   * <code>
   *    fgcStatus53 st = (fgcStatus53)fgc.getStatus();
   *    float p = st.getREF();
   * </code>
   * </pre>
   *
   * @return - Value
   */
  public float getREF() {
    return REF;
  }

  /**
   * Gets the voltage reference
   *
   * Usage:
   * <pre>
   * <code>
   *    import cern.fgc.japc.status.fgcStatus53;
   *    ...
   * </code>
   * </pre>
   * <p/>
   * <pre>
   * <code>
   *    fgcStatus53 st = (fgcStatus53)fgc.getStatus();
   *    float p = st.getV_REF();
   * </code>
   * </pre>
   *
   * @return - Voltage reference
   */
  public float getV_REF() {
    return V_REF;
  }

  /**
   * Gets the measured magnetic field
   *
   * Usage:
   * <pre>
   * <code>
   *    import cern.fgc.japc.status.fgcStatus53;
   *    ...
   * </code>
   * </pre>
   * <p/>
   * <pre>
   * <code>
   *    fgcStatus53 st = (fgcStatus53)fgc.getStatus();
   *    float p = st.getB_MEAS();
   * </code>
   * </pre>
   *
   * @return - Value
   */
  public float getB_MEAS() {
    return B_MEAS;
  }

  /**
   * Gets the measured current value
   *
   * Usage:
   * <pre>
   * <code>
   *    import cern.fgc.japc.status.fgcStatus53;
   *    ...
   * </code>
   * </pre>
   * <p/>
   * <pre>
   * <code>
   *    fgcStatus53 st = (fgcStatus53)fgc.getStatus();
   *    float p = st.getI_MEAS();
   * </code>
   * </pre>
   *
   * @return - Value
   */
  public float getI_MEAS() {
    return I_MEAS;
  }

  /**
   * Gets the measured voltage value
   *
   * Usage:
   * <pre>
   * <code>
   *    import cern.fgc.japc.status.fgcStatus53;
   *    ...
   * </code>
   * </pre>
   * <p/>
   * <pre>
   * <code>
   *    fgcStatus53 st = (fgcStatus53)fgc.getStatus();
   *    float p = st.getV_MEAS();
   * </code>
   * </pre>
   *
   * @return - Value
   */
  public float getV_MEAS() {
    return V_MEAS;
  }
}

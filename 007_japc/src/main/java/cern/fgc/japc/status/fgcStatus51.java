/*
 * Reads one fixed-layout binary status record from a DataInputStream and exposes its fields,
 * turning the bitfields and state codes into readable text. decode must be called first: it lets
 * the parent class consume its own part of the stream, then reads 40 more big-endian bytes into
 * the private fields in a fixed order. The bitfield getters build a space-separated list of the
 * names of the set bits, the state getters map a small code to a name, and the remaining getters
 * return the raw numbers. Before decode runs, every field is zero, so bitfield getters return
 * empty strings and state getters return their code-0 names.
 */
package cern.fgc.japc.status;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * This class represents status 51
 */

public class fgcStatus51 extends fgcStatus{
  /**
   * Unsigned 16-bit words are kept in int so that values above 32767 stay positive, for example
   * 0x8000 is 32768 rather than -32768; the same holds for ST_WARNINGS, ST_LATCHED and
   * ST_UNLATCHED below.
   */
  private int     ST_FAULTS;
  private int     ST_WARNINGS;
  private int     ST_LATCHED;
  private int     ST_UNLATCHED;
  /**
   * Unsigned bytes are widened into short, giving 0 to 255; these four state fields are codes
   * looked up by the matching getters.
   */
  private short   STATE_PLL;
  private short   STATE_OP;
  private short   STATE_VS;
  private short   STATE_PC;
  /**
   * Unsigned 16-bit flag words for the A and B channels, decoded by the same bit-to-name table.
   */
  private int     ST_MEAS_A;
  private int     ST_MEAS_B;
  /**
   * Unsigned bytes held in short, 0 to 255, so only bits 0 to 7 can ever be set.
   */
  private short   ST_DCCT_A;
  private short   ST_DCCT_B;
  /**
   * Signed 16-bit values read with readShort, ranging from -32768 to 32767 and returned unchanged.
   */
  private short   I_ERR_MA;
  private short   I_DIFF_MA;
  /**
   * Unsigned byte stored in short, 0 to 255.
   */
  private short   EVENT_GROUP;
  /**
   * Signed byte from readByte, so a stream byte of 0xFF comes back as -1, not 255.
   */
  private byte    I_EARTH_PCNT;
  /**
   * Single-precision floats read with readFloat and returned without any scaling.
   */
  private float   I_REF;
  private float   I_MEAS;
  private float   V_REF;
  private float   V_MEAS;

  /**
   * Decodes a Status51 from an input stream
   * @param in the DataInputStream from which to read the Status
   * @throws java.io.EOFException if an end of file is encountered
   * @throws java.io.IOException if an I/O error occurs
   */
  public void decode(DataInputStream in) throws EOFException,IOException{

    // The parent must consume its bytes first because the fields here follow them in the stream;
    // reading in any other order would shift every value.
    super.decode(in);
    // Each read consumes its exact width, big-endian: four 2-byte words, four single bytes, two
    // 2-byte words, two bytes, two signed shorts, two bytes and four 4-byte floats, 40 bytes in
    // all.
    ST_FAULTS = in.readUnsignedShort();
    ST_WARNINGS = in.readUnsignedShort();
    ST_LATCHED = in.readUnsignedShort();
    ST_UNLATCHED = in.readUnsignedShort();
    STATE_PLL = (short)in.readUnsignedByte();
    STATE_OP = (short)in.readUnsignedByte();
    STATE_VS = (short)in.readUnsignedByte();
    STATE_PC = (short)in.readUnsignedByte();
    ST_MEAS_A = in.readUnsignedShort();
    ST_MEAS_B = in.readUnsignedShort();
    ST_DCCT_A = (short)in.readUnsignedByte();
    ST_DCCT_B = (short)in.readUnsignedByte();
    I_ERR_MA = in.readShort();
    I_DIFF_MA = in.readShort();
    EVENT_GROUP = (short)in.readUnsignedByte();
    I_EARTH_PCNT = in.readByte();
    // A stream that ends during these reads throws EOFException; fields assigned before that point
    // keep their new values and the later ones keep whatever the previous decode left.
    I_REF = in.readFloat();
    I_MEAS = in.readFloat();
    V_REF = in.readFloat();
    V_MEAS = in.readFloat();
  }


  /**
   * To get the ST_FAULTS bitfield converted to strings
   * @return the ST_FAULTS string
   */
  public String getST_FAULTS(){
    // Names are appended in the order of these tests, which is alphabetical rather than bit order,
    // each followed by one space that the final step trims.
    StringBuffer lc = new StringBuffer(384);

    // Masking and comparing with the same mask tests one bit; with ST_FAULTS = 0x0401 (bits 0 and
    // 10) the result is "FAST_ABORT FGC_HW".
    if ( (ST_FAULTS & (1<<13)) == (1<<13) )
      lc.append("FABORT_UNSAFE ");

    if ( (ST_FAULTS & (1<<10)) == (1<<10) )
      lc.append("FAST_ABORT ");

    if ( (ST_FAULTS & (1<<0)) == (1<<0) )
      lc.append("FGC_HW ");

    if ( (ST_FAULTS & (1<<9)) == (1<<9) )
      lc.append("FGC_STATE ");

    if ( (ST_FAULTS & (1<<12)) == (1<<12) )
      lc.append("FW_DIODE ");

    if ( (ST_FAULTS & (1<<1)) == (1<<1) )
      lc.append("I_MEAS ");

    if ( (ST_FAULTS & (1<<11)) == (1<<11) )
      lc.append("LIMITS ");

    if ( (ST_FAULTS & (1<<4)) == (1<<4) )
      lc.append("NO_PC_PERMIT ");

    if ( (ST_FAULTS & (1<<3)) == (1<<3) )
      lc.append("POL_SWITCH ");

    if ( (ST_FAULTS & (1<<2)) == (1<<2) )
      lc.append("REG_ERROR ");

    if ( (ST_FAULTS & (1<<8)) == (1<<8) )
      lc.append("VS_EXTINTLOCK ");

    if ( (ST_FAULTS & (1<<7)) == (1<<7) )
      lc.append("VS_FAULT ");

    if ( (ST_FAULTS & (1<<6)) == (1<<6) )
      lc.append("VS_RUN_TO ");

    if ( (ST_FAULTS & (1<<5)) == (1<<5) )
      lc.append("VS_STATE ");

    if ( (ST_FAULTS & (1<<14)) == (1<<14) )
      lc.append("V_ERROR ");


    // Drops the trailing space left by the last append; when no bit is set the buffer is empty,
    // the delete is skipped and an empty string is returned.
    if(lc.length()>0) lc.delete(lc.length()-1,lc.length());
    return lc.toString();
  }


  /**
   * To get the ST_WARNINGS bitfield converted to strings
   * @return the ST_WARNINGS string
   */
  public String getST_WARNINGS(){
    // Same scheme as getST_FAULTS with its own table; names such as FGC_HW, I_MEAS and REG_ERROR
    // occur in both, so callers must know which word a name came from.
    StringBuffer lc = new StringBuffer(384);

    if ( (ST_WARNINGS & (1<<13)) == (1<<13) )
      lc.append("CONFIG ");

    if ( (ST_WARNINGS & (1<<14)) == (1<<14) )
      lc.append("CURRENT_LEAD ");

    if ( (ST_WARNINGS & (1<<7)) == (1<<7) )
      lc.append("DCCT_PSU ");

    // Example: ST_WARNINGS = 0x1001 (bits 0 and 12) gives "FGC_HW SIMULATION".
    if ( (ST_WARNINGS & (1<<0)) == (1<<0) )
      lc.append("FGC_HW ");

    if ( (ST_WARNINGS & (1<<4)) == (1<<4) )
      lc.append("FGC_PSU ");

    if ( (ST_WARNINGS & (1<<3)) == (1<<3) )
      lc.append("ILIM_EXPECTED ");

    if ( (ST_WARNINGS & (1<<1)) == (1<<1) )
      lc.append("I_MEAS ");

    if ( (ST_WARNINGS & (1<<9)) == (1<<9) )
      lc.append("REF_LIM ");

    if ( (ST_WARNINGS & (1<<10)) == (1<<10) )
      lc.append("REF_RATE_LIM ");

    if ( (ST_WARNINGS & (1<<2)) == (1<<2) )
      lc.append("REG_ERROR ");

    if ( (ST_WARNINGS & (1<<12)) == (1<<12) )
      lc.append("SIMULATION ");

    if ( (ST_WARNINGS & (1<<6)) == (1<<6) )
      lc.append("SUBCONVTR_FLT ");

    if ( (ST_WARNINGS & (1<<5)) == (1<<5) )
      lc.append("TEMPERATURE ");

    if ( (ST_WARNINGS & (1<<11)) == (1<<11) )
      lc.append("V_ERROR ");


    // Trims the trailing space; no set bits give an empty string.
    if(lc.length()>0) lc.delete(lc.length()-1,lc.length());
    return lc.toString();
  }


  /**
   * To get the ST_LATCHED bitfield converted to strings
   * @return the ST_LATCHED string
   */
  public String getST_LATCHED(){
    // Same scheme; bit 15 is tested here, and since the word was read unsigned into an int, the
    // mask 1<<15 matches values up to 65535 without sign trouble.
    StringBuffer lc = new StringBuffer(384);

    if ( (ST_LATCHED & (1<<7)) == (1<<7) )
      lc.append("ANA_FLT ");

    if ( (ST_LATCHED & (1<<12)) == (1<<12) )
      lc.append("DAC_FLT ");

    if ( (ST_LATCHED & (1<<13)) == (1<<13) )
      lc.append("DALLAS_FLT ");

    if ( (ST_LATCHED & (1<<14)) == (1<<14) )
      lc.append("DCCT_PSU_FAIL ");

    // Example: ST_LATCHED = 0x8001 (bits 0 and 15) gives "DCCT_PSU_STOP VDC_FAIL".
    if ( (ST_LATCHED & (1<<15)) == (1<<15) )
      lc.append("DCCT_PSU_STOP ");

    if ( (ST_LATCHED & (1<<3)) == (1<<3) )
      lc.append("DIMS_EXP_FLT ");

    if ( (ST_LATCHED & (1<<2)) == (1<<2) )
      lc.append("DIM_SYNC_FLT ");

    if ( (ST_LATCHED & (1<<6)) == (1<<6) )
      lc.append("DIM_TRIG_FLT ");

    if ( (ST_LATCHED & (1<<5)) == (1<<5) )
      lc.append("DSP_FLT ");

    if ( (ST_LATCHED & (1<<11)) == (1<<11) )
      lc.append("FGC_PSU_FAIL ");

    if ( (ST_LATCHED & (1<<4)) == (1<<4) )
      lc.append("ID_FLT ");

    if ( (ST_LATCHED & (1<<9)) == (1<<9) )
      lc.append("MEM_FLT ");

    if ( (ST_LATCHED & (1<<1)) == (1<<1) )
      lc.append("PSU_V_FAIL ");

    if ( (ST_LATCHED & (1<<0)) == (1<<0) )
      lc.append("VDC_FAIL ");


    // Trims the trailing space as in the other bitfield getters.
    if(lc.length()>0) lc.delete(lc.length()-1,lc.length());
    return lc.toString();
  }


  /**
   * To get the ST_UNLATCHED bitfield converted to strings
   * @return the ST_UNLATCHED string
   */
  public String getST_UNLATCHED(){
    // Same scheme; output follows the order of these tests, so for 0xC000 (bits 14 and 15) the
    // result is "ABORT_EVENT START_EVENT".
    StringBuffer lc = new StringBuffer(384);

    if ( (ST_UNLATCHED & (1<<15)) == (1<<15) )
      lc.append("ABORT_EVENT ");

    if ( (ST_UNLATCHED & (1<<2)) == (1<<2) )
      lc.append("I_MEAS_DIFF ");

    if ( (ST_UNLATCHED & (1<<13)) == (1<<13) )
      lc.append("LOW_CURRENT ");

    if ( (ST_UNLATCHED & (1<<0)) == (1<<0) )
      lc.append("NOMINAL_LOAD ");

    if ( (ST_UNLATCHED & (1<<12)) == (1<<12) )
      lc.append("NO_VS_CABLE ");

    if ( (ST_UNLATCHED & (1<<6)) == (1<<6) )
      lc.append("PC_DISCH_RQ ");

    if ( (ST_UNLATCHED & (1<<7)) == (1<<7) )
      lc.append("PC_PERMIT ");

    // POL_SWI_NEG and POL_SWI_POS are separate bits, so both, either or neither can appear in the
    // result.
    if ( (ST_UNLATCHED & (1<<3)) == (1<<3) )
      lc.append("POL_SWI_NEG ");

    if ( (ST_UNLATCHED & (1<<4)) == (1<<4) )
      lc.append("POL_SWI_POS ");

    if ( (ST_UNLATCHED & (1<<8)) == (1<<8) )
      lc.append("POST_MORTEM ");

    if ( (ST_UNLATCHED & (1<<5)) == (1<<5) )
      lc.append("PWR_FAILURE ");

    if ( (ST_UNLATCHED & (1<<10)) == (1<<10) )
      lc.append("REF_RT_ACTIVE ");

    if ( (ST_UNLATCHED & (1<<14)) == (1<<14) )
      lc.append("START_EVENT ");

    if ( (ST_UNLATCHED & (1<<1)) == (1<<1) )
      lc.append("SYNC_PLEASE ");

    if ( (ST_UNLATCHED & (1<<11)) == (1<<11) )
      lc.append("VS_POWER_ON ");


    // Trims the trailing space; no set bits give an empty string.
    if(lc.length()>0) lc.delete(lc.length()-1,lc.length());
    return lc.toString();
  }


  /**
   * to get STATE_PLL converted to string
   * @return STATE_PLL string
   */
  public String getSTATE_PLL(){
    String result;
    // Codes 0 to 4 have names; any other value the unsigned byte can hold, 5 to 255, yields
    // "INVALID VALUE".
    switch(STATE_PLL){
      case 0:result = "LOCKED";break;
      case 1:result = "CAPTURE";break;
      case 2:result = "FAST_SLEW";break;
      case 3:result = "NO_SYNC";break;
      case 4:result = "FAILED";break;
      default :result = "INVALID VALUE";break;
    }
    return result;
  }


  /**
   * to get STATE_OP converted to string
   * @return STATE_OP string
   */
  public String getSTATE_OP(){
    String result;
    // Codes 0 to 7 are named; 8 to 255 fall to the default.
    switch(STATE_OP){
      case 0:result = "UNCONFIGURED";break;
      case 1:result = "NORMAL";break;
      case 2:result = "SIMULATION";break;
      case 3:result = "CALIBRATING";break;
      case 4:result = "TEST";break;
      case 5:result = "BOOT";break;
      case 6:result = "PROGRAMMING";break;
      case 7:result = "SWITCHING_OFF";break;
      default :result = "INVALID VALUE";break;
    }
    return result;
  }


  /**
   * to get STATE_VS converted to string
   * @return STATE_VS string
   */
  public String getSTATE_VS(){
    String result;
    switch(STATE_VS){
      // Code 0 returns "INVALID", which differs from the default "INVALID VALUE" used for 8 to
      // 255, so the two cases stay distinguishable by string.
      case 0:result = "INVALID";break;
      case 1:result = "FLT_OFF";break;
      case 2:result = "FASTPA_OFF";break;
      case 3:result = "OFF";break;
      case 4:result = "FAST_STOP";break;
      case 5:result = "STOPPING";break;
      case 6:result = "STARTING";break;
      case 7:result = "READY";break;
      default :result = "INVALID VALUE";break;
    }
    return result;
  }


  /**
   * to get STATE_PC converted to string
   * @return STATE_PC string
   */
  public String getSTATE_PC(){
    String result;
    // Fifteen codes, 0 to 14, are named; for example 11 gives "RUNNING" and 15 gives "INVALID
    // VALUE".
    switch(STATE_PC){
      case 0:result = "FLT_OFF";break;
      case 1:result = "OFF";break;
      case 2:result = "FLT_STOPPING";break;
      case 3:result = "STOPPING";break;
      case 4:result = "STARTING";break;
      case 5:result = "SLOW_ABORT";break;
      case 6:result = "TO_STANDBY";break;
      case 7:result = "ON_STANDBY";break;
      case 8:result = "IDLE";break;
      case 9:result = "TO_CYCLING";break;
      case 10:result = "ARMED";break;
      case 11:result = "RUNNING";break;
      case 12:result = "ABORTING";break;
      case 13:result = "CYCLING";break;
      case 14:result = "POL";break;
      default :result = "INVALID VALUE";break;
    }
    return result;
  }


  /**
   * To get the ST_MEAS_A bitfield converted to strings
   * @return the ST_MEAS_A string
   */
  public String getST_MEAS_A(){
    // Uses the same bit-to-name table as getST_MEAS_B; a change to one must be made in the other
    // too, or the A and B channels would be reported differently.
    StringBuffer lc = new StringBuffer(384);

    if ( (ST_MEAS_A & (1<<12)) == (1<<12) )
      lc.append("ADC22_IN_USE ");

    if ( (ST_MEAS_A & (1<<10)) == (1<<10) )
      lc.append("ADC_BUSERR ");

    if ( (ST_MEAS_A & (1<<6)) == (1<<6) )
      lc.append("CAL_ACTIVE ");

    if ( (ST_MEAS_A & (1<<7)) == (1<<7) )
      lc.append("CAL_FAILED ");

    if ( (ST_MEAS_A & (1<<8)) == (1<<8) )
      lc.append("DEAD_FILTER ");

    if ( (ST_MEAS_A & (1<<14)) == (1<<14) )
      lc.append("FLT_FRAME_ERR ");

    if ( (ST_MEAS_A & (1<<13)) == (1<<13) )
      lc.append("FLT_NO_FRAME ");

    if ( (ST_MEAS_A & (1<<2)) == (1<<2) )
      lc.append("IN_USE ");

    // Example: ST_MEAS_A = 0x0007 (bits 0, 1 and 2) gives "IN_USE I_MEAS_OK V_MEAS_OK".
    if ( (ST_MEAS_A & (1<<0)) == (1<<0) )
      lc.append("I_MEAS_OK ");

    if ( (ST_MEAS_A & (1<<15)) == (1<<15) )
      lc.append("MPX_INVALID ");

    if ( (ST_MEAS_A & (1<<9)) == (1<<9) )
      lc.append("NO_ANA_PWR ");

    if ( (ST_MEAS_A & (1<<5)) == (1<<5) )
      lc.append("SIGNAL_JUMP ");

    if ( (ST_MEAS_A & (1<<4)) == (1<<4) )
      lc.append("SIGNAL_NOISE ");

    if ( (ST_MEAS_A & (1<<3)) == (1<<3) )
      lc.append("SIGNAL_STUCK ");

    if ( (ST_MEAS_A & (1<<1)) == (1<<1) )
      lc.append("V_MEAS_OK ");


    if(lc.length()>0) lc.delete(lc.length()-1,lc.length());
    return lc.toString();
  }


  /**
   * To get the ST_MEAS_B bitfield converted to strings
   * @return the ST_MEAS_B string
   */
  public String getST_MEAS_B(){
    // Reads ST_MEAS_B with the table of getST_MEAS_A.
    StringBuffer lc = new StringBuffer(384);

    if ( (ST_MEAS_B & (1<<12)) == (1<<12) )
      lc.append("ADC22_IN_USE ");

    if ( (ST_MEAS_B & (1<<10)) == (1<<10) )
      lc.append("ADC_BUSERR ");

    if ( (ST_MEAS_B & (1<<6)) == (1<<6) )
      lc.append("CAL_ACTIVE ");

    if ( (ST_MEAS_B & (1<<7)) == (1<<7) )
      lc.append("CAL_FAILED ");

    if ( (ST_MEAS_B & (1<<8)) == (1<<8) )
      lc.append("DEAD_FILTER ");

    if ( (ST_MEAS_B & (1<<14)) == (1<<14) )
      lc.append("FLT_FRAME_ERR ");

    if ( (ST_MEAS_B & (1<<13)) == (1<<13) )
      lc.append("FLT_NO_FRAME ");

    if ( (ST_MEAS_B & (1<<2)) == (1<<2) )
      lc.append("IN_USE ");

    if ( (ST_MEAS_B & (1<<0)) == (1<<0) )
      lc.append("I_MEAS_OK ");

    if ( (ST_MEAS_B & (1<<15)) == (1<<15) )
      lc.append("MPX_INVALID ");

    if ( (ST_MEAS_B & (1<<9)) == (1<<9) )
      lc.append("NO_ANA_PWR ");

    if ( (ST_MEAS_B & (1<<5)) == (1<<5) )
      lc.append("SIGNAL_JUMP ");

    if ( (ST_MEAS_B & (1<<4)) == (1<<4) )
      lc.append("SIGNAL_NOISE ");

    if ( (ST_MEAS_B & (1<<3)) == (1<<3) )
      lc.append("SIGNAL_STUCK ");

    if ( (ST_MEAS_B & (1<<1)) == (1<<1) )
      lc.append("V_MEAS_OK ");


    // Trims the trailing space as in the other bitfield getters.
    if(lc.length()>0) lc.delete(lc.length()-1,lc.length());
    return lc.toString();
  }


  /**
   * To get the ST_DCCT_A bitfield converted to strings
   * @return the ST_DCCT_A string
   */
  public String getST_DCCT_A(){
    // Only seven bits are named, so the output holds at most seven names; the starting capacity
    // only sizes the buffer and does not limit it.
    StringBuffer lc = new StringBuffer(192);

    // ST_DCCT_A holds 0 to 255, so bit 7 is the highest that can be set; 0x81 gives "CAL_FLT
    // ZERO_I".
    if ( (ST_DCCT_A & (1<<7)) == (1<<7) )
      lc.append("CAL_FLT ");

    if ( (ST_DCCT_A & (1<<2)) == (1<<2) )
      lc.append("FAULT ");

    if ( (ST_DCCT_A & (1<<6)) == (1<<6) )
      lc.append("ID_FLT ");

    if ( (ST_DCCT_A & (1<<5)) == (1<<5) )
      lc.append("MCB_OFF ");

    if ( (ST_DCCT_A & (1<<1)) == (1<<1) )
      lc.append("NO_HEAD ");

    if ( (ST_DCCT_A & (1<<3)) == (1<<3) )
      lc.append("TEMP_FLT ");

    if ( (ST_DCCT_A & (1<<0)) == (1<<0) )
      lc.append("ZERO_I ");


    if(lc.length()>0) lc.delete(lc.length()-1,lc.length());
    return lc.toString();
  }


  /**
   * To get the ST_DCCT_B bitfield converted to strings
   * @return the ST_DCCT_B string
   */
  public String getST_DCCT_B(){
    // Same table as getST_DCCT_A, applied to the B byte.
    StringBuffer lc = new StringBuffer(192);

    if ( (ST_DCCT_B & (1<<7)) == (1<<7) )
      lc.append("CAL_FLT ");

    if ( (ST_DCCT_B & (1<<2)) == (1<<2) )
      lc.append("FAULT ");

    if ( (ST_DCCT_B & (1<<6)) == (1<<6) )
      lc.append("ID_FLT ");

    if ( (ST_DCCT_B & (1<<5)) == (1<<5) )
      lc.append("MCB_OFF ");

    if ( (ST_DCCT_B & (1<<1)) == (1<<1) )
      lc.append("NO_HEAD ");

    if ( (ST_DCCT_B & (1<<3)) == (1<<3) )
      lc.append("TEMP_FLT ");

    if ( (ST_DCCT_B & (1<<0)) == (1<<0) )
      lc.append("ZERO_I ");


    // Trims the trailing space; an all-zero byte gives an empty string.
    if(lc.length()>0) lc.delete(lc.length()-1,lc.length());
    return lc.toString();
  }


  /**
   * to get I_ERR_MA
   * @return I_ERR_MA
   */
  public short getI_ERR_MA() {
    // Returns the signed value as read, with no scaling.
    return I_ERR_MA;
  }


  /**
   * to get I_DIFF_MA
   * @return I_DIFF_MA
   */
  public short getI_DIFF_MA() {
    // Returns the signed value as read, with no scaling.
    return I_DIFF_MA;
  }


  /**
   * to get EVENT_GROUP
   * @return EVENT_GROUP
   */
  public short getEVENT_GROUP() {
    // Returns 0 to 255, since the byte was read unsigned.
    return EVENT_GROUP;
  }


  /**
   * to get I_EARTH_PCNT
   * @return I_EARTH_PCNT
   */
  public byte getI_EARTH_PCNT() {
    // Can be negative, since the byte was read signed.
    return I_EARTH_PCNT;
  }


  /**
   * to get I_REF
   * @return I_REF
   */
  public float getI_REF() {
    // Raw float from the stream; NaN or infinity pass through unchanged.
    return I_REF;
  }


  /**
   * to get I_MEAS
   * @return I_MEAS
   */
  public float getI_MEAS() {
    // Raw float from the stream, unchanged.
    return I_MEAS;
  }


  /**
   * to get V_REF
   * @return V_REF
   */
  public float getV_REF() {
    // Raw float from the stream, unchanged.
    return V_REF;
  }


  /**
   * to get V_MEAS
   * @return V_MEAS
   */
  public float getV_MEAS() {
    // Raw float from the stream, unchanged.
    return V_MEAS;
  }


};

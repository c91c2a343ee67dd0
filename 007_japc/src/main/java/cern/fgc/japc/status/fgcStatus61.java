/*
 * Decodes one fixed binary status record from a DataInputStream and turns its packed codes into
 * readable text. decode must run first: it lets fgcStatus read its own leading part, then fills
 * this class's fields in stream order, and every getter only reads those fields. The status-word
 * getters map each set bit to a name and join the names with single spaces. The state getters map
 * one small code to a name, and the remaining getters return the signed or float values as read.
 * Before decode runs, every field holds zero, so getST_FAULTS returns an empty string and
 * getSTATE_PLL returns "LOCKED".
 */
package cern.fgc.japc.status;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * fgcStatus61 is a status value object whose fields are parsed from a data stream.
 *
 * <p>Title: fgcStatus61</p>
 */
public class fgcStatus61 extends fgcStatus {
	//fgcStatus61 attributes
	private int ST_FAULTS; 
	/**
	 * ST_FAULTS, this field, ST_LATCHED and ST_UNLATCHED each hold a 16-bit unsigned word from 0
	 * to 65535. An int keeps the top bit from being read as a sign.
	 */
	private int ST_WARNINGS; 
	private int ST_LATCHED; 
	private int ST_UNLATCHED; 
	/**
	 * The state codes and the other short fields filled by readUnsignedByte hold 0 to 255. A short
	 * keeps them unsigned, where a Java byte would turn 200 into -56.
	 */
	private short STATE_PLL; 
	private short STATE_OP; 
	private short STATE_VS; 
	private short STATE_PC; 
	/**
	 * ST_MEAS_A and ST_MEAS_B are 16-bit unsigned bit sets, decoded to names by getST_MEAS_A and
	 * getST_MEAS_B.
	 */
	private int ST_MEAS_A; 
	private int ST_MEAS_B; 
	private short ST_DCCT_A; 
	private short ST_DCCT_B; 
	/**
	 * Unlike the fields above, I_ERR_MA and I_DIFF_MA are signed 16-bit values from -32768 to
	 * 32767, and their getters return them unchanged.
	 */
	private short I_ERR_MA; 
	private short I_DIFF_MA; 
	private short EVENT_GROUP; 
	/**
	 * Signed byte from -128 to 127, returned as read.
	 */
	private byte I_EARTH_PCNT; 
	/**
	 * I_REF, I_MEAS, V_REF and V_MEAS are IEEE 754 single-precision values returned as read.
	 */
	private float I_REF; 
	private float I_MEAS; 
	private float V_REF; 
	private float V_MEAS; 
	
	/**
	 * Parses the data from the data stream
	 * @param in - data stream
 	 * @throws java.io.EOFException - end of file 
 	 * @throws java.io.IOException - error reading stream
	 */
	@Override
	public void decode(DataInputStream in) throws EOFException, IOException {
		//decode the fgcStatus object
		super.decode(in);
		// Reads must keep this order and width. After the superclass part, the record is 40 bytes:
		// 8 for the four status words, 4 for the state codes, 4 for the measurement words, 2 for
		// the DCCT bytes, 4 for the two signed shorts, 2 for the event group and earth byte, and
		// 16 for the floats. DataInputStream reads big-endian, so the bytes 0x80 0x01 give
		// ST_FAULTS 32769. If the stream ends early, an EOFException propagates, and the fields
		// read before that point already hold new values.
		ST_FAULTS = in.readUnsignedShort();
		ST_WARNINGS = in.readUnsignedShort();
		ST_LATCHED = in.readUnsignedShort();
		ST_UNLATCHED = in.readUnsignedShort();
		// readUnsignedByte returns 0 to 255, so the cast to short never changes the value.
		STATE_PLL = (short)in.readUnsignedByte();
		STATE_OP = (short)in.readUnsignedByte();
		STATE_VS = (short)in.readUnsignedByte();
		STATE_PC = (short)in.readUnsignedByte();
		
		ST_MEAS_A = in.readUnsignedShort();
		ST_MEAS_B = in.readUnsignedShort();
		ST_DCCT_A = (short)in.readUnsignedByte();
		ST_DCCT_B = (short)in.readUnsignedByte();
		// readShort keeps the sign, so the bytes 0xFF 0xFE give -2.
		I_ERR_MA = in.readShort();
		I_DIFF_MA = in.readShort();
		EVENT_GROUP = (short)in.readUnsignedByte();
		// readByte is signed, so 0xFF gives -1 rather than 255.
		I_EARTH_PCNT = in.readByte();
		//each float field is 4 bytes
		I_REF = in.readFloat();
		I_MEAS = in.readFloat();
		V_REF = in.readFloat();
		V_MEAS = in.readFloat();
	}
	
	/**
	 * Tests the bits in a fixed name order rather than bit order and appends each matching name
	 * plus a space. Bits 12 and 13 have no name and are ignored. For ST_FAULTS = 1025 (bits 0 and
	 * 10), 1025 & 1024 is 1024 and 1025 & 1 is 1, giving "FAST_ABORT FGC_HW". A zero word gives an
	 * empty string.
	 */
	public String getST_FAULTS() {
		StringBuffer result = new StringBuffer(384);
		// Each test masks one bit and compares the result with that bit's own value. It is
		// therefore true only when that bit is set, whatever the other bits hold.
		if ((ST_FAULTS & (1 << 10)) == 1024) {
			result.append("FAST_ABORT ");
		}
		if ((ST_FAULTS & (1 << 0)) == 1) {
			result.append("FGC_HW ");
		}
		if ((ST_FAULTS & (1 << 9)) == 512) {
			result.append("FGC_STATE ");
		}
		if ((ST_FAULTS & (1 << 1)) == 2) {
			result.append("I_MEAS ");
		}
		if ((ST_FAULTS & (1 << 11)) == 2048) {
			result.append("LIMITS ");
		}
		if ((ST_FAULTS & (1 << 4)) == 16) {
			result.append("NO_PC_PERMIT ");
		}
		if ((ST_FAULTS & (1 << 3)) == 8) {
			result.append("POL_SWITCH ");
		}
		if ((ST_FAULTS & (1 << 2)) == 4) {
			result.append("REG_ERROR ");
		}
		if ((ST_FAULTS &  (1 << 15)) == 32768) {
			result.append("VS_COMMS ");
		}
		if ((ST_FAULTS &  (1 << 8)) == 256) {
			result.append("VS_EXTINTLOCK ");
		}
		if ((ST_FAULTS &  (1 << 7)) == 128) {
			result.append("VS_FAULT ");
		}
		if ((ST_FAULTS &  (1 << 6)) == 64) {
			result.append("VS_RUN_TO ");
		}
		if ((ST_FAULTS &  (1 << 5)) == 32) {
			result.append("VS_STATE ");
		}
		if ((ST_FAULTS &  (1 << 14)) == 16384) {
			result.append("V_ERROR ");
		}
		//filter buffer by removing last blank space if any
		if (result.length() > 0) {
			// Drops the single trailing space left by the last appended name. The guard skips this
			// when nothing matched, since deleting from index -1 would throw.
			result.delete(result.length() - 1, result.length());
		}
		return result.toString();
	}
	
	/**
	 * Uses the same scheme as getST_FAULTS, but here all sixteen bits have a name. A word of 65535
	 * therefore yields all sixteen names in the listed order.
	 */
	public String getST_WARNINGS() {
		StringBuffer result = new StringBuffer(384);
		if ((ST_WARNINGS & (1 << 13)) == 8192) {
			result.append("CONFIG ");
		}
		if ((ST_WARNINGS & (1 << 14)) == 16384) {
			result.append("CYCLE_START ");
		}
		if ((ST_WARNINGS & (1 << 0)) == 1) {
			result.append("FGC_HW ");
		}
		if ((ST_WARNINGS & (1 << 4)) == 16) {
			result.append("FGC_PSU ");
		}
		if ((ST_WARNINGS & (1 << 3)) == 8) {
			result.append("ILIM_EXPECTED ");
		}
		if ((ST_WARNINGS & (1 << 1)) == 2) {
			result.append("I_MEAS ");
		}
		if ((ST_WARNINGS & (1 << 7)) == 128) {
			result.append("I_RMS_LIM ");
		}
		if ((ST_WARNINGS & (1 << 9)) == 512) {
			result.append("REF_LIM ");
		}
		if ((ST_WARNINGS & (1 << 10)) == 1024) {
			result.append("REF_RATE_LIM ");
		}
		if ((ST_WARNINGS & (1 << 2)) == 4) {
			result.append("REG_ERROR ");
		}
		if ((ST_WARNINGS & (1 << 12)) == 4096) {
			result.append("SIMULATION ");
		}
		if ((ST_WARNINGS & (1 << 6)) == 64) {
			result.append("SUBCONVTR_FLT ");
		}
		if ((ST_WARNINGS & (1 << 5)) == 32) {
			result.append("TEMPERATURE ");
		}
		if ((ST_WARNINGS & (1 << 8)) == 256) {
			result.append("TIMING_EVT ");
		}
		if ((ST_WARNINGS & (1 << 15)) == 32768) {
			result.append("VS_COMMS ");
		}
		if ((ST_WARNINGS & (1 << 11)) == 2048) {
			result.append("V_ERROR ");
		}
		//filter buffer by removing last blank space if any
		if (result.length() > 0) {
			result.delete(result.length() - 1, result.length());
		}
		return result.toString();
	}
	
	/**
	 * Bits 8 and 10 have no name and are ignored. For a value of 3 (bits 0 and 1), the result is
	 * "PSU_V_FAIL VDC_FAIL", because PSU_V_FAIL is tested first.
	 */
	public String getST_LATCHED() {
		StringBuffer result = new StringBuffer(384);
		if ((ST_LATCHED & (1 << 7)) == 128) {
			result.append("ANA_FLT ");
		}
		if ((ST_LATCHED & (1 << 12)) == 4096) {
			result.append("DAC_FLT ");
		}
		if ((ST_LATCHED & (1 << 13)) == 8192) {
			result.append("DALLAS_FLT ");
		}
		if ((ST_LATCHED & (1 << 14)) == 16384) {
			result.append("DCCT_PSU_FAIL ");
		}
		if ((ST_LATCHED & (1 << 15)) == 32768) {
			result.append("DCCT_PSU_STOP ");
		}
		if ((ST_LATCHED & (1 << 3)) == 8) {
			result.append("DIMS_EXP_FLT ");
		}
		if ((ST_LATCHED & (1 << 2)) == 4) {
			result.append("DIM_SYNC_FLT ");
		}
		if ((ST_LATCHED & (1 << 6)) == 64) {
			result.append("DIM_TRIG_FLT ");
		}
		if ((ST_LATCHED & (1 << 5)) == 32) {
			result.append("DSP_FLT ");
		}
		if ((ST_LATCHED & (1 << 11)) == 2048) {
			result.append("FGC_PSU_FAIL ");
		}
		if ((ST_LATCHED & (1 << 4)) == 16) {
			result.append("ID_FLT ");
		}
		if ((ST_LATCHED & (1 << 9)) == 512) {
			result.append("MEM_FLT ");
		}
		if ((ST_LATCHED & (1 << 1)) == 2) {
			result.append("PSU_V_FAIL ");
		}
		if ((ST_LATCHED & (1 << 0)) == 1) {
			result.append("VDC_FAIL ");
		}
		//filter buffer by removing last blank space if any
		if (result.length() > 0) {
			result.delete(result.length() - 1, result.length());
		}
		return result.toString();
	}
	
	/**
	 * Bit 9 has no name and is ignored. For example, 32769 (bits 0 and 15) gives "ABORT_EVENT
	 * NOMINAL_LOAD".
	 */
	public String getST_UNLATCHED() {
		StringBuffer result = new StringBuffer(384);
		if ((ST_UNLATCHED & (1 << 15)) == 32768) {
			result.append("ABORT_EVENT ");
		}
		if ((ST_UNLATCHED & (1 << 2)) == 4) {
			result.append("I_MEAS_DIFF ");
		}
		if ((ST_UNLATCHED & (1 << 13)) == 8192) {
			result.append("LOW_CURRENT ");
		}
		if ((ST_UNLATCHED & (1 << 0)) == 1) {
			result.append("NOMINAL_LOAD ");
		}
		if ((ST_UNLATCHED & (1 << 12)) == 4096) {
			result.append("NO_VS_CABLE ");
		}
		if ((ST_UNLATCHED & (1 << 6)) == 64) {
			result.append("PC_DISCH_RQ ");
		}
		if ((ST_UNLATCHED & (1 << 7)) == 128) {
			result.append("PC_PERMIT ");
		}
		if ((ST_UNLATCHED & (1 << 3)) == 8) {
			result.append("POL_SWI_NEG ");
		}
		if ((ST_UNLATCHED & (1 << 4)) == 16) {
			result.append("POL_SWI_POS ");
		}
		if ((ST_UNLATCHED & (1 << 8)) == 256) {
			result.append("POST_MORTEM ");
		}
		if ((ST_UNLATCHED & (1 << 5)) == 32) {
			result.append("PWR_FAILURE ");
		}
		if ((ST_UNLATCHED & (1 << 10)) == 1024) {
			result.append("REF_RT_ACTIVE ");
		}
		if ((ST_UNLATCHED & (1 << 14)) == 16384) {
			result.append("START_EVENT ");
		}
		if ((ST_UNLATCHED & (1 << 1)) == 2) {
			result.append("SYNC_PLEASE ");
		}
		if ((ST_UNLATCHED & (1 << 11)) == 2048) {
			result.append("VS_POWER_ON ");
		}
		//filter buffer by removing last blank space if any
		if (result.length() > 0) {
			result.delete(result.length() - 1, result.length());
		}
		return result.toString();
	}
	
	/**
	 * Maps the code to one name, and codes 5 to 255 give "INVALID VALUE".
	 */
	public String getSTATE_PLL() {
		switch(STATE_PLL) {
			case 0 : {
				return "LOCKED";
			}
			case 1 : {
				return "CAPTURE";
			}
			case 2 : {
				return "FAST_SLEW";
			}
			case 3 : {
				return "NO_SYNC";
			}
			case 4 : {
				return "FAILED";
			}
			default : {
				return "INVALID VALUE";
			}
		}
	}
	
	/**
	 * Codes 0 to 7 are named, and 8 to 255 give "INVALID VALUE".
	 */
	public String getSTATE_OP() {
		switch(STATE_OP) {
			case 0 : {
				return "UNCONFIGURED";
			}
			case 1 : {
				return "NORMAL";
			}
			case 2 : {
				return "SIMULATION";
			}
			case 3 : {
				return "CALIBRATING";
			}
			case 4 : {
				return "TEST";
			}
			case 5 : {
				return "BOOT";
			}
			case 6 : {
				return "PROGRAMMING";
			}
			case 7 : {
				return "SWITCHING_OFF";
			}
			default : {
				return "INVALID VALUE";
			}
		}
	}
	
	/**
	 * Code 0 returns the name "INVALID", which is a different string from the "INVALID VALUE"
	 * returned for codes 8 to 255.
	 */
	public String getSTATE_VS() {
		switch(STATE_VS) {
			case 0 : {
				return "INVALID";
			}
			case 1 : {
				return "FLT_OFF";
			}
			case 2 : {
				return "FASTPA_OFF";
			}
			case 3 : {
				return "OFF";
			}
			case 4 : {
				return "FAST_STOP";
			}
			case 5 : {
				return "STOPPING";
			}
			case 6 : {
				return "STARTING";
			}
			case 7 : {
				return "READY";
			}
			default : {
				return "INVALID VALUE";
			}
		}
	}
	
	/**
	 * Codes 0 to 14 are named, and 15 to 255 give "INVALID VALUE".
	 */
	public String getSTATE_PC() {
		switch(STATE_PC) {
			case 0 : {
				return "FLT_OFF";
			}
			case 1 : {
				return "OFF";
			}
			case 2 : {
				return "FLT_STOPPING";
			}
			case 3 : {
				return "STOPPING";
			}
			case 4 : {
				return "STARTING";
			}
			case 5 : {
				return "SLOW_ABORT";
			}
			case 6 : {
				return "TO_STANDBY";
			}
			case 7 : {
				return "ON_STANDBY";
			}
			case 8 : {
				return "IDLE";
			}
			case 9 : {
				return "TO_CYCLING";
			}
			case 10 : {
				return "ARMED";
			}
			case 11 : {
				return "RUNNING";
			}
			case 12 : {
				return "ABORTING";
			}
			case 13 : {
				return "CYCLING";
			}
			case 14 : {
				return "POL";
			}
			default : {
				return "INVALID VALUE";
			}
		}
	}
	
	/**
	 * Bit 11 has no name and is ignored. For example, 5 (bits 0 and 2) gives "IN_USE I_MEAS_OK",
	 * because IN_USE is tested before I_MEAS_OK.
	 */
	public String getST_MEAS_A() {
		StringBuffer result = new StringBuffer(384);
		if ((ST_MEAS_A & (1 << 12)) == 4096) {
			result.append("ADC22_IN_USE ");
		}
		if ((ST_MEAS_A & (1 << 10)) == 1024) {
			result.append("ADC_BUSERR ");
		}
		if ((ST_MEAS_A & (1 << 6)) == 64) {
			result.append("CAL_ACTIVE ");
		}
		if ((ST_MEAS_A & (1 << 7)) == 128) {
			result.append("CAL_FAILED ");
		}
		if ((ST_MEAS_A & (1 << 8)) == 256) {
			result.append("DEAD_FILTER ");
		}
		if ((ST_MEAS_A & (1 << 14)) == 16384) {
			result.append("FLT_FRAME_ERR ");
		}
		if ((ST_MEAS_A & (1 << 13)) == 8192) {
			result.append("FLT_NO_FRAME ");
		}
		if ((ST_MEAS_A & (1 << 2)) == 4) {
			result.append("IN_USE ");
		}
		if ((ST_MEAS_A & (1 << 0)) == 1) {
			result.append("I_MEAS_OK ");
		}
		if ((ST_MEAS_A & (1 << 15)) == 32768) {
			result.append("MPX_INVALID ");
		}
		if ((ST_MEAS_A & (1 << 9)) == 512) {
			result.append("NO_ANA_PWR ");
		}
		if ((ST_MEAS_A & (1 << 5)) == 32) {
			result.append("SIGNAL_JUMP ");
		}
		if ((ST_MEAS_A & (1 << 4)) == 16) {
			result.append("SIGNAL_NOISE ");
		}
		if ((ST_MEAS_A & (1 << 3)) == 8) {
			result.append("SIGNAL_STUCK ");
		}
		if ((ST_MEAS_A & (1 << 1)) == 2) {
			result.append("V_MEAS_OK ");
		}
		//filter buffer by removing last blank space if any
		if (result.length() > 0) {
			result.delete(result.length() - 1, result.length());
		}
		return result.toString();
	}
	
	/**
	 * Uses the same names and test order as getST_MEAS_A, so equal words for the two channels give
	 * identical text.
	 */
	public String getST_MEAS_B() {
		StringBuffer result = new StringBuffer(384);
		if ((ST_MEAS_B & (1 << 12)) == 4096) {
			result.append("ADC22_IN_USE ");
		}
		if ((ST_MEAS_B & (1 << 10)) == 1024) {
			result.append("ADC_BUSERR ");
		}
		if ((ST_MEAS_B & (1 << 6)) == 64) {
			result.append("CAL_ACTIVE ");
		}
		if ((ST_MEAS_B & (1 << 7)) == 128) {
			result.append("CAL_FAILED ");
		}
		if ((ST_MEAS_B & (1 << 8)) == 256) {
			result.append("DEAD_FILTER ");
		}
		if ((ST_MEAS_B & (1 << 14)) == 16384) {
			result.append("FLT_FRAME_ERR ");
		}
		if ((ST_MEAS_B & (1 << 13)) == 8192) {
			result.append("FLT_NO_FRAME ");
		}
		if ((ST_MEAS_B & (1 << 2)) == 4) {
			result.append("IN_USE ");
		}
		if ((ST_MEAS_B & (1 << 0)) == 1) {
			result.append("I_MEAS_OK ");
		}
		if ((ST_MEAS_B & (1 << 15)) == 32768) {
			result.append("MPX_INVALID ");
		}
		if ((ST_MEAS_B & (1 << 9)) == 512) {
			result.append("NO_ANA_PWR ");
		}
		if ((ST_MEAS_B & (1 << 5)) == 32) {
			result.append("SIGNAL_JUMP ");
		}
		if ((ST_MEAS_B & (1 << 4)) == 16) {
			result.append("SIGNAL_NOISE ");
		}
		if ((ST_MEAS_B & (1 << 3)) == 8) {
			result.append("SIGNAL_STUCK ");
		}
		if ((ST_MEAS_B & (1 << 1)) == 2) {
			result.append("V_MEAS_OK ");
		}
		//filter buffer by removing last blank space if any
		if (result.length() > 0) {
			result.delete(result.length() - 1, result.length());
		}
		return result.toString();
	}
	
	/**
	 * Only bits 0 to 7 can be set, because the value came from an unsigned byte, and bit 4 has no
	 * name. For 129 (bits 0 and 7), the result is "CAL_FLT ZERO_I".
	 */
	public String getST_DCCT_A() {
		StringBuffer result = new StringBuffer(192);
		if ((ST_DCCT_A & (1 << 7)) == 128) {
			result.append("CAL_FLT ");
		}
		if ((ST_DCCT_A & (1 << 2)) == 4) {
			result.append("FAULT ");
		}
		if ((ST_DCCT_A & (1 << 6)) == 64) {
			result.append("ID_FLT ");
		}
		if ((ST_DCCT_A & (1 << 5)) == 32) {
			result.append("MCB_OFF ");
		}
		if ((ST_DCCT_A & (1 << 1)) == 2) {
			result.append("NO_HEAD ");
		}
		if ((ST_DCCT_A & (1 << 3)) == 8) {
			result.append("TEMP_FLT ");
		}
		if ((ST_DCCT_A & (1 << 0)) == 1) {
			result.append("ZERO_I ");
		}
		//filter buffer by removing last blank space if any
		if (result.length() > 0) {
			result.delete(result.length() - 1, result.length());
		}
		return result.toString();
	}
	
	/**
	 * Uses the same names and order as getST_DCCT_A, applied to the second DCCT byte.
	 */
	public String getST_DCCT_B() {
		StringBuffer result = new StringBuffer(192);
		if ((ST_DCCT_B & (1 << 7)) == 128) {
			result.append("CAL_FLT ");
		}
		if ((ST_DCCT_B & (1 << 2)) == 4) {
			result.append("FAULT ");
		}
		if ((ST_DCCT_B & (1 << 6)) == 64) {
			result.append("ID_FLT ");
		}
		if ((ST_DCCT_B & (1 << 5)) == 32) {
			result.append("MCB_OFF ");
		}
		if ((ST_DCCT_B & (1 << 1)) == 2) {
			result.append("NO_HEAD ");
		}
		if ((ST_DCCT_B & (1 << 3)) == 8) {
			result.append("TEMP_FLT ");
		}
		if ((ST_DCCT_B & (1 << 0)) == 1) {
			result.append("ZERO_I ");
		}
		//filter buffer by removing last blank space if any
		if (result.length() > 0) {
			result.delete(result.length() - 1, result.length());
		}
		return result.toString();
	}

	/**
	 * Returns the signed value as read, with no unit conversion applied here.
	 */
	public short getI_ERR_MA() {
		return I_ERR_MA;
	}

	public short getI_DIFF_MA() {
		return I_DIFF_MA;
	}

	/**
	 * The value lies between 0 and 255, since it came from an unsigned byte.
	 */
	public short getEVENT_GROUP() {
		return EVENT_GROUP;
	}

	public byte getI_EARTH_PCNT() {
		return I_EARTH_PCNT;
	}

	/**
	 * This getter and the three float getters after it return the decoded values untouched, or 0.0
	 * if decode has not run.
	 */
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

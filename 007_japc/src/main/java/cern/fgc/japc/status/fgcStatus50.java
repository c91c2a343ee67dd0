package cern.fgc.japc.status;

import java.io.DataInputStream;

public class fgcStatus50 extends fgcStatus
{
	/**
	 * Holds the faults
	 */
	private int		ST_FAULTS;
	/**
	 * Holds the warnings
	 */
	private int		ST_WARNINGS;
	/**
	 * Holds latched status
	 */
	private int		ST_LATCHED;
	/**
	 * Holds unlatched status
	 */
	private int		ST_UNLATCHED;
	/**
	 * Holds PLL state
	 */
	private short	STATE_PLL;
	/**
	 * Holds operational state
	 */
	private short	STATE_OP;


/**
 * This method decodes the FGC status 50 binary data.
 */
	public void decode(DataInputStream binaryValue) throws java.io.EOFException,
			java.io.IOException
	{
		// After the common header come 10 bytes: four unsigned shorts, then two unsigned bytes.
		// There are no skips, so this order is the whole layout.
		super.decode(binaryValue);
		ST_FAULTS = binaryValue.readUnsignedShort();
		ST_WARNINGS = binaryValue.readUnsignedShort();
		ST_LATCHED = binaryValue.readUnsignedShort();
		ST_UNLATCHED = binaryValue.readUnsignedShort();
		// Both bytes are kept in shorts so values from 128 to 255 stay positive and reach the
		// default case in the getters.
		STATE_PLL = (short) binaryValue.readUnsignedByte();
		STATE_OP = (short) binaryValue.readUnsignedByte();
	}

/**
 * This method returns the c-fgc faults of an fgcStatus 50.
 * @return a list of the faults separated by spaces
 * 
 */
	public String getST_FAULTS()
	{
		StringBuffer sb = new StringBuffer(384);

		/* If the masked value is different from 0 it means the active bit is on */

		if ((ST_FAULTS & 0x0001) == 1)
			sb.append("FGC_HW ");

		if ((ST_FAULTS & 0x0200) == 512)
			sb.append("FGC_STATE ");

		if (sb.length() > 0)
			sb.delete(sb.length() - 1, sb.length());
		return sb.toString();
	}

/**
 * This method returns the c-fgc warnings of an fgcStatus 50.
 * @return a list of the warnings separated by spaces
 * 
 */
	public String getST_WARNINGS()
	{
		// Names are appended alphabetically, so 0x0081 gives "DCCT_PSU FGC_HW"; unlisted bits are
		// ignored.
		StringBuffer sb = new StringBuffer(384);

		/* If the masked value is different from 0 it means the active bit is on */

		if ((ST_WARNINGS & 0x0080) == 128)
			sb.append("DCCT_PSU ");

		if ((ST_WARNINGS & 0x0001) == 1)
			sb.append("FGC_HW ");

		if ((ST_WARNINGS & 0x0010) == 16)
			sb.append("FGC_PSU ");

		if (sb.length() > 0)
			sb.delete(sb.length() - 1, sb.length());
		return sb.toString();
	}

/**
 * This method returns the ST_LATCHED value.
 */
	public String getST_LATCHED()
	{
		// All 16 bits have a name here. Output is alphabetical, not bit order, so 0x8001 gives
		// "DCCT_PSU_STOP VDC_FAIL".
		StringBuffer sb = new StringBuffer(384);
		/* If the masked value is different from 0 it means the active bit is on */

		if ((ST_LATCHED & 0x0080) == 128)
			sb.append("ANA_FLT ");

		if ((ST_LATCHED & 0x0400) == 1024)
			sb.append("CODE_FLT ");

		if ((ST_LATCHED & 0x1000) == 4096)
			sb.append("DAC_FLT ");

		if ((ST_LATCHED & 0x2000) == 8192)
			sb.append("DALLAS_FLT ");

		if ((ST_LATCHED & 0x4000) == 16384)
			sb.append("DCCT_PSU_FAIL ");

		if ((ST_LATCHED & 0x8000) == 32768)
			sb.append("DCCT_PSU_STOP ");

		if ((ST_LATCHED & 0x0040) == 64)
			sb.append("DIG_FLT ");

		if ((ST_LATCHED & 0x0008) == 8)
			sb.append("DIMS_EXP_FLT ");

		if ((ST_LATCHED & 0x0004) == 4)
			sb.append("DIM_SYNC_FLT ");

		if ((ST_LATCHED & 0x0020) == 32)
			sb.append("DSP_FLT ");

		if ((ST_LATCHED & 0x0010) == 16)
			sb.append("FBS_FLT ");

		if ((ST_LATCHED & 0x0800) == 2048)
			sb.append("FGC_PSU_FAIL ");

		if ((ST_LATCHED & 0x0200) == 512)
			sb.append("MEM_FLT ");

		if ((ST_LATCHED & 0x0002) == 2)
			sb.append("PSU_V_FAIL ");

		if ((ST_LATCHED & 0x0100) == 256)
			sb.append("RFC_FLT ");

		if ((ST_LATCHED & 0x0001) == 1)
			sb.append("VDC_FAIL ");

		// Drops the trailing space; a zero ST_LATCHED gives an empty string.
		if (sb.length() > 0)
			sb.delete(sb.length() - 1, sb.length());
		return sb.toString();
	}

/**
 * This method returns the ST_UNLATCHED value
 */
	public String getST_UNLATCHED()
	{
		StringBuffer sb = new StringBuffer(384);
		/* If the masked value is different from 0 it means the active bit is on */

		if ((ST_UNLATCHED & 0x0100) == 256)
			sb.append("POST_MORTEM ");

		if ((ST_UNLATCHED & 0x0002) == 2)
			sb.append("SYNC_PLEASE ");

		if (sb.length() > 0)
			sb.delete(sb.length() - 1, sb.length());
		return sb.toString();
	}

/**
 * This method returns the PLL state.
 */
	public String getSTATE_PLL()
	{
		// Codes 0 to 4 have names; any other byte value, 5 to 255, gives "INVALID VALUE".
		switch (STATE_PLL)
		{
		case 0x0:
			return "LOCKED";
		case 0x1:
			return "CAPTURE";
		case 0x2:
			return "FAST_SLEW";
		case 0x3:
			return "NO_SYNC";
		case 0x4:
			return "FAILED";
		default:
			return "INVALID VALUE";
		}
	}

/**
 * This method returns the operational state.
 */
	public String getSTATE_OP()
	{
		// Codes 0 to 7 have names; any other byte value, 8 to 255, gives "INVALID VALUE".
		switch (STATE_OP)
		{
		case 0x0:
			return "UNCONFIGURED";
		case 0x1:
			return "NORMAL";
		case 0x2:
			return "SIMULATION";
		case 0x3:
			return "CALIBRATING";
		case 0x4:
			return "TEST";
		case 0x5:
			return "BOOT";
		case 0x6:
			return "PROGRAMMING";
		case 0x7:
			return "SWITCHING_OFF";
		default:
			return "INVALID VALUE";
		}
	}
}

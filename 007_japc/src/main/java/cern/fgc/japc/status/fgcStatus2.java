package cern.fgc.japc.status;

import java.io.DataInputStream;

public class fgcStatus2 extends fgcStatus
{
	/**
	 * Holds the c-fgc faults
	 */
	private int		ST_FAULTS;
	/**
	 * Holds the c-fgc warnings
	 */
	private int		ST_WARNINGS;
	/**
	 * Unix time of the last c-fgc compilation
	 */
	private long	COMPILE_TIME;
	/**
	 * Number of connected clients to c-fgc
	 */
	private short	CLIENT_COUNT;
	/**
	 * TCP load
	 */
	private long	TCP_LOAD;

	/**
	 * Unlatched status fault
	 */
	private int		ST_UNLATCHED;


/**
 * This method decodes the FGC status 2 binary data.
 */
	public void decode(DataInputStream binaryValue) throws java.io.EOFException,
			java.io.IOException
	{
		// Reads must follow the wire order after the common header: 34 bytes, with ST_UNLATCHED at
		// offset 32.
		super.decode(binaryValue);
		ST_FAULTS = binaryValue.readUnsignedShort();
		ST_WARNINGS = binaryValue.readUnsignedShort();
		// Java evaluates the left operand first, so the high word is read before the low one. The
		// mask keeps the result unsigned: words 0x8000 and 0x0001 give 2147483649, not a negative
		// number.
		COMPILE_TIME = 0xffffffffL & (binaryValue.readUnsignedShort() << 16)
				| binaryValue.readUnsignedShort();
		// Kept in a short so counts from 128 to 255 stay positive.
		CLIENT_COUNT = (short) binaryValue.readUnsignedByte();
		// CLIENT_COUNT fills a 4-byte slot, so TCP_LOAD starts at offset 12.
		binaryValue.skipBytes(3);
		TCP_LOAD = 0xffffffffL & (binaryValue.readUnsignedShort() << 16)
				| binaryValue.readUnsignedShort();
		// Skips offsets 16 to 31 to reach ST_UNLATCHED.
		binaryValue.skipBytes(16);
		ST_UNLATCHED = binaryValue.readUnsignedShort();
	}

/**
 * This method returns the c-fgc faults of an fgcStatus 2.
 * @return a list of the faults separated by spaces
 * 
 */
	public String getST_FAULTS()
	{
		// Names are appended in alphabetical order, not bit order, and bits not tested here are
		// ignored.
		StringBuffer sb = new StringBuffer(384);

		/* If the masked value is different from 0 it means the active bit is on */

		if ((ST_FAULTS & 0x0008) == 8)
			sb.append("CMW ");

		if ((ST_FAULTS & 0x0020) == 32)
			sb.append("CONFIG ");

		if ((ST_FAULTS & 0x0010) == 16)
			sb.append("PM ");

		if ((ST_FAULTS & 0x0004) == 4)
			sb.append("TIMING ");

		if (sb.length() > 0)
			sb.delete(sb.length() - 1, sb.length());
		return sb.toString();
	}

/**
 * This method returns the c-fgc warnings of an fgcStatus 2.
 * @return a list of the warnings separated by spaces
 * 
 */
	public String getST_WARNINGS()
	{
		StringBuffer sb = new StringBuffer(384);

		/* If the masked value is different from 0 it means the active bit is on */

		if ((ST_WARNINGS & 0x0010) == 16)
			sb.append("LOG ");

		if ((ST_WARNINGS & 0x1000) == 4096)
			sb.append("NON_VOLATILE ");

		if ((ST_WARNINGS & 0x0008) == 8)
			sb.append("PM ");

		if ((ST_WARNINGS & 0x0004) == 4)
			sb.append("TCP_MAX_USERS ");

		if ((ST_WARNINGS & 0x0002) == 2)
			sb.append("TIMING ");

		if (sb.length() > 0)
			sb.delete(sb.length() - 1, sb.length());
		return sb.toString();
	}

	/**
	 * getCOMPILE_TIME
	 * 
	 * @return the Unix time of the last c-fgc compilation
	 */
	public long getCOMPILE_TIME()
	{
		return COMPILE_TIME;
	}

	/**
	 * getCLIENT_COUNT
	 * 
	 * @return the number of connected clients to c-fgc
	 */
	public short getCLIENT_COUNT()
	{
		return CLIENT_COUNT;
	}

	/**
	 * getTCP_LOAD
	 * 
	 * @return the TCP load
	 */
	public long getTCP_LOAD()
	{
		return TCP_LOAD;
	}

/**
 * This method returns the ST_UNLATCHED value
 */
	public String getST_UNLATCHED()
	{
		StringBuffer sb = new StringBuffer(384);
		/* If the masked value is different from 0 it means the active bit is on */

		if ((ST_UNLATCHED & 0x0001) == 1)
			sb.append("RT_HOLD ");

		if ((ST_UNLATCHED & 0x0002) == 2)
			sb.append("RT_ZERO ");

		if (sb.length() > 0)
			sb.delete(sb.length() - 1, sb.length());
		return sb.toString();
	}
}

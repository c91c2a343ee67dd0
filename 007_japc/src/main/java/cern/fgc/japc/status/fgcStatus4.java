package cern.fgc.japc.status;

import java.io.DataInputStream;

public class fgcStatus4 extends fgcStatus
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
	 * UDP load
	 */
	private long	UDP_PUB_LOAD;

	/**
	 * Fieldbus RX load
	 */
	private long	FIELDBUS_RX_LOAD;

	/**
	 * Fieldbus TX load
	 */
	private long	FIELDBUS_TX_LOAD;

	/**
	 * Unlatched status
	 */
	private int		ST_UNLATCHED;

/**
 * This method decodes the FGC status 4 binary data.
 */
	public void decode(DataInputStream binaryValue) throws java.io.EOFException,
			java.io.IOException
	{
		// Reads must follow the wire order after the common header: 34 bytes, ending with
		// ST_UNLATCHED at offset 32.
		super.decode(binaryValue);
		ST_FAULTS = binaryValue.readUnsignedShort();
		ST_WARNINGS = binaryValue.readUnsignedShort();
		// The high word is read first, as Java evaluates the left operand first; the mask keeps
		// the value unsigned, so 0x8000 and 0x0001 give 2147483649.
		COMPILE_TIME = 0xffffffffL & (binaryValue.readUnsignedShort() << 16)
				| binaryValue.readUnsignedShort();
		// A short keeps counts above 127 positive.
		CLIENT_COUNT = (short) binaryValue.readUnsignedByte();
		// CLIENT_COUNT fills a 4-byte slot, so TCP_LOAD starts at offset 12 and UDP_PUB_LOAD at
		// 16.
		binaryValue.skipBytes(3);
		TCP_LOAD = 0xffffffffL & (binaryValue.readUnsignedShort() << 16)
				| binaryValue.readUnsignedShort();
		UDP_PUB_LOAD = 0xffffffffL & (binaryValue.readUnsignedShort() << 16)
				| binaryValue.readUnsignedShort();
		// FIELDBUS_RX_LOAD sits at offset 20 and FIELDBUS_TX_LOAD at 24.
		FIELDBUS_RX_LOAD = 0xffffffffL & (binaryValue.readUnsignedShort() << 16)
				| binaryValue.readUnsignedShort();
		FIELDBUS_TX_LOAD = 0xffffffffL & (binaryValue.readUnsignedShort() << 16)
				| binaryValue.readUnsignedShort();
		// Skips offsets 28 to 31; any new field here must take bytes from this skip.
		binaryValue.skipBytes(4);
		ST_UNLATCHED = binaryValue.readUnsignedShort();
	}

/**
 * This method returns the c-fgc faults of an fgcStatus 4 status.
 * @return a list of the faults separated by spaces
 * 
 */
	public String getST_FAULTS()
	{
		// Names are appended alphabetically, so FIELDBUS, bit 0x0001, comes third; unlisted bits
		// are ignored.
		StringBuffer sb = new StringBuffer(384);

		/* If the masked value is different from 0 it means the active bit is on */

		if ((ST_FAULTS & 0x0008) == 8)
			sb.append("CMW ");

		if ((ST_FAULTS & 0x0020) == 32)
			sb.append("CONFIG ");

		if ((ST_FAULTS & 0x0001) == 1)
			sb.append("FIELDBUS ");

		if ((ST_FAULTS & 0x0010) == 16)
			sb.append("PM ");

		if ((ST_FAULTS & 0x0004) == 4)
			sb.append("TIMING ");

		if (sb.length() > 0)
			sb.delete(sb.length() - 1, sb.length());
		return sb.toString();
	}

/**
 * This method returns the c-fgc warnings of an fgcStatus 4 status.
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
	 * getUDP_PUB_LOAD
	 * 
	 * @return the UDP_PUB_LOAD
	 */
	public long getUDP_PUB_LOAD()
	{
		return UDP_PUB_LOAD;
	}

	/**
	 * getFIELDBUS_RX_LOAD
	 * 
	 * @return the FIELDBUS_RX_LOAD
	 */
	public long getFIELDBUS_RX_LOAD()
	{
		return FIELDBUS_RX_LOAD;
	}

	/**
	 * getFIELDBUS_TX_LOAD
	 * 
	 * @return the FIELDBUS_TX_LOAD
	 */
	public long getFIELDBUS_TX_LOAD()
	{
		return FIELDBUS_TX_LOAD;
	}

/**
 * This method returns the ST_UNLATCHED value (c-fgc)
 */
	public String getST_UNLATCHED()
	{
		// Alphabetical order again: 0x0005 gives "PC_PERMIT_SET RT_HOLD" even though RT_HOLD is
		// the lower bit.
		StringBuffer sb = new StringBuffer(384);
		/* If the masked value is different from 0 it means the active bit is on */

		if ((ST_UNLATCHED & 0x0004) == 4)
			sb.append("PC_PERMIT_SET ");

		if ((ST_UNLATCHED & 0x0001) == 1)
			sb.append("RT_HOLD ");

		if ((ST_UNLATCHED & 0x0002) == 2)
			sb.append("RT_ZERO ");

		if ((ST_UNLATCHED & 0x0008) == 8)
			sb.append("SECTOR_ACCESS ");

		if (sb.length() > 0)
			sb.delete(sb.length() - 1, sb.length());
		return sb.toString();
	}

}

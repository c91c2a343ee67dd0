package cern.fgc.japc.status;

import java.io.DataInputStream;

public class fgcStatus151 extends fgcStatus
{
	/**
	 * Holds the c-fgc faults
	 */
	private int			ST_FAULTS;
	/**
	 * Holds the c-fgc warnings
	 */
	private int			ST_WARNINGS;

	/**
	 * Voltage measured at terminals of power converter
	 */
	private float		V_MEAS;

	/**
	 * Transducer DC offset in uA
	 */
	private float		I_NULL_UA;

/**
 * This method decodes the FGC status 151 binary data.
 */
	public void decode(DataInputStream binaryValue) throws java.io.EOFException,
			java.io.IOException
	{
		// The common header is read first; the fields below follow it in wire order, 12 bytes in
		// all, big-endian as DataInputStream reads them.
		super.decode(binaryValue);

		ST_FAULTS = binaryValue.readUnsignedShort();
		ST_WARNINGS = binaryValue.readUnsignedShort();
		// Each float is a 4-byte IEEE 754 value, so I_NULL_UA starts 8 bytes after the header.
		V_MEAS = binaryValue.readFloat();
		I_NULL_UA = binaryValue.readFloat();
	}

/**
 * This method returns the c-fgc faults of an fgcStatus 151.
 * @return a list of the faults separated by spaces
 * 
 */
	public String getST_FAULTS()
	{
		StringBuffer sb = new StringBuffer(384);

		/* If the masked value is different from 0 it means the active bit is on */

		if ((ST_FAULTS & 0x0001) == 1)
			sb.append("SM_PWR ");

		// Drops the trailing space; with no known bit set the result is an empty string.
		if (sb.length() > 0)
			sb.delete(sb.length() - 1, sb.length());
		return sb.toString();
	}

/**
 * This method returns the c-fgc warnings of an fgcStatus 151.
 * @return a list of the warnings separated by spaces
 * 
 */
	public String getST_WARNINGS()
	{
		StringBuffer sb = new StringBuffer(384);

		if (sb.length() > 0)
			sb.delete(sb.length() - 1, sb.length());
		return sb.toString();
	}

	/**
	 * getV_MEAS
	 * 
	 * @return the Voltage measured at terminals of power converter
	 */
	public float getV_MEAS()
	{
		return V_MEAS;
	}

	/**
	 * getI_NULL_UA
	 * 
	 * @return the Transducer DC offset in uA
	 */
	public float getI_NULL_UA()
	{
		return I_NULL_UA;
	}
}

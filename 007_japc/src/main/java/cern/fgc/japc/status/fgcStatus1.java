/*
 * Decodes a longer variant of the header-plus-status record: fault and warning masks, several
 * 32-bit counters and loads, and an unlatched mask. Each mask is rendered as a space-separated
 * flag list. The getters only reflect the values left by the last decode call.
 */
package cern.fgc.japc.status;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public class fgcStatus1 extends fgcStatus {

	private int ST_FAULTS;
	private int ST_WARNINGS;
	private long COMPILE_TIME;
	private short CLIENT_COUNT;
	private long TCP_LOAD;
	private long UDP_PUB_LOAD;
	private long FIELDBUS_RX_LOAD;
	private long FIELDBUS_TX_LOAD;
	private long FGC_MASK;
	private int ST_UNLATCHED;

	/**
	 * Offsets after the 16-byte header: ST_FAULTS 16, ST_WARNINGS 18, COMPILE_TIME 20,
	 * CLIENT_COUNT 24, then 3 skipped. TCP_LOAD, UDP_PUB_LOAD, FIELDBUS_RX_LOAD, FIELDBUS_TX_LOAD
	 * and FGC_MASK follow at 28, 32, 36, 40 and 44, and ST_UNLATCHED at 48, for 50 bytes.
	 */
	@Override
	public void decode(DataInputStream dis) throws EOFException, IOException {
		super.decode(dis);

		ST_FAULTS = dis.readUnsignedShort();
		ST_WARNINGS = dis.readUnsignedShort();

		// Joins two unsigned 16-bit words high first, and the mask keeps the result in 0 to
		// 0xFFFFFFFF; words 0xFFFF and 0xFFFF give 4294967295.
		COMPILE_TIME = ((((long) dis.readUnsignedShort()) << 16) | dis.readUnsignedShort()) & 0x00000000ffffffffL;

		// readUnsignedByte yields 0 to 255, which fits a short without a sign change.
		CLIENT_COUNT = (short) dis.readUnsignedByte();
		dis.skipBytes(3);

		TCP_LOAD = ((((long) dis.readUnsignedShort()) << 16) | dis.readUnsignedShort()) & 0x00000000ffffffffL;

		UDP_PUB_LOAD = ((((long) dis.readUnsignedShort()) << 16) | dis.readUnsignedShort()) & 0x00000000ffffffffL;

		FIELDBUS_RX_LOAD = ((((long) dis.readUnsignedShort()) << 16) | dis.readUnsignedShort()) & 0x00000000ffffffffL;

		FIELDBUS_TX_LOAD = ((((long) dis.readUnsignedShort()) << 16) | dis.readUnsignedShort()) & 0x00000000ffffffffL;

		FGC_MASK = ((((long) dis.readUnsignedShort()) << 16) | dis.readUnsignedShort()) & 0x00000000ffffffffL;

		ST_UNLATCHED = dis.readUnsignedShort();
	}

	/**
	 * Adds names in alphabetical order, not bit order, then trims the final space; bits without a
	 * name are ignored. 0x0003 gives "FIELDBUS WORLDFIP_NOFGCS", and 0 gives an empty string.
	 */
	public String getST_FAULTS() {
		StringBuffer tmp = new StringBuffer(384);
		if ((ST_FAULTS & (1 << 3)) == (1 << 3))
			tmp.append("CMW ");
		if ((ST_FAULTS & (1 << 5)) == (1 << 5))
			tmp.append("CONFIG ");
		if ((ST_FAULTS & (1 << 0)) == (1 << 0))
			tmp.append("FIELDBUS ");
		if ((ST_FAULTS & (1 << 4)) == (1 << 4))
			tmp.append("PM ");
		if ((ST_FAULTS & (1 << 2)) == (1 << 2))
			tmp.append("TIMING ");
		if ((ST_FAULTS & (1 << 1)) == (1 << 1))
			tmp.append("WORLDFIP_NOFGCS ");
		if (tmp.length() > 0) {
			tmp.delete(tmp.length() - 1, tmp.length());
		}

		return tmp.toString();
	}

	/**
	 * Same scheme as getST_FAULTS; 0x0011 (bits 0 and 4) gives "LOG WORLDFIP_DIAG".
	 */
	public String getST_WARNINGS() {
		StringBuffer tmp = new StringBuffer(384);
		if ((ST_WARNINGS & (1 << 4)) == (1 << 4))
			tmp.append("LOG ");
		if ((ST_WARNINGS & (1 << 12)) == (1 << 12))
			tmp.append("NON_VOLATILE ");
		if ((ST_WARNINGS & (1 << 3)) == (1 << 3))
			tmp.append("PM ");
		if ((ST_WARNINGS & (1 << 2)) == (1 << 2))
			tmp.append("TCP_MAX_USERS ");
		if ((ST_WARNINGS & (1 << 1)) == (1 << 1))
			tmp.append("TIMING ");
		if ((ST_WARNINGS & (1 << 0)) == (1 << 0))
			tmp.append("WORLDFIP_DIAG ");
		if (tmp.length() > 0) {
			tmp.delete(tmp.length() - 1, tmp.length());
		}

		return tmp.toString();
	}

	public long getCOMPILE_TIME() {
		return COMPILE_TIME;
	}

	public short getCLIENT_COUNT() {
		return CLIENT_COUNT;
	}

	public long getTCP_LOAD() {
		return TCP_LOAD;
	}

	public long getUDP_PUB_LOAD() {
		return UDP_PUB_LOAD;
	}

	public long getFIELDBUS_RX_LOAD() {
		return FIELDBUS_RX_LOAD;
	}

	public long getFIELDBUS_TX_LOAD() {
		return FIELDBUS_TX_LOAD;
	}

	public long getFGC_MASK() {
		return FGC_MASK;
	}

	/**
	 * 0x0005 (bits 0 and 2) gives "PC_PERMIT_SET RT_HOLD", because bit 2's name is checked first.
	 */
	public String getST_UNLATCHED() {
		StringBuffer tmp = new StringBuffer(384);
		if ((ST_UNLATCHED & (1 << 2)) == (1 << 2))
			tmp.append("PC_PERMIT_SET ");
		if ((ST_UNLATCHED & (1 << 0)) == (1 << 0))
			tmp.append("RT_HOLD ");
		if ((ST_UNLATCHED & (1 << 1)) == (1 << 1))
			tmp.append("RT_ZERO ");
		if ((ST_UNLATCHED & (1 << 3)) == (1 << 3))
			tmp.append("SECTOR_ACCESS ");
		if (tmp.length() > 0) {
			tmp.delete(tmp.length() - 1, tmp.length());
		}

		return tmp.toString();
	}
}

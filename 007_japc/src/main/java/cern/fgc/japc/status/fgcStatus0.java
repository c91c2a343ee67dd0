/*
 * Decodes one status record layout. After the common header it reads fault, warning and unlatched
 * bit masks plus a few 32-bit counters. Each mask is turned into a space-separated list of flag
 * names. decode must run before the getters; otherwise they see zero fields and the mask getters
 * return empty strings.
 */
package cern.fgc.japc.status;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public class fgcStatus0 extends fgcStatus {

    private int ST_FAULTS;
    private int ST_WARNINGS;
    private long COMPILE_TIME;
    private short CLIENT_COUNT;
    private long TCP_LOAD;
    private long UDP_PUB_LOAD;
    private int ST_UNLATCHED;

    /**
     * Offsets after the 16-byte header: ST_FAULTS 16, ST_WARNINGS 18, COMPILE_TIME 20,
     * CLIENT_COUNT 24, 3 skipped, TCP_LOAD 28, UDP_PUB_LOAD 32, 12 skipped, ST_UNLATCHED 48, for
     * 50 bytes in all.
     */
    public void decode(DataInputStream dis) throws EOFException, IOException {
        super.decode(dis);

        ST_FAULTS = dis.readUnsignedShort();
        ST_WARNINGS = dis.readUnsignedShort();

        // High word first, widened to long before shifting; for words 0x0001 and 0x0002 the result
        // is 65538.
        COMPILE_TIME = (((long) dis.readUnsignedShort()) << 16) | dis.readUnsignedShort();

        CLIENT_COUNT = (short) dis.readUnsignedByte();
        dis.skipBytes(3);

        TCP_LOAD = (((long) dis.readUnsignedShort()) << 16) | dis.readUnsignedShort();

        UDP_PUB_LOAD = (((long) dis.readUnsignedShort()) << 16) | dis.readUnsignedShort();

        dis.skipBytes(12);

        ST_UNLATCHED = dis.readUnsignedShort();
    }

    /**
     * Checks the listed bits in name order rather than bit order, ignores unlisted bits and drops
     * the trailing space. For ST_FAULTS 0x0024 (bits 2 and 5) the result is "CONFIG TIMING"; no
     * matching bits give an empty string.
     */
    public String getST_FAULTS() {
        StringBuffer tmp = new StringBuffer(384);
        if ((ST_FAULTS & (1 << 3)) == (1 << 3)) {
            tmp.append("CMW ");
        }
        if ((ST_FAULTS & (1 << 5)) == (1 << 5)) {
            tmp.append("CONFIG ");
        }
        if ((ST_FAULTS & (1 << 4)) == (1 << 4)) {
            tmp.append("PM ");
        }
        if ((ST_FAULTS & (1 << 2)) == (1 << 2)) {
            tmp.append("TIMING ");
        }
        if (tmp.length() > 0) {
            tmp.delete(tmp.length() - 1, tmp.length());
        }

        return tmp.toString();
    }

    /**
     * Same scheme as getST_FAULTS; 0x1002 (bits 1 and 12) gives "NON_VOLATILE TIMING".
     */
    public String getST_WARNINGS() {
        StringBuffer tmp = new StringBuffer(384);
        if ((ST_WARNINGS & (1 << 4)) == (1 << 4)) {
            tmp.append("LOG ");
        }
        if ((ST_WARNINGS & (1 << 12)) == (1 << 12)) {
            tmp.append("NON_VOLATILE ");
        }
        if ((ST_WARNINGS & (1 << 3)) == (1 << 3)) {
            tmp.append("PM ");
        }
        if ((ST_WARNINGS & (1 << 2)) == (1 << 2)) {
            tmp.append("TCP_MAX_USERS ");
        }
        if ((ST_WARNINGS & (1 << 1)) == (1 << 1)) {
            tmp.append("TIMING ");
        }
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

    /**
     * Only bits 0 and 1 are named; 0x0003 gives "RT_HOLD RT_ZERO".
     */
    public String getST_UNLATCHED() {
        StringBuffer tmp = new StringBuffer(384);
        if ((ST_UNLATCHED & (1 << 0)) == (1 << 0)) {
            tmp.append("RT_HOLD ");
        }
        if ((ST_UNLATCHED & (1 << 1)) == (1 << 1)) {
            tmp.append("RT_ZERO ");
        }
        if (tmp.length() > 0) {
            tmp.delete(tmp.length() - 1, tmp.length());
        }

        return tmp.toString();
    }
}

/*
 * Reads the 16-byte header that the status subclasses decode first, keeping status, device class
 * and four diagnostic channel/data pairs from a big-endian stream.
 */
package cern.fgc.japc.status;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public class fgcStatus {
    private String device_name;
    private byte status;
    private byte device_class;
    private byte[] diag_chan = new byte[4];
    private short[] diag_data = new short[4];

    /**
     * Reads 1 status byte, 1 class byte, skips 2, then 4 channel bytes and 4 shorts, leaving the
     * stream at offset 16 for subclass fields.
     */
    public void decode(DataInputStream dis) throws EOFException, IOException {

        status = dis.readByte();
        device_class = dis.readByte();
        dis.skipBytes(2);
        diag_chan[0] = dis.readByte();
        diag_chan[1] = dis.readByte();
        diag_chan[2] = dis.readByte();
        diag_chan[3] = dis.readByte();
        diag_data[0] = dis.readShort();
        diag_data[1] = dis.readShort();
        diag_data[2] = dis.readShort();
        diag_data[3] = dis.readShort();
    }

    public byte getdevice_class() {
        return device_class;
    }

    /**
     * The signed byte is widened, so a raw 0xFF returns -1.
     */
    public long getstatus() {
        return status;
    }
}

/*
 * Decodes a status record carrying fault and warning masks, three float readings and an output
 * selector. The masks are rendered as space-separated flag lists and the selector as a range name.
 * The getters reflect only the most recent decode.
 */
package cern.fgc.japc.status;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public class fgcStatus150 extends fgcStatus {

    private int ST_FAULTS;
    private int ST_WARNINGS;
    private float I_REF;
    private float I_MEAS;
    private float V_MEAS;
    private int OUTPUT;

    /**
     * After the 16-byte header: ST_FAULTS at 16, ST_WARNINGS at 18, I_REF, I_MEAS and V_MEAS as
     * 4-byte big-endian IEEE 754 floats at 20, 24 and 28, and OUTPUT at 32, for 34 bytes.
     */
    public void decode(DataInputStream dis) throws EOFException, IOException {
        super.decode(dis);

        ST_FAULTS = dis.readUnsignedShort();
        ST_WARNINGS = dis.readUnsignedShort();

        I_REF = dis.readFloat();
        I_MEAS = dis.readFloat();
        V_MEAS = dis.readFloat();

        OUTPUT = dis.readUnsignedShort();
    }

    /**
     * Flags are added in name order and the trailing space is trimmed; 0x00C0 (bits 6 and 7) gives
     * "VB_CN VB_TMP", while 0 gives an empty string.
     */
    public String getST_FAULTS() {
        StringBuffer tmp = new StringBuffer(384);
        if ((ST_FAULTS & (1 << 0)) == (1 << 0)) {
            tmp.append("CDC_PWR ");
        }
        if ((ST_FAULTS & (1 << 2)) == (1 << 2)) {
            tmp.append("PBC_CAL ");
        }
        if ((ST_FAULTS & (1 << 3)) == (1 << 3)) {
            tmp.append("PBC_CMPL ");
        }
        if ((ST_FAULTS & (1 << 1)) == (1 << 1)) {
            tmp.append("PBC_TMP ");
        }
        if ((ST_FAULTS & (1 << 4)) == (1 << 4)) {
            tmp.append("PCB_CHR ");
        }
        if ((ST_FAULTS & (1 << 7)) == (1 << 7)) {
            tmp.append("VB_CN ");
        }
        if ((ST_FAULTS & (1 << 5)) == (1 << 5)) {
            tmp.append("VB_PWR ");
        }
        if ((ST_FAULTS & (1 << 6)) == (1 << 6)) {
            tmp.append("VB_TMP ");
        }
        if (tmp.length() > 0) {
            tmp.delete(tmp.length() - 1, tmp.length());
        }

        return tmp.toString();
    }

    /**
     * Only bits 0 to 2 are named; 0x0005 gives "CLP_OFF PBC_TMP".
     */
    public String getST_WARNINGS() {
        StringBuffer tmp = new StringBuffer(384);
        if ((ST_WARNINGS & (1 << 2)) == (1 << 2)) {
            tmp.append("CLP_OFF ");
        }
        if ((ST_WARNINGS & (1 << 1)) == (1 << 1)) {
            tmp.append("CLP_ON ");
        }
        if ((ST_WARNINGS & (1 << 0)) == (1 << 0)) {
            tmp.append("PBC_TMP ");
        }
        if (tmp.length() > 0) {
            tmp.delete(tmp.length() - 1, tmp.length());
        }

        return tmp.toString();
    }

    public float getI_REF() {
        return I_REF;
    }

    public float getI_MEAS() {
        return I_MEAS;
    }

    public float getV_MEAS() {
        return V_MEAS;
    }

    /**
     * Codes 0 to 4 map to fixed names, for example 3 gives "RANGE_5A"; any other code up to 65535
     * falls through to "INVALID VALUE".
     */
    public String getOUTPUT() {
        switch (OUTPUT) {
            case 0:
                return "OFF";
            case 1:
                return "RANGE_1A";
            case 2:
                return "RANGE_2A5";
            case 3:
                return "RANGE_5A";
            case 4:
                return "RANGE_10A";
        }

        return "INVALID VALUE";
    }
}

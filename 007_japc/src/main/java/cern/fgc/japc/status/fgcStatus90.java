/*
 * Decodes a short status record: after the parent's data it reads two unsigned 16-bit masks, and
 * the warnings getter reports only bit 0x1000, as "NON_VOLATILE".
 */
package cern.fgc.japc.status;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public class fgcStatus90 extends fgcStatus {
  private int ST_FAULTS;
  private int ST_WARNINGS;
  
	/**
	 * Reads four bytes after the parent's part, faults first; the order must match the stream.
	 */
	@Override
	public void decode(DataInputStream is) throws EOFException, IOException {
		super.decode(is);
		ST_FAULTS     = is.readUnsignedShort();
		ST_WARNINGS   = is.readUnsignedShort();
	}
	
  public String getST_FAULTS() { 
    StringBuffer sb = new StringBuffer(384);
    if (sb.length() > 0) sb.delete(sb.length()-1, sb.length()); 
    return sb.toString();
  }

  public String getST_WARNINGS() { 
    StringBuffer sb = new StringBuffer(384);
    if ((ST_WARNINGS & 0x1000) == 4096) sb.append("NON_VOLATILE ");
    if (sb.length() > 0) sb.delete(sb.length()-1, sb.length()); 
    return sb.toString();
  }
}

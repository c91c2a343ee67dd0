/*
 * Turns a received raw byte block into a map of six named fields and rejects every write.
 * adaptValueReceived takes the bytes from the incoming map's "value" entry and decodes them with a
 * new fgcStatus2. Each decoded field is then wrapped in a simple value stored at the same index as
 * its name in VALUE_NAMES. getNames, size and get describe that same layout to callers. Each name
 * maps to one static descriptor that all instances share, and no state is kept between calls.
 */
package cern.fgc.japc.descriptors.values;

import cern.fgc.japc.status.fgcStatus2;
import cern.japc.MapDescriptor;
import cern.japc.MapParameterValue;
import cern.japc.ParameterValue;
import cern.japc.SimpleDescriptor;
import cern.japc.SimpleParameterValue;
import cern.japc.Type;
import cern.japc.spi.adaptation.ParameterValueReceivedAdapter;
import cern.japc.spi.adaptation.ParameterValueSentAdapter;
import cern.japc.spi.value.MapParameterValueImpl;
import cern.japc.spi.value.SimpleParameterValueImpl;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Serves as both the map descriptor and the read/write adapter, so the layout it reports and the
 * map it builds come from one name array.
 */
public class fgcSub_2ValueDescriptor implements MapDescriptor,  ParameterValueReceivedAdapter, ParameterValueSentAdapter {
    /** The individual descriptors for each field. */
    private static final SimpleDescriptor CLIENT_COUNT_DESCRIPTOR = new fgcIntValueDescriptor();
    private static final SimpleDescriptor COMPILE_TIME_DESCRIPTOR = new fgcIntValueDescriptor();
    private static final SimpleDescriptor ST_FAULTS_DESCRIPTOR = new fgcStringValueDescriptor();
    private static final SimpleDescriptor ST_UNLATCHED_DESCRIPTOR = new fgcStringValueDescriptor();
    private static final SimpleDescriptor ST_WARNINGS_DESCRIPTOR = new fgcStringValueDescriptor();
    private static final SimpleDescriptor TCP_LOAD_DESCRIPTOR = new fgcIntValueDescriptor();

    /** The names of the fields. */
    private static final String[] VALUE_NAMES = new String[] { 
    		"CLIENT_COUNT",
    		"COMPILE_TIME",
    		"ST_FAULTS",
    		"ST_UNLATCHED",
    		"ST_WARNINGS",
    		"TCP_LOAD",
    };

    
    /** Returns the data type: <code>MAP</code>. */
    public Type getType() {
        return Type.MAP;
    }

    /** Returns the field names. */
    public String[] getNames() {
        // Returns the shared static array itself rather than a copy, so a caller that changes it
        // changes the names every instance reports.
        return VALUE_NAMES;
    }

    /** Returns the number of fields. */
    public int size() {
        return VALUE_NAMES.length;
    }

    /** Returns <code>false</code> meaning that at least one of the fields is not constant. */
    public boolean isConstant() {
        return false;
    }

    /**
     * Matching is exact and case-sensitive, so "tcp_load" gives null. A null name throws
     * NullPointerException from equals.
     */
    public SimpleDescriptor get(String fieldName) {
        if      (fieldName.equals("CLIENT_COUNT")) return CLIENT_COUNT_DESCRIPTOR;
        else if (fieldName.equals("COMPILE_TIME")) return COMPILE_TIME_DESCRIPTOR;
        else if (fieldName.equals("ST_FAULTS")) return ST_FAULTS_DESCRIPTOR;
        else if (fieldName.equals("ST_UNLATCHED")) return ST_UNLATCHED_DESCRIPTOR;
        else if (fieldName.equals("ST_WARNINGS")) return ST_WARNINGS_DESCRIPTOR;
        else if (fieldName.equals("TCP_LOAD")) return TCP_LOAD_DESCRIPTOR;
        else return null;
    }

	/**
	 * MapParameterValueImpl pairs names with values by position, so the indexes below must follow
	 * VALUE_NAMES. For example, TCP_LOAD is name 5 and must go into SubParameters[5].
	 */
	public ParameterValue adaptValueReceived(ParameterValue value) {
		  fgcStatus2 status2 = new fgcStatus2();
		  // A value that is not a map fails here with ClassCastException. This is outside the try
		  // block, so it is not wrapped.
		  MapParameterValue mapValue = (MapParameterValue)value;
		  
		  SimpleParameterValue[] SubParameters = new SimpleParameterValue[VALUE_NAMES.length];

		  SimpleParameterValue mapValueRaw = mapValue.get("value");

		  try {
			  // Must run before any getter below, because the getters return what decode reads
			  // from the stream.
			  status2.decode(new DataInputStream(new ByteArrayInputStream(mapValueRaw.getBytes()))); 

			  SimpleParameterValue itemValue;
			  
			  itemValue = new SimpleParameterValueImpl(); itemValue.setInt(status2.getCLIENT_COUNT());     SubParameters[0]  = itemValue;
			  itemValue = new SimpleParameterValueImpl(); itemValue.setLong(status2.getCOMPILE_TIME());     SubParameters[1]  = itemValue;
			  itemValue = new SimpleParameterValueImpl(); itemValue.setString(status2.getST_FAULTS());      SubParameters[2]  = itemValue;
			  itemValue = new SimpleParameterValueImpl(); itemValue.setString(status2.getST_UNLATCHED());  SubParameters[3]  = itemValue;
			  itemValue = new SimpleParameterValueImpl(); itemValue.setString(status2.getST_WARNINGS());   SubParameters[4]  = itemValue;
			  itemValue = new SimpleParameterValueImpl(); itemValue.setLong(status2.getTCP_LOAD());        SubParameters[5]  = itemValue;			  
		  } catch (Exception e ) {
			  // Any failure is rethrown unchecked with only the original message appended. The
			  // original exception is not kept as the cause.
			  throw new RuntimeException("Exception while decoding SUB"+e.getMessage()); 
		  }
		  return new MapParameterValueImpl(VALUE_NAMES, SubParameters);
	}

	public ParameterValue adaptValueSent(ParameterValue value) {
		// Writes always fail, so this parameter can only be read.
		throw new RuntimeException("SUB is read-only"); 
	}
}

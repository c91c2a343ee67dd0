/*
 * Decodes a raw status block into a map of seven named fields, and refuses writes.
 * adaptValueReceived reads the bytes of the incoming "value" entry into a fresh fgcStatus3. It
 * then copies each getter's result into a simple value whose array slot matches the field's
 * position in VALUE_NAMES. getNames, size and get expose that same field list. Descriptors are
 * static and shared, and each call builds its own status object and result array.
 */
package cern.fgc.japc.descriptors.values;

import cern.fgc.japc.status.fgcStatus3;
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
 * One instance carries both the field layout and the conversion of received data, and the two stay
 * consistent only while VALUE_NAMES and the slot indexes agree.
 */
public class fgcSub_3ValueDescriptor implements MapDescriptor,  ParameterValueReceivedAdapter, ParameterValueSentAdapter {
    private static final SimpleDescriptor CLIENT_COUNT_DESCRIPTOR = new fgcIntValueDescriptor();
    private static final SimpleDescriptor COMPILE_TIME_DESCRIPTOR = new fgcIntValueDescriptor();
    private static final SimpleDescriptor ST_FAULTS_DESCRIPTOR = new fgcStringValueDescriptor();
    private static final SimpleDescriptor ST_UNLATCHED_DESCRIPTOR = new fgcStringValueDescriptor();
    private static final SimpleDescriptor ST_WARNINGS_DESCRIPTOR = new fgcStringValueDescriptor();
    private static final SimpleDescriptor TCP_LOAD_DESCRIPTOR = new fgcIntValueDescriptor();
    private static final SimpleDescriptor UDP_PUB_LOAD_DESCRIPTOR = new fgcIntValueDescriptor();

    /**
     * The order here sets the order of the result map. Adding a name means adding a matching slot,
     * getter call and get branch.
     */
    private static final String[] VALUE_NAMES = new String[] { 
    	"CLIENT_COUNT",
    	"COMPILE_TIME",
    	"ST_FAULTS",
    	"ST_UNLATCHED",
    	"ST_WARNINGS",
    	"TCP_LOAD",
    	"UDP_PUB_LOAD",
    };
    
    public Type getType() {
        return Type.MAP;
    }

    public String[] getNames() {
        return VALUE_NAMES;
    }

    public int size() {
        return VALUE_NAMES.length;
    }

    public boolean isConstant() {
        return false;
    }

    /**
     * Returns null for any name not listed, including names that differ only in case. A null
     * argument throws NullPointerException.
     */
    public SimpleDescriptor get(String fieldName) {
        if      (fieldName.equals("CLIENT_COUNT")) return CLIENT_COUNT_DESCRIPTOR;
        else if (fieldName.equals("COMPILE_TIME")) return COMPILE_TIME_DESCRIPTOR;
        else if (fieldName.equals("ST_FAULTS")) return ST_FAULTS_DESCRIPTOR;
        else if (fieldName.equals("ST_UNLATCHED")) return ST_UNLATCHED_DESCRIPTOR;
        else if (fieldName.equals("ST_WARNINGS")) return ST_WARNINGS_DESCRIPTOR;
        else if (fieldName.equals("TCP_LOAD")) return TCP_LOAD_DESCRIPTOR;
        else if (fieldName.equals("UDP_PUB_LOAD")) return UDP_PUB_LOAD_DESCRIPTOR;
        else return null;
    }

	/**
	 * The incoming value must be a map; otherwise the cast throws ClassCastException before the
	 * try block is reached.
	 */
	public ParameterValue adaptValueReceived(ParameterValue value) {
		  fgcStatus3 status3 = new fgcStatus3();
		  MapParameterValue mapValue = (MapParameterValue)value;
		  
		  // Sized from VALUE_NAMES, so it holds exactly seven slots, indexes 0 to 6.
		  SimpleParameterValue[] SubParameters = new SimpleParameterValue[VALUE_NAMES.length];

		  SimpleParameterValue mapValueRaw = mapValue.get("value");

		  try {
			  // Every getter below depends on this decode having filled the status object first.
			  status3.decode(new DataInputStream(new ByteArrayInputStream(mapValueRaw.getBytes()))); 

			  SimpleParameterValue itemValue;
			  
			  itemValue = new SimpleParameterValueImpl(); itemValue.setInt(status3.getCLIENT_COUNT());     SubParameters[0]  = itemValue;
			  itemValue = new SimpleParameterValueImpl(); itemValue.setLong(status3.getCOMPILE_TIME());     SubParameters[1]  = itemValue;
			  itemValue = new SimpleParameterValueImpl(); itemValue.setString(status3.getST_FAULTS());      SubParameters[2]  = itemValue;
			  itemValue = new SimpleParameterValueImpl(); itemValue.setString(status3.getST_UNLATCHED());  SubParameters[3]  = itemValue;
			  itemValue = new SimpleParameterValueImpl(); itemValue.setString(status3.getST_WARNINGS());   SubParameters[4]  = itemValue;
			  itemValue = new SimpleParameterValueImpl(); itemValue.setLong(status3.getTCP_LOAD());        SubParameters[5]  = itemValue;
			  // UDP_PUB_LOAD is the seventh name, so it takes the last slot, index 6.
			  itemValue = new SimpleParameterValueImpl(); itemValue.setLong(status3.getUDP_PUB_LOAD());    SubParameters[6]  = itemValue;
			  
		  } catch (Exception e ) {
			  // Decoding or conversion failures become an unchecked exception carrying only the
			  // original message, without the original exception as its cause.
			  throw new RuntimeException("Exception while decoding SUB"+e.getMessage()); 
		  }
		  return new MapParameterValueImpl(VALUE_NAMES, SubParameters);
	}

	public ParameterValue adaptValueSent(ParameterValue value) {
		// Always throws, so sending a value to this parameter is never possible.
		throw new RuntimeException("SUB is read-only"); 
	}
}

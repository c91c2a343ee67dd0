/*
 * Decodes a received byte block into a map of nine named fields and refuses all writes. The
 * incoming map's "value" bytes go to a new fgcStatus4, whose getters fill simple values in the
 * same order as VALUE_NAMES. getNames, size and get expose that order and the static descriptors
 * shared by all instances. The two fieldbus load fields sit between COMPILE_TIME and the status
 * strings. That shifts every later field two slots further on than in the smaller layouts.
 */
package cern.fgc.japc.descriptors.values;

import cern.fgc.japc.status.fgcStatus4;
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
 * Both the advertised field list and the map built from received data come from VALUE_NAMES, so a
 * change to one must be mirrored in the other.
 */
public class fgcSub_4ValueDescriptor implements MapDescriptor,  ParameterValueReceivedAdapter, ParameterValueSentAdapter {
    private static final SimpleDescriptor CLIENT_COUNT_DESCRIPTOR = new fgcIntValueDescriptor();
    private static final SimpleDescriptor COMPILE_TIME_DESCRIPTOR = new fgcIntValueDescriptor();
    private static final SimpleDescriptor FIELDBUS_RX_LOAD_DESCRIPTOR = new fgcIntValueDescriptor();
    private static final SimpleDescriptor FIELDBUS_TX_LOAD_DESCRIPTOR = new fgcIntValueDescriptor();
    private static final SimpleDescriptor ST_FAULTS_DESCRIPTOR = new fgcStringValueDescriptor();
    private static final SimpleDescriptor ST_UNLATCHED_DESCRIPTOR = new fgcStringValueDescriptor();
    private static final SimpleDescriptor ST_WARNINGS_DESCRIPTOR = new fgcStringValueDescriptor();
    private static final SimpleDescriptor TCP_LOAD_DESCRIPTOR = new fgcIntValueDescriptor();
    private static final SimpleDescriptor UDP_PUB_LOAD_DESCRIPTOR = new fgcIntValueDescriptor();

    /**
     * Position in this array is the slot index used below. Because of the inserted fieldbus names,
     * ST_FAULTS is at index 4 here, not 2.
     */
    private static final String[] VALUE_NAMES = new String[] { 
    	"CLIENT_COUNT",
    	"COMPILE_TIME",
    	"FIELDBUS_RX_LOAD",
    	"FIELDBUS_TX_LOAD",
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
        // The static array is returned directly, not copied, so callers must not alter it.
        return VALUE_NAMES;
    }

    public int size() {
        return VALUE_NAMES.length;
    }

    public boolean isConstant() {
        return false;
    }

    /**
     * Matching uses exact, case-sensitive equals. Unknown names give null, and a null name throws
     * NullPointerException.
     */
    public SimpleDescriptor get(String fieldName) {
        if      (fieldName.equals("CLIENT_COUNT")) return CLIENT_COUNT_DESCRIPTOR;
        else if (fieldName.equals("COMPILE_TIME")) return COMPILE_TIME_DESCRIPTOR;
        else if (fieldName.equals("FIELDBUS_RX_LOAD")) return FIELDBUS_RX_LOAD_DESCRIPTOR;
        else if (fieldName.equals("FIELDBUS_TX_LOAD")) return FIELDBUS_TX_LOAD_DESCRIPTOR;
        else if (fieldName.equals("ST_FAULTS")) return ST_FAULTS_DESCRIPTOR;
        else if (fieldName.equals("ST_UNLATCHED")) return ST_UNLATCHED_DESCRIPTOR;
        else if (fieldName.equals("ST_WARNINGS")) return ST_WARNINGS_DESCRIPTOR;
        else if (fieldName.equals("TCP_LOAD")) return TCP_LOAD_DESCRIPTOR;
        else if (fieldName.equals("UDP_PUB_LOAD")) return UDP_PUB_LOAD_DESCRIPTOR;
        else return null;
    }

	/**
	 * The result pairs each name with the value at the same index. A misplaced index therefore
	 * labels a value with the wrong field name without any error.
	 */
	public ParameterValue adaptValueReceived(ParameterValue value) {
		  fgcStatus4 status4 = new fgcStatus4();
		  // A non-map argument throws ClassCastException here, outside the try block, so it is not
		  // wrapped.
		  MapParameterValue mapValue = (MapParameterValue)value;
		  
		  SimpleParameterValue[] SubParameters = new SimpleParameterValue[VALUE_NAMES.length];

		  // Only the "value" entry of the incoming map is used.
		  SimpleParameterValue mapValueRaw = mapValue.get("value");

		  try {
			  // Decoding fills the status object, so it has to come before the getter calls.
			  status4.decode(new DataInputStream(new ByteArrayInputStream(mapValueRaw.getBytes()))); 

			  SimpleParameterValue itemValue;
			  
			  itemValue = new SimpleParameterValueImpl(); itemValue.setInt(status4.getCLIENT_COUNT());      SubParameters[0]  = itemValue;
			  itemValue = new SimpleParameterValueImpl(); itemValue.setLong(status4.getCOMPILE_TIME());      SubParameters[1]  = itemValue;
			  // The fieldbus receive and transmit loads fill slots 2 and 3, matching their
			  // positions in VALUE_NAMES.
			  itemValue = new SimpleParameterValueImpl(); itemValue.setLong(status4.getFIELDBUS_RX_LOAD());  SubParameters[2]  = itemValue;
			  itemValue = new SimpleParameterValueImpl(); itemValue.setLong(status4.getFIELDBUS_TX_LOAD());  SubParameters[3]  = itemValue;
			  itemValue = new SimpleParameterValueImpl(); itemValue.setString(status4.getST_FAULTS());       SubParameters[4]  = itemValue;
			  itemValue = new SimpleParameterValueImpl(); itemValue.setString(status4.getST_UNLATCHED());    SubParameters[5]  = itemValue;
			  itemValue = new SimpleParameterValueImpl(); itemValue.setString(status4.getST_WARNINGS());     SubParameters[6]  = itemValue;
			  itemValue = new SimpleParameterValueImpl(); itemValue.setLong(status4.getTCP_LOAD());         SubParameters[7]  = itemValue;
			  // UDP_PUB_LOAD is the ninth name and so fills slot 8, the last one.
			  itemValue = new SimpleParameterValueImpl(); itemValue.setLong(status4.getUDP_PUB_LOAD());     SubParameters[8]  = itemValue;
			  
		  } catch (Exception e ) {
			  // Any failure is turned into an unchecked exception with the original message
			  // appended. The original exception is not attached as the cause.
			  throw new RuntimeException("Exception while decoding SUB"+e.getMessage()); 
		  }
		  return new MapParameterValueImpl(VALUE_NAMES, SubParameters);
	}

	public ParameterValue adaptValueSent(ParameterValue value) {
		// Every write attempt throws, so this parameter is read-only.
		throw new RuntimeException("SUB is read-only"); 
	}
}

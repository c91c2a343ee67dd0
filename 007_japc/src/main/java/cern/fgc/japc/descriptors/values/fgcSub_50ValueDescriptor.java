/*
 * Decodes a received byte block into a map of six named text fields and refuses writes.
 * adaptValueReceived passes the bytes of the incoming "value" entry to a new fgcStatus50. Each of
 * its getters' strings is then wrapped in a simple value at the slot matching its name in
 * VALUE_NAMES. getNames, size and get report that same layout, and each name maps to a static
 * string descriptor. Unlike the other layouts, this one has no numeric fields, so every value is
 * set with setString.
 */
package cern.fgc.japc.descriptors.values;

import cern.fgc.japc.status.fgcStatus50;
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
 * Acts as both descriptor and adapter, so the names it reports and the map it returns stay in step
 * only while VALUE_NAMES and the slot indexes match.
 */
public class fgcSub_50ValueDescriptor implements MapDescriptor,  ParameterValueReceivedAdapter, ParameterValueSentAdapter {
    private static final SimpleDescriptor STATE_OP_DESCRIPTOR = new fgcStringValueDescriptor();
    private static final SimpleDescriptor STATE_PLL_DESCRIPTOR = new fgcStringValueDescriptor();
    private static final SimpleDescriptor ST_FAULTS_DESCRIPTOR = new fgcStringValueDescriptor();
    private static final SimpleDescriptor ST_LATCHED_DESCRIPTOR = new fgcStringValueDescriptor();
    private static final SimpleDescriptor ST_UNLATCHED_DESCRIPTOR = new fgcStringValueDescriptor();
    private static final SimpleDescriptor ST_WARNINGS_DESCRIPTOR = new fgcStringValueDescriptor();

    /**
     * This order fixes the result map's layout. STATE_OP is slot 0 and ST_WARNINGS is slot 5.
     */
    private static final String[] VALUE_NAMES = new String[] { 
    	"STATE_OP",
    	"STATE_PLL",
    	"ST_FAULTS",
    	"ST_LATCHED",
    	"ST_UNLATCHED",
    	"ST_WARNINGS",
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
     * The lookup is exact and case-sensitive and returns null for anything not listed. A null name
     * throws NullPointerException.
     */
    public SimpleDescriptor get(String fieldName) {
        if      (fieldName.equals("STATE_OP")) return STATE_OP_DESCRIPTOR;
        else if (fieldName.equals("STATE_PLL")) return STATE_PLL_DESCRIPTOR;
        else if (fieldName.equals("ST_FAULTS")) return ST_FAULTS_DESCRIPTOR;
        else if (fieldName.equals("ST_LATCHED")) return ST_LATCHED_DESCRIPTOR;
        else if (fieldName.equals("ST_UNLATCHED")) return ST_UNLATCHED_DESCRIPTOR;
        else if (fieldName.equals("ST_WARNINGS")) return ST_WARNINGS_DESCRIPTOR;
        else return null;
    }

	public ParameterValue adaptValueReceived(ParameterValue value) {
		  fgcStatus50 status50 = new fgcStatus50();
		  // The cast sits outside the try block, so a non-map value surfaces as a plain
		  // ClassCastException.
		  MapParameterValue mapValue = (MapParameterValue)value;
		  
		  SimpleParameterValue[] SubParameters = new SimpleParameterValue[VALUE_NAMES.length];

		  SimpleParameterValue mapValueRaw = mapValue.get("value");

		  try {
			  // Must complete before the getters below, which return what decode read from the
			  // stream.
			  status50.decode(new DataInputStream(new ByteArrayInputStream(mapValueRaw.getBytes()))); 

			  SimpleParameterValue itemValue;
			  
			  itemValue = new SimpleParameterValueImpl(); itemValue.setString(status50.getSTATE_OP());      SubParameters[0]  = itemValue;
			  itemValue = new SimpleParameterValueImpl(); itemValue.setString(status50.getSTATE_PLL());     SubParameters[1]  = itemValue;
			  itemValue = new SimpleParameterValueImpl(); itemValue.setString(status50.getST_FAULTS());     SubParameters[2]  = itemValue;
			  // ST_LATCHED comes before ST_UNLATCHED here, so it takes slot 3 and ST_UNLATCHED
			  // takes slot 4.
			  itemValue = new SimpleParameterValueImpl(); itemValue.setString(status50.getST_LATCHED());    SubParameters[3]  = itemValue;
			  itemValue = new SimpleParameterValueImpl(); itemValue.setString(status50.getST_UNLATCHED());  SubParameters[4]  = itemValue;
			  itemValue = new SimpleParameterValueImpl(); itemValue.setString(status50.getST_WARNINGS());   SubParameters[5]  = itemValue;
			  
		  } catch (Exception e ) {
			  // Any decoding failure becomes an unchecked exception that keeps only the original
			  // message, not the original exception.
			  throw new RuntimeException("Exception while decoding SUB"+e.getMessage()); 
		  }
		  return new MapParameterValueImpl(VALUE_NAMES, SubParameters);
	}

	public ParameterValue adaptValueSent(ParameterValue value) {
		// Always throws, so values are only ever received through this descriptor, never sent.
		throw new RuntimeException("SUB is read-only"); 
	}
}

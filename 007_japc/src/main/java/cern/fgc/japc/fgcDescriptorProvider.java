package cern.fgc.japc;

import cern.japc.DeviceDescriptor;
import cern.japc.ParameterDescriptor;
import cern.japc.ParameterException;
import cern.japc.ValueDescriptor;
import cern.japc.spi.ParameterDescriptorImpl;
import cern.japc.spi.provider.DescriptorProvider;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>A Descriptor Provider provides access to the descriptors for parameters and properties. The role of this object is to 
 * centralize all the functionalities that allow to access parameters and values by name, either one at a time or in bulk.</p>
 */
public class fgcDescriptorProvider implements DescriptorProvider 
{
	private static final Object[] init_args = new Object[0];
	private static final java.lang.Class[] parameter_types = new java.lang.Class[0];

        /**
         * Keys are the text after the first '/', with dots turned into underscores as in parameter
         * lookup. Values are fully qualified class names loaded by reflection.
         */
        private HashMap<String, String> parms_to_value_descs;
	public fgcDescriptorProvider() 
		{ 
			// Every class named here must be loadable and have a public no-argument constructor,
			// or its lookup returns null.
			parms_to_value_descs = new HashMap<String,String>();
			parms_to_value_descs.put("SUB","cern.fgc.japc.descriptors.values.fgcSubValueDescriptor");
			parms_to_value_descs.put("SUB_0","cern.fgc.japc.descriptors.values.fgcSub_0ValueDescriptor");
			parms_to_value_descs.put("SUB_1","cern.fgc.japc.descriptors.values.fgcSub_1ValueDescriptor");
			parms_to_value_descs.put("SUB_150","cern.fgc.japc.descriptors.values.fgcSub_150ValueDescriptor");
			parms_to_value_descs.put("SUB_151","cern.fgc.japc.descriptors.values.fgcSub_151ValueDescriptor");
			parms_to_value_descs.put("SUB_2","cern.fgc.japc.descriptors.values.fgcSub_2ValueDescriptor");
			parms_to_value_descs.put("SUB_3","cern.fgc.japc.descriptors.values.fgcSub_3ValueDescriptor");
			parms_to_value_descs.put("SUB_4","cern.fgc.japc.descriptors.values.fgcSub_4ValueDescriptor");
			parms_to_value_descs.put("SUB_5","cern.fgc.japc.descriptors.values.fgcSub_5ValueDescriptor");
			parms_to_value_descs.put("SUB_50","cern.fgc.japc.descriptors.values.fgcSub_50ValueDescriptor");
			parms_to_value_descs.put("SUB_51","cern.fgc.japc.descriptors.values.fgcSub_51ValueDescriptor");
			parms_to_value_descs.put("SUB_52","cern.fgc.japc.descriptors.values.fgcSub_52ValueDescriptor");
			parms_to_value_descs.put("SUB_53","cern.fgc.japc.descriptors.values.fgcSub_53ValueDescriptor");
			parms_to_value_descs.put("SUB_59","cern.fgc.japc.descriptors.values.fgcSub_59ValueDescriptor");
			parms_to_value_descs.put("SUB_60","cern.fgc.japc.descriptors.values.fgcSub_60ValueDescriptor");
			parms_to_value_descs.put("SUB_61","cern.fgc.japc.descriptors.values.fgcSub_61ValueDescriptor");
			parms_to_value_descs.put("SUB_62","cern.fgc.japc.descriptors.values.fgcSub_62ValueDescriptor");
			parms_to_value_descs.put("SUB_90","cern.fgc.japc.descriptors.values.fgcSub_90ValueDescriptor");
			parms_to_value_descs.put("SUB_91","cern.fgc.japc.descriptors.values.fgcSub_91ValueDescriptor");
			parms_to_value_descs.put("SUB_98","cern.fgc.japc.descriptors.values.fgcSub_98ValueDescriptor");
		}

	/**
	 * Finds a parameter descriptor for a given parameter name.
	 *
	 * @param name the name of the parameter
	 * @return parameter descriptor or null if not found
	 */
	public ParameterDescriptor findParameterDescriptor( String name ) 
	{ 
	// The class name is the text after the first '/', with dots turned into underscores, so
	// "dev/SUB.50" becomes "SUB_50". With no '/', indexOf gives -1 and the whole name is used.
	String c = name.substring(name.indexOf('/')+1).replace('.','_');
	try
		{
			// The class must sit in the parameters package, have a public no-argument constructor
			// and extend ParameterDescriptorImpl. A missing class, a failed construction or a
			// failed cast all end in the catch and give null.
			return (ParameterDescriptorImpl) Class.forName("cern.fgc.japc.descriptors.parameters."+c).newInstance();
		}
	catch (Exception e)
		{ return null; }
	}

	/**
	 * Finds a collection of parameter descriptors for a given collection of parameter names.
	 *
	 * @param names the names of the parameters
	 * @return the parameter descriptors
	 * @throws ParameterException in case the descriptors could not be determined
	 */
	public Map<String,ParameterDescriptor> findParameterDescriptors( Collection<String> names ) throws ParameterException 
		{
			// Names that cannot be resolved still get an entry, mapped to null. Duplicate names
			// collapse into one entry.
			Map m = new HashMap<String,ParameterDescriptor>();
			// Each name is resolved independently, so one failure does not stop the others.
			for (String s : names) m.put(s,findParameterDescriptor(s));
			return m;
		}

	/**
	 * Find a Value Descriptor, given its name.
	 *
	 * @param name the name of the parameter
	 * @return the value descriptor or null if not found
	 */
	public ValueDescriptor findValueDescriptor( String name ) 
	{ 

	// As with parameter names, a name without '/' is used whole, and "dev/SUB.50" finds "SUB_50".
	String n = name.substring(name.indexOf('/')+1).replace('.','_');
	try
		{
		String nv = parms_to_value_descs.get(n);
			// Names not listed in the map give null without trying to load a class.
			if (nv == null) return null;
			else return (ValueDescriptor) (Class.forName(nv)).newInstance();
		} 
		catch (Exception e)
		{ return null; }
	}

	/**
	 * Finds value descriptors for a collection of parameter names.
	 *
	 * @param names the names of the parameters
	 * @return a map of value descriptors where the keys are parameter names
	 * @throws ParameterException in case the descriptors could not be determined
	 */
	public Map<String,ValueDescriptor> findValueDescriptors( Collection<String> names ) throws ParameterException 
		{
		// Unknown names are kept as keys with null values, one entry per distinct name.
		Map<String,ValueDescriptor> m = new HashMap<String,ValueDescriptor>();
		for (String s : names) m.put(s,findValueDescriptor(s));
		return m;
		}

	/**
	 * Finds the descriptor of the device that provides a parameter with the given name.
	 *
	 * @param parameterName the name of the parameter for which we want to find the device
	 * @return always null, no device descriptors are provided
	 */
	public DeviceDescriptor findDeviceDescriptor( String parameterName ) { return null; }

	/**
	 * Finds devices for the given parameter names.
	 *
	 * @param parameterNames a list of parameter names
	 * @return a map of device descriptors where the key is parameter name
	 */
	public Map<String,DeviceDescriptor> findDeviceDescriptors( Collection<String> parameterNames )
                { 
                        // Every key maps to null because findDeviceDescriptor always returns null.
                        Map<String,DeviceDescriptor> m = new HashMap<String,DeviceDescriptor>();
                        for (String s : parameterNames) m.put(s,findDeviceDescriptor(s));
                        return m;

                }

}

package cern.configdb.codir;

import cern.configdb.ServiceLocator;
import cern.configdb.codir.domain.exceptions.DataAccessException;
import cern.configdb.service.DevicePropertyService;

import java.sql.SQLException;

/**
 * This class is part of the CODIR API. Facade to access composite device property. 
 */    
public final class DeviceCompositeProperty extends DeviceProperty {

    private static final long serialVersionUID = 2949781432342989277L;

    /** Constructor is used by <code>ControlDevice</code> */
    DeviceCompositeProperty(ControlDevice device, String propertyName) throws NoSuchDataException, BadQueryException {
        // The last argument is true here and false in DeviceAtomicProperty.
        super(device, propertyName, false,true);
        if(cls!=null && clsProp!=null) {
          // For implementation 5 classes the class property must have valType 13, or construction
          // fails.
          if(cls.getImplementation()==Enum.IMPLEM_HARDWARE && clsProp.valType!=Enum.TYPE_MAP ) 
            throw new BadQueryException("Hardware property type mismatch.");
        }
    }

	/**
	 * Returns the composition of this composite property as Array.
	 * 
	 * @param descrip
	 *            - set the parameter to true if you want to get full property
	 *            labels instead of names (applies to tree clients)
	 * @deprecated use DevicePropertyService
	 * @see DevicePropertyService
	 */
    @Deprecated
    public String[] getComposition(boolean descrip) throws NoSuchDataException, BadConnectionException {
    	try {
    		// A RuntimeException caused by an SQLException becomes a BadConnectionException
    		// carrying the DataAccessException message built with code 4. Other runtime exceptions
    		// propagate unchanged.
    		return ServiceLocator.getService(DevicePropertyService.class).getComposition(descrip, cls.getImplementation(), cls.deviceClassName, device.installed_version, this.propertyName);
    	} catch (RuntimeException ex) {
    		if (ex.getCause() instanceof SQLException) {
    			throw new BadConnectionException(new DataAccessException(
						4, ex.getMessage())
						.getMessage());
			}
    		throw ex;
    	}
    }

	/**
	 * Returns the filter items of composite property as Array.
	 * 
	 * @deprecated use DevicePropertyService
	 * @see DevicePropertyService
	 */
    @Deprecated
    public String[] getFilterItems() throws NoSuchDataException, BadConnectionException {
    	try {
    		// Same exception mapping as getComposition.
    		return ServiceLocator.getService(DevicePropertyService.class).getFilterItems(false, true, cls.deviceClassName, device.installed_version, this.propertyName);
    	} catch (RuntimeException ex) {
    		if (ex.getCause() instanceof SQLException) {
    			throw new BadConnectionException(new DataAccessException(
    					4, ex.getMessage())
    					.getMessage());
    		}
    		throw ex;
    	}
    }

    /** Retrieves the detailed information useful for users to see the composite property. */
    @Override
    public String getInfo(boolean all) {
      // Build info
      StringBuffer buf = new StringBuffer();
      buf.append("\nDevice="+device.deviceName+"  Class="+cls.deviceClassName+"#"+device.installed_version);
      buf.append("\nComposite Property "+propertyName);
      buf.append("\nIsReadable = "+isReadable());
      buf.append("\nIsWritable = "+isWritable());
      buf.append("\n"+DirUtil.breakString(description));
      buf.append("\nComposition:");
      try {
    	  // Asks for labels (true) rather than names. A failure is written into the text instead
    	  // of thrown.
    	  String[] comp = ServiceLocator.getService(DevicePropertyService.class).getComposition(true, cls.getImplementation(), cls.deviceClassName, device.installed_version, this.propertyName);  
    	  for(int i=0;i<comp.length;i++) buf.append("\n  "+comp[i]);
      } catch(Exception ex) {
    	  buf.append("\n "+ex);  
      }      
      return buf.toString();
    }

	/** TRUE if the composite property supports cycle dependency (eg you can independently select the cycle for the composed properties) */
    @Override
    public boolean isCycleDependent() throws NoSuchDataException {
      // The class property's flag takes precedence over the device's.
      if(clsProp!=null) return clsProp.needCycleType;
      return device.isCycleDependent();
    }

    /** Not supported for composite properties. */
    @Override
    public boolean isTransactional() throws NoSuchDataException {
      return false;
    }

}

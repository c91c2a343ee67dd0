package cern.configdb.codir;

/**
 * This class is part of the CODIR API. Facade to access individual device property. 
 */    
public final class DeviceAtomicProperty extends DeviceProperty {

    private static final long serialVersionUID = -4523438150112944526L;
    private Boolean _isImplemented = null;

    /** Construct is used by <code>ControlDevice</code> */
    DeviceAtomicProperty(ControlDevice device, String propertyName, boolean isFilter) throws NoSuchDataException {
        // The last argument is false here and true in DeviceCompositeProperty.
        super(device, propertyName, isFilter,false);
        // Any failure to find the meta property is treated as having none. The property is still
        // accepted if the class property exists.
        try {
            metaProp = cls.getMetaProperty(propertyName);
        }
        catch(Exception ex) {
            metaProp = null;
        }
        // A property is rejected only when neither the class property nor the meta property is
        // known. This is why at least one of them is set in every other method.
        if(clsProp==null && metaProp==null) {
            throw new NoSuchDataException("Property "+propertyName+" is not known for device "+ device.getDeviceName() );
        }
    }

    /**
     * Every line starts with "\n", so the text begins with a newline. Most lookup failures are
     * written into the text instead of ending the report.
     */
    @Override
    public String getInfo(boolean all) {
        
        boolean fesa = (cls.getImplementation() == Enum.IMPLEM_FESA);
     
        // Build info
        StringBuffer buf = new StringBuffer();
        buf.append("\nDevice="+device.deviceName);
        
        // FESA classes show the installed version after '#': class name "X" with version "2" gives
        // "Class=X#2".
        if( fesa ) {
          buf.append("\nClass="+cls.deviceClassName+"#"+device.installed_version);
        } else {
          buf.append("\nClass="+cls.deviceClassName);
        }
        
        buf.append("\nProperty="+propertyName);
        
        buf.append("\n"+DirUtil.breakString(description));
        buf.append("\n"+DirUtil.rightPad("isReadable",16)+" = "+DirUtil.writeBoolean(isReadable()));
        buf.append("\n"+DirUtil.rightPad("isWritable",16)+" = "+DirUtil.writeBoolean(isWritable()));
        buf.append("\n"+DirUtil.rightPad("isControlable",16)+" = "+DirUtil.writeBoolean(isControlable()));
        buf.append("\n"+DirUtil.rightPad("ValType",16)+" = "+Enum.getTypeString(getValType()));

        // Cycle dependency may not be resolvable for this device, so it is shown as UNKNOWN.
        try {
			buf.append("\n"+DirUtil.rightPad("isCycleDependent",16)+" = "+isCycleDependent());
		} catch (NoSuchDataException ex) {
			buf.append("\n"+DirUtil.rightPad("isCycleDependent",16)+" = UNKNOWN");
		}
        buf.append("\n"+DirUtil.rightPad("isDiscrete",16)+" = "+isDiscrete());
        
        // Only counts from -1 to 2 get a label. Any other count adds no Dimension line.
        switch(getDimCount()) {
          case -1:
		    buf.append("\n"+DirUtil.rightPad("Dimension",16)+" = UNKNOWN");
		    break;
          case 0:
		    buf.append("\n"+DirUtil.rightPad("Dimension",16)+" = SCALAR");
		    break;
          case 1:
		    buf.append("\n"+DirUtil.rightPad("Dimension",16)+" = ARRAY");
		    break;
          case 2:
		    buf.append("\n"+DirUtil.rightPad("Dimension",16)+" = ARRAY2D");
		    break;
        }
        
        // Both dimensions print -1 when neither source gives a usable value.
        buf.append("\n"+DirUtil.rightPad("Dim1",16)+" = "+getDim1());
        buf.append("\n"+DirUtil.rightPad("Dim2",16)+" = "+getDim2());
        
        if(all) {
          if(metaProp!=null) {
            buf.append("\nMetaproperties:");
            buf.append("\n"+DirUtil.rightPad("  Title",18)+" = ");
            try {
              buf.append(getValTitle());
            } catch (Exception ex) {
              buf.append(""+ex);
            }
            try {
              // The label goes inside the try, so it is written before any failure text that
              // follows it.
              buf.append("\n"+DirUtil.rightPad("  Units",18)+" = ");
              buf.append(getValUnits());
            } catch (TooManyValuesException ex) {
              try {
                buf.append("Property="+getValUnitsProperty().getName());
              } catch (Exception ex2) {
                buf.append(""+ex2);
              }
            } catch (Exception ex) {
              buf.append(""+ex);
            }
            try {
              buf.append("\n"+DirUtil.rightPad("  MinVal",18)+" = ");
              buf.append(""+getValMin());
            } catch (TooManyValuesException ex) {
              try {
                buf.append("Property="+getValMinProperty().getName());
              } catch (Exception ex2) {
                buf.append(""+ex2);
              }
            } catch (Exception ex) {
              buf.append(""+ex);
            }
            try {
              buf.append("\n"+DirUtil.rightPad("  Maxval",18)+" = ");
              buf.append(""+getValMax());
            }  catch (TooManyValuesException ex) {
              try {
                buf.append("Property="+getValMaxProperty().getName());
              } catch (Exception ex2) {
                buf.append(""+ex2);
              }
            } catch (Exception ex) {
              buf.append(""+ex);
            }
          } else {
            buf.append("\nNo Metaproperties.");
          }
          
          // getBitPatternDefinition runs twice here: once inside isDiscrete and once for the
          // printout.
          if(isDiscrete()) {
            buf.append("\nBitPattern Description:");
            try {
              BitPatternDefinition bpd = getBitPatternDefinition();
              buf.append(bpd.getInfo(true));
            } catch (Exception ex) {
              buf.append(""+ex);
            }            
          }
        }
     
        return buf.toString();
      
    }

	/**
	 * Returns the device class that contains this property. 
	 * @see ControlDeviceClass
	 */
    public ControlDeviceClass getDeviceClass() {
        return cls;
    }

    /**
	 * The method BitPatternDefinition.getBitPatternDefinition is used to find
	 * out BitPatternDefinition object of discrete property. If not discrete
	 * Exception is thrown. Otherwise BitPatternDefinition.getInfo is called. If
	 * property is displayed for specific TRM, this also looked for in DB.
	 * 
	 * @throws DataNotFoundException
	 *             - if not discrete property
	 * @see BitPatternDefinition
	 */
    public BitPatternDefinition getBitPatternDefinition() throws NoSuchDataException {

        // Tries the meta property first, using the device's treatment code. Falls back to the FESA
        // class declaration, which must have both fesaTyp and fesaVal. If both fail, throws
        // NoSuchDataException with the message of the first failure, or an empty message.
        Exception exception = null;
        // If Metaproperties exists
        if(metaProp!=null) {
          try {
            String treatment = device.getParameterValue(metaProp.treatmentCode);
            int trm;
            if(treatment.isEmpty()){
            	trm = -1;
            }else{
                // Only the first comma-separated entry is passed to parseTrm: "3,5" uses "3".
                String[] trms = treatment.split("\\,");
                trm = parseTrm(trms[0]);
            }
            return BitPatternDefinition.getBitPatternDefinition(device.getDeviceClassName(),device.getDeviceClassVersionString() ,propertyName,trm);
          } catch(Exception ex) {
            // Kept so its message can be reported if the FESA fallback does not apply.
            exception = ex;
          }
        }
        
        // If no Metaproperties we can try to get it from FESA declaration
        if(device.getImplementation()==Enum.IMPLEM_FESA &&
           clsProp!=null && clsProp.fesaTyp!=null && clsProp.fesaVal!=null) {
          return BitPatternDefinition.getBitPatternDefinition(clsProp);
        }
        
        throw new NoSuchDataException((exception!=null)?exception.getMessage():"");
      }

    /**
	 * Returns the value type of the property, or 0 if there is no class
	 * property.
	 */
    public short getValType() {
        if(clsProp!=null) {
          return clsProp.valType;
        } else {
          return 0;
        }
    }

	/** Number of dimensions of the property. */
    public int getDimCount() {
        // The meta property's count wins unless it is -1. -1 is returned when neither source
        // knows.
        int num = -1;
        if(metaProp!=null) num = metaProp.nrOfDims;
        if(num==-1 && clsProp!=null) num = clsProp.nrOfDims; 
        return num;
    }

	/** Dimension 1 of the property. */
    public int getDim1() {
        // The device parameter named by the meta property comes first. A lookup or parse failure
        // falls through to the class property, whose value counts only if it is above zero.
        // Otherwise the result is -1.
        if(metaProp!=null) {
          try {
            String dim = device.getParameterValue(metaProp.dim1);
            return Integer.parseInt(dim);
          } catch(Exception e) {}
        }
        if(clsProp!=null && clsProp.dim1>0) return clsProp.dim1;
        return -1;
    }

	/** Dimension 2 of the property. */
    public int getDim2() {
        // Same order and fallback as getDim1.
        if(metaProp!=null) {
          try {
            String dim = device.getParameterValue(metaProp.dim2);
            return Integer.parseInt(dim);
          } catch(Exception e) {}
        }
        if(clsProp!=null && clsProp.dim2>0) return clsProp.dim2;
        return -1;
    }

    public String getFieldName() {
        if(clsProp!=null && clsProp.fieldName!=null) return clsProp.fieldName;
        return null;
    }

    /**
	 * Returns the minimum legal value of the property. A property supported
	 * property infrastructure components that support checking of property
	 * values but may be ignored by other components (eg C2).
	 * 
	 * @see getCheckMode
	 */
    public double getValMin() throws TooManyValuesException, NoSuchDataException, BadConnectionException  {
        // Exceptions from getParameterValue propagate. Only a value that cannot be parsed as a
        // number becomes NoSuchDataException.
        if(metaProp!=null) {
          String min = device.getParameterValue(metaProp.minVal);
          try {
            return Double.parseDouble(min);
          } catch(Exception e) {}
        }
        throw new NoSuchDataException();
    }

    /**
	 * Returns <code>DeviceProperty</code> object which returns the minimum
	 * legal value of the property. A property supported property
	 * infrastructure components that support checking of property values but
	 * may be ignored by other components (eg C2).
	 * 
	 * @throws NoSuchDataException
	 *             - if property does not exist
	 * @see getCheckMode
	 */
    public DeviceProperty getValMinProperty() throws NoSuchDataException {
        if(metaProp!=null) {
          String prop = metaProp.minVal;
          // A value starting with '#' or '*' names another property of the same device. The prefix
          // is stripped: "#XMIN" gives "XMIN".
          if(prop!=null && (prop.charAt(0)=='#' || prop.charAt(0)=='*')) {
            return new DeviceAtomicProperty(device,prop.substring(1),false);
          }
        }
        throw new NoSuchDataException();
    }

    /**
	 * Returns the maximum legal value of the property. A property supported
	 * property infrastructure components that support checking of property
	 * values but may be ignored by other components (eg C2).
	 * 
	 * @see getCheckMode
	 */
    public double getValMax() throws TooManyValuesException, NoSuchDataException, BadConnectionException  {
        if(metaProp!=null) {
          // Same rules as getValMin.
          String max = device.getParameterValue(metaProp.maxVal);
          try {
            return Double.parseDouble(max);
          } catch(Exception e) {}
        }
        throw new NoSuchDataException();
    }

    /**
	 * Returns <code>DeviceProperty</code> object which returns the maximum
	 * legal value of the property. A property supported property
	 * infrastructure components that support checking of property values but
	 * may be ignored by other components (eg C2).
	 * 
	 * @throws NoSuchDataException
	 *             - if property does not exist
	 * @see getCheckMode
	 */
    public DeviceProperty getValMaxProperty() throws NoSuchDataException {
        if(metaProp!=null) {
          String prop = metaProp.maxVal;
          // Same prefix rule as getValMinProperty.
          if(prop!=null && (prop.charAt(0)=='#' || prop.charAt(0)=='*')) {
            return new DeviceAtomicProperty(device,prop.substring(1),false);
          }
        }
        throw new NoSuchDataException();
    }

    /**
	 * Returns the control mode for the property. This constant control whether
	 * a property is checked before settings (eg by the infrastructure
	 * components). Returns 0 if there are no meta properties.
	 */
    public short getCheckMode() {
        if(metaProp!=null) {
          return metaProp.getCheckMode();
        } else {
          return 0;
        }
    }

    /**
	 * Returns the simple units of the property value. A property supported
	 * property infrastructure components that support checking of property
	 * values but may be ignored by other components (eg C2).
	 * 
	 * @see getCheckMode
	 */
    public String getValUnits() throws TooManyValuesException {
    	// Returns "" when there is no meta property or the lookup fails.
    	String val = "";
		if (metaProp != null) {
			try {
				val = device.getParameterValue(metaProp.units);
			} catch (NoSuchDataException e) {
			} catch (BadConnectionException e) {
			}
			// When the units value refers to another property, the looked-up value is read as an
			// integer. It is then mapped to a label through that property's bit pattern. If it is
			// not an integer, the raw value is kept.
			if (metaProp.units != null
					&& (metaProp.units.startsWith("#") || metaProp.units
							.startsWith("*"))) {
				char chr = metaProp.units.charAt(0);
				String propertyName = metaProp.units;
				if (chr == '#' || chr == '*') {
					propertyName = propertyName.substring(1);
				}
				try {
					DeviceAtomicProperty deviceProperty = (DeviceAtomicProperty) device
							.getDeviceProperty(propertyName);
					BitPatternDefinition bitPatternDefinition = deviceProperty
							.getBitPatternDefinition();
					if (bitPatternDefinition != null) {
						DeviceMessage deviceMessage = bitPatternDefinition
								.getTrueMessage(Integer.parseInt(val), 0);
						val = deviceMessage.getLabel();
					}
				} catch (DataNotFoundException e) {
				} catch (NumberFormatException e) {
				}
			}
		}
		return val;
      }

	/**
	 * Returns <code>DeviceProperty</code> object which returns the simple
	 * units of the property value. A property supported property
	 * infrastructure components that support checking of property values but
	 * may be ignored by other components (eg C2).
	 * 
	 * @throws NoSuchDataException
	 *             - if property does not exist
	 * @see getCheckMode
	 */
    public DeviceProperty getValUnitsProperty() throws NoSuchDataException {
        if(metaProp!=null) {
          String prop = metaProp.units;
          // A '#' or '*' prefix is accepted here, as in getValMinProperty.
          if(prop!=null && (prop.charAt(0)=='#' || prop.charAt(0)=='*')) {
            return new DeviceAtomicProperty(device,prop.substring(1),false);
          }
        }
        throw new NoSuchDataException();
    }

	/**
	 * Returns the format of the property value. A property supported property
	 * infrastructure components that support checking of property values but
	 * may be ignored by other components (eg C2).
	 * 
	 * @see getCheckMode
	 */
    public String getValFormat() throws NoSuchDataException {
        if(metaProp!=null) {
          String str = metaProp.format;
          if(str!=null) return str;
        }
        throw new NoSuchDataException();
    }

	/**
	 * Returns the property label. It is a more verboce definitnion of the
	 * dition property. This label may be used by client applications instead
	 * of property name. 
	 */
    public String getValTitle() throws NoSuchDataException {
        if(metaProp!=null) {
          String str = metaProp.title;
          if(str!=null) return str;
        }
        throw new NoSuchDataException();
    }

	/**
	 * Returns text explaining you what you are doing. This text is displayed
	 * when a warning dialog is issued. A user must press OK if he really wants
	 * to go for it.
	 */
    public String getControlWarning() throws NoSuchDataException {
        if(metaProp!=null) {
          String str = metaProp.controlWarning;
          if(str!=null) return str;
        }
        throw new NoSuchDataException();
    }

    /** TRUE if the property is constant for the group. E.g. a change affects all members of a 'group'. */
    public boolean isConstant() {
        // The meta property flag takes precedence over the class flag.
        if(metaProp!=null) return metaProp.constantFlag;
        if(clsProp!=null) return clsProp.constantFlag;
        return false;
    }

	/**
	 * Returns the meta property name of this atomic property. Returns "-" for
	 * FESA property (because the property does not have metaproperties).
	 */
    public String getMetaPropertyName() {
        if(metaProp!=null) return metaProp.getMetaPropertyName();
        return "-";
    }

	/**
	 * Returns the expert mode level needed to access this property: 1 for
	 * "I", 2 for "C", 3 for "N", otherwise 0.
	 */
    public short getAccessMode() {
        // The codes are compared case-sensitively. An unknown code or a missing meta property
        // gives 0.
        if(metaProp!=null) {
          String access = metaProp.accessMode;
          if(access.equals("I")) {
            return Enum.ACCESS_INIT;
          } else if(access.equals("C")) {
            return Enum.ACCESS_CYCLIC;
          } else if(access.equals("N")) {
            return Enum.ACCESS_NONE;
          } 
        }
        return Enum.ACCESS_UNKNOWN;
      }

	/** TRUE if the property is discrete and it's label can be found. */
    public boolean isDiscrete()  {
        try {
          getBitPatternDefinition();
          return true; 
        } catch(DataNotFoundException ex) { 
          return false; 
        }
    }

	/** TRUE means the property is controlable (can be changed by MCS). */
    public boolean isControlable() {
        // The meta flag wins. Otherwise the class write flag is used. The constructor makes sure
        // one of the two exists.
        if(metaProp!=null) return metaProp.controlFlag;
        if(clsProp!=null) return clsProp.writeFlag;
        return true;
    }

	/**
	 * Returns C/A property or throw an exception if C/A property is not found.
	 */
    public DeviceAtomicProperty getCAProperty() throws NoSuchDataException {
        if(metaProp!=null && metaProp.caPropName!=null)
          return new DeviceAtomicProperty(device,metaProp.caPropName,false);
        else
          throw new NoSuchDataException("C/A property not found for "+cls.getName()+"/"+propertyName);
    }

    public boolean isDisplayable() {
        // Same precedence as isControlable, using the class read flag.
        if(metaProp!=null) return metaProp.displayFlag;
        if(clsProp!=null) return clsProp.readFlag;
        return true;
    }

    
	/** TRUE if the property supports cycle dependency (eg you can have actual, users, sequencer, ls1 ...) */
    @Override
    public boolean isCycleDependent() throws NoSuchDataException {
      // Flags are consulted only for a cycle-dependent device, with the class property before the
      // meta property. Otherwise the class-specific rules decide.
      if( device.isCycleDependent() ) {
        if(clsProp!=null) return clsProp.needCycleType;
        if(metaProp!=null) return metaProp.ppmFlag;
      }
      return checkSpecificCycleDependency();
    }
    
    /**
     * Any lookup or parse failure means not cycle dependent. For POW and POW-V, AQN depends on the
     * cycle when #AQNTRM is above 7: 8 gives true, 7 gives false. For PTIM-V, AQN depends on the
     * cycle when *PPMVU is above 2. Every other case gives false.
     */
    private boolean checkSpecificCycleDependency() {

      // POW devices with treatment code>7 is cycle dependant
      try {

        String deviceClassName = device.getControlDeviceClass().getName();
        if(deviceClassName.equals("POW-V") || deviceClassName.equals("POW")) {
          // POW, AQN property
          if( getName().equals("AQN") ) {
            int aqnTrm = Integer.parseInt(device.getParameterValue("#AQNTRM"));
            if(aqnTrm>7) return true;
          }
          return false;
        }
        
        if(deviceClassName.equals("PTIM-V")) {
          // PTIM-V, AQN property
          if( getName().equals("AQN") ) {
            int ppmv = Integer.parseInt(device.getParameterValue("*PPMVU"));
            if(ppmv<=2) return false;
            return true;
          }
        }
        
        return false;
        
      } catch(Exception e) {
        return false;
      }

    }
    
	/** TRUE if the property supports transactional. A property which support transactional needs connection. */
    @Override
    public boolean isTransactional() {
        return false;
    }

	/**
	 * TRUE if the property can be saved. The flag can be true also for array (for example C map, alarm name
	 * definition). Unusual for properties which are in other category than
	 * records, maps, definitions.
	 */
    public boolean isSavable() {
        if(metaProp!=null) return metaProp.saveFlag;
        return false;
    }
    
    @Override
    boolean isImplemented() {
      
      // Computed once and cached in _isImplemented. Only classes with implementation 2 that have a
      // meta property consult the not-for list. Everything else counts as implemented.
      if( _isImplemented==null ) {
  
          if (cls == null ) {
            _isImplemented = new Boolean(false);
            
          } else if ( cls.getImplementation() == Enum.IMPLEM_GM && metaProp != null ) {
              
            // If the treatment code cannot be found, trmVal stays -1. Entries that parse to -1
            // never match, so a missing code never marks the property as not implemented.
            int trmVal = -1;
            try {
              trmVal = parseTrm( device.getParameterValue(metaProp.treatmentCode) );
            } catch(DataNotFoundException e) {
            }
  
            // Check NOFOR
            String[] notForTreatment = metaProp.notForList.split("\\,"); 
            // The list ",-" splits into "" and "-", which means implemented.
            if( notForTreatment.length==2 && 
                notForTreatment[0].equals("") &&
                notForTreatment[1].equals("-") ) {
              
              _isImplemented = new Boolean(true);
              
            } else if( notForTreatment.length>0 ) {
              // Entry 0 is skipped. In "x,3,5" only 3 and 5 are compared with the device's
              // treatment code. Any match marks the property as not implemented.
              for(int i=1;i<notForTreatment.length;i++)
                if( parseTrm(notForTreatment[i])!=-1 && parseTrm(notForTreatment[i])==trmVal )
                  _isImplemented = new Boolean(false);
            }

          }

      }
            
      // Any path that set nothing defaults to implemented.
      if(_isImplemented==null) _isImplemented = new Boolean(true);
      
      return _isImplemented;

    }
    
    private int parseTrm(String trm) {
    	return TreatmentCodeParser.parseTrm(trm);
    }
    
    public String getFesaType() {
        if (clsProp != null) {
            return clsProp.fesaTyp;
        }
        return null;
    }
    
}

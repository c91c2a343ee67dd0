/*
 * Describes one meta-property record, which can only be created through MetaPropertyBuilder
 * because both constructors are private. The builder copies every value into the new instance. The
 * deprecated getMetaProperties methods fetch a whole array of records through the service registry
 * and turn database failures into BadConnectionException. Instances sort by seqno. Several
 * accessors convert string-valued fields into numbers or names: the class version, the check mode
 * and the tolerance.
 */
package cern.configdb.codir;

import cern.configdb.ServiceLocator;
import cern.configdb.service.MetaPropertyService;

import java.sql.SQLException;

/**
 * The natural ordering uses only seqno, so two records with equal seqno compare as 0 even when
 * every other field differs.
 */
public final class MetaProperty extends DirectoryItem implements Comparable<Object> {

	private static final long serialVersionUID = -6825986741616195218L;
	
	String className;
	String classVersion;
	String metaProperty;
	String property;
	String title;
	/**
	 * Plain group number, returned by getMetaPropertyGroupNo and printed by getInfo.
	 */
	int groupNo;
	/**
	 * knob, knob2, display, log and alarms hold one sequence number per program type, and
	 * getMetaPropertySeqno selects among them.
	 */
	int knob;
	int knob2;
	int display;
	int log;
	int alarms;
	String defaultType;
	String controlWarning;
	int nrOfDims;
	int maxDim;
	String accessMode;
	/**
	 * Kept as text; getCheckMode maps it to a short.
	 */
	String checkMode;
	boolean ppmFlag;
	boolean displayFlag;
	boolean saveFlag;
	boolean controlFlag;
	boolean constantFlag;
	String notForList;
	/**
	 * Stays null unless the builder sets it; getInfo prints it under the MirrorProperty label.
	 */
	String caPropName = null;
	String treatmentCode;
	String units;
	String format;
	String dim1;
	String dim2;
	String minVal;
	String maxVal;
	/**
	 * Holds either a plain number or '#' followed by the name of a property that supplies the
	 * tolerance, and the two tolerance methods split on that prefix.
	 */
	String tolerance;
	/**
	 * Ordering key for compareTo; defaults to 0 when the builder leaves it unset.
	 */
	int seqno = 0;
	
	private MetaProperty(){
		//default private constructor
	}
	
	/**
	 * Field-by-field copy, so a later change to the builder does not affect an instance that has
	 * already been built.
	 */
	private MetaProperty(MetaPropertyBuilder builder) {
		super();
		this.className = builder.className;
		this.classVersion = builder.classVersion;
		this.metaProperty = builder.metaProperty;
		this.property = builder.property;
		this.title = builder.title;
		this.groupNo = builder.groupNo;
		this.knob = builder.knob;
		this.knob2 = builder.knob2;
		this.display = builder.display;
		this.log = builder.log;
		this.alarms = builder.alarms;
		this.defaultType = builder.defaultType;
		this.controlWarning = builder.controlWarning;
		this.nrOfDims = builder.nrOfDims;
		this.maxDim = builder.maxDim;
		this.accessMode = builder.accessMode;
		this.checkMode = builder.checkMode;
		this.ppmFlag = builder.ppmFlag;
		this.displayFlag = builder.displayFlag;
		this.saveFlag = builder.saveFlag;
		this.controlFlag = builder.controlFlag;
		this.constantFlag = builder.constantFlag;
		this.notForList = builder.notForList;
		this.caPropName = builder.caPropName;
		this.treatmentCode = builder.treatmentCode;
		this.units = builder.units;
		this.format = builder.format;
		this.dim1 = builder.dim1;
		this.dim2 = builder.dim2;
		this.minVal = builder.minVal;
		this.maxVal = builder.maxVal;
		this.tolerance = builder.tolerance;
		this.seqno = builder.seqno;
		// The identifier is copied as well, so the record keeps the identifier set on the builder.
		this.identifier = builder.identifier;
	}
	
	/**
	 * Mutable holder whose setters return void, so calls cannot be chained; each build() call
	 * creates a new, independent MetaProperty from the current values.
	 */
	public static class MetaPropertyBuilder{
		
	    /**
	     * Public, unlike the other builder fields, so callers can assign it directly as well as
	     * through setIdentifier.
	     */
	    public String identifier;
		private String className;
		private String classVersion;
		private String metaProperty;
		private String property;
		private String title;
		private int groupNo;
		private int knob;
		private int knob2;
		private int display;
		private int log;
		private int alarms;
		private String defaultType;
		private String controlWarning;
		private int nrOfDims;
		private int maxDim;
		private String accessMode;
		private String checkMode;
		private boolean ppmFlag;
		private boolean displayFlag;
		private boolean saveFlag;
		private boolean controlFlag;
		private boolean constantFlag;
		private String notForList;
		private String caPropName = null;
		private String treatmentCode;
		private String units;
		private String format;
		private String dim1;
		private String dim2;
		private String minVal;
		private String maxVal;
		private String tolerance;
		private int seqno = 0;
		
		public String getIdentifier() {
			return identifier;
		}
		public void setIdentifier(String identifier) {
			this.identifier = identifier;
		}
		public String getClassName() {
			return className;
		}
		public void setClassName(String className) {
			this.className = className;
		}
		public String getClassVersion() {
			return classVersion;
		}
		public void setClassVersion(String classVersion) {
			this.classVersion = classVersion;
		}
		public String getMetaProperty() {
			return metaProperty;
		}
		public void setMetaProperty(String metaProperty) {
			this.metaProperty = metaProperty;
		}
		public String getProperty() {
			return property;
		}
		public void setProperty(String property) {
			this.property = property;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public int getGroupNo() {
			return groupNo;
		}
		public void setGroupNo(int groupNo) {
			this.groupNo = groupNo;
		}
		public int getKnob() {
			return knob;
		}
		public void setKnob(int knob) {
			this.knob = knob;
		}
		public int getKnob2() {
			return knob2;
		}
		public void setKnob2(int knob2) {
			this.knob2 = knob2;
		}
		public int getDisplay() {
			return display;
		}
		public void setDisplay(int display) {
			this.display = display;
		}
		public int getLog() {
			return log;
		}
		public void setLog(int log) {
			this.log = log;
		}
		public int getAlarms() {
			return alarms;
		}
		public void setAlarms(int alarms) {
			this.alarms = alarms;
		}
		public String getDefaultType() {
			return defaultType;
		}
		public void setDefaultType(String defaultType) {
			this.defaultType = defaultType;
		}
		public String getControlWarning() {
			return controlWarning;
		}
		public void setControlWarning(String controlWarning) {
			this.controlWarning = controlWarning;
		}
		public int getNrOfDims() {
			return nrOfDims;
		}
		public void setNrOfDims(int nrOfDims) {
			this.nrOfDims = nrOfDims;
		}
		public int getMaxDim() {
			return maxDim;
		}
		public void setMaxDim(int maxDim) {
			this.maxDim = maxDim;
		}
		public String getAccessMode() {
			return accessMode;
		}
		public void setAccessMode(String accessMode) {
			this.accessMode = accessMode;
		}
		public String getCheckMode() {
			return checkMode;
		}
		public void setCheckMode(String checkMode) {
			this.checkMode = checkMode;
		}
		public boolean isPpmFlag() {
			return ppmFlag;
		}
		public void setPpmFlag(boolean ppmFlag) {
			this.ppmFlag = ppmFlag;
		}
		public boolean isDisplayFlag() {
			return displayFlag;
		}
		public void setDisplayFlag(boolean displayFlag) {
			this.displayFlag = displayFlag;
		}
		public boolean isSaveFlag() {
			return saveFlag;
		}
		public void setSaveFlag(boolean saveFlag) {
			this.saveFlag = saveFlag;
		}
		public boolean isControlFlag() {
			return controlFlag;
		}
		public void setControlFlag(boolean controlFlag) {
			this.controlFlag = controlFlag;
		}
		public boolean isConstantFlag() {
			return constantFlag;
		}
		public void setConstantFlag(boolean constantFlag) {
			this.constantFlag = constantFlag;
		}
		public String getNotForList() {
			return notForList;
		}
		public void setNotForList(String notForList) {
			this.notForList = notForList;
		}
		public String getCaPropName() {
			return caPropName;
		}
		public void setCaPropName(String caPropName) {
			this.caPropName = caPropName;
		}
		public String getTreatmentCode() {
			return treatmentCode;
		}
		public void setTreatmentCode(String treatmentCode) {
			this.treatmentCode = treatmentCode;
		}
		public String getUnits() {
			return units;
		}
		public void setUnits(String units) {
			this.units = units;
		}
		public String getFormat() {
			return format;
		}
		public void setFormat(String format) {
			this.format = format;
		}
		public String getDim1() {
			return dim1;
		}
		public void setDim1(String dim1) {
			this.dim1 = dim1;
		}
		public String getDim2() {
			return dim2;
		}
		public void setDim2(String dim2) {
			this.dim2 = dim2;
		}
		public String getMinVal() {
			return minVal;
		}
		public void setMinVal(String minVal) {
			this.minVal = minVal;
		}
		public String getMaxVal() {
			return maxVal;
		}
		public void setMaxVal(String maxVal) {
			this.maxVal = maxVal;
		}
		public String getTolerance() {
			return tolerance;
		}
		public void setTolerance(String tolerance) {
			this.tolerance = tolerance;
		}
		public int getSeqno() {
			return seqno;
		}
		public void setSeqno(int seqno) {
			this.seqno = seqno;
		}
		
		public MetaProperty build(){
			return new MetaProperty(this);
		}

	}
	/**
	 * Converts the numeric version to text by concatenation, for example 3 becomes "3", and
	 * delegates to the String overload.
	 */
	@Deprecated
	static MetaProperty [] getMetaProperties(String className, int classVersion) throws BadConnectionException {
		return getMetaProperties(className, ""+classVersion);
	}
	@Deprecated
	static MetaProperty [] getMetaProperties(String className, String classVersion) throws BadConnectionException {
		
		// The lookup goes through ServiceLocator on every call, so the service must be registered
		// before this method runs.
		try {
			return ServiceLocator.getService(MetaPropertyService.class).getMetaProperties(className, classVersion);
		}
		catch(RuntimeException e) {			
			// Only a RuntimeException wrapping an SQLException becomes BadConnectionException; any
			// other runtime failure is reported as an empty array, so callers cannot tell it apart
			// from a class that has no meta-properties.
			if (e.getCause() instanceof SQLException)
				throw new BadConnectionException("MetaProperty.getMetaProperties for classname "
						+ className + " version "+classVersion+" : "
						+ e.getMessage());
			else
				return new MetaProperty [0];
		}
		
	}
	
	/**
	 * Casts the argument, so passing anything other than a MetaProperty throws ClassCastException.
	 * For seqno 5 against 2 it returns 3, placing this record after the other.
	 */
	public int compareTo(Object mp) {
		return (this.seqno - ((MetaProperty) mp).seqno);
	}
		
	public String getClassName() { return className; }
	public String getClassVersionString() { return classVersion; }
	
	/**
	 * Removes every dot and then parses the rest, so "1.2" gives 12 and "1.10" gives 110. Any
	 * non-digit that remains throws NumberFormatException.
	 */
	@Deprecated
	public int getClassVersion() { return Integer.parseInt(classVersion.replace(".","")); }
	
	public String getMetaPropertyName() { return metaProperty; }
	public String getMetaPropertyTitle() { return title; }
	/**
	 * Returns the sequence number stored for the given program type, for example the log field for
	 * Enum.PROG_LOG.
	 */
	public int getMetaPropertySeqno(short progType) {
		switch(progType) {
			case Enum.PROG_DISPLAY:return display;
			case Enum.PROG_LOG:return log;
			case Enum.PROG_KNOB:return knob;
			case Enum.PROG_KNOB2:return knob2;
			case Enum.PROG_ALARMS:return alarms;
		}
		// Reached for any program type not listed in the switch, so -1 means there is no sequence
		// number for that program type.
		return -1;
	}
	public int getMetaPropertyGroupNo() {return groupNo; }
	public String getPropertyName() { return property; }
	public String getAssociatedPropertyName() { return caPropName; }
	/**
	 * Each label is right-padded to 16 characters so that the " = " separators line up, and the
	 * text starts with a newline. With all set to false the three sequence-number lines are left
	 * out.
	 */
	public String getInfo(boolean all) {
        StringBuffer buf = new StringBuffer();
        buf.append("\nMetapProperty "+className+"/"+classVersion+"/"+property);
        buf.append("\n"+DirUtil.rightPad("MetaProperty",16)+" = "+metaProperty);        	
        buf.append("\n"+DirUtil.rightPad("MirrorProperty",16)+" = "+caPropName);
        buf.append("\n"+DirUtil.rightPad("Title",16)+" = "+getMetaPropertyTitle());
        buf.append("\n"+DirUtil.rightPad("GroupNo",16)+" = "+getMetaPropertyGroupNo());    
        buf.append("\n"+DirUtil.rightPad("Units",16)+" = "+units);
        if (all) {
        	buf.append("\n"+DirUtil.rightPad("KnobSeqno",16)+" = "+knob);
        	buf.append("\n"+DirUtil.rightPad("Knob2Seqno",16)+" = "+knob2);
        	buf.append("\n"+DirUtil.rightPad("DisplaySeqno",16)+" = "+display);
        }
        return buf.toString();
    }
	
    /**
     * Accepts only the single-digit strings "0" through "8", so "5" gives 5, while "9", "05" or "
     * 1" fall through to 0. A null checkMode throws NullPointerException on the first equals call.
     */
    public short getCheckMode() {
		if (checkMode.equals("0"))
			return 0;
		else if (checkMode.equals("1"))
			return 1;
		else if (checkMode.equals("2"))
			return 2;
		else if (checkMode.equals("3"))
			return 3;
		else if (checkMode.equals("4"))
			return 4;
		else if (checkMode.equals("5"))
			return 5;
		else if (checkMode.equals("6"))
			return 6;
		else if (checkMode.equals("7"))
			return 7;
		else if (checkMode.equals("8"))
			return 8;
        else
        	return 0;
    }

	/**
	 * The device argument is not read here; the result depends only on the tolerance field.
	 */
	public double getTolerance(ControlDevice device) throws TooManyValuesException, NoSuchDataException {
		// A '#' prefix means the tolerance names a property instead of holding a number, so the
		// caller must use getTolPropertyName, which returns "ABC" for "#ABC".
		if (tolerance.charAt(0)=='#')
			throw new TooManyValuesException();	// tolerance is property based
		double val = 0;
		try {
			// "0.5" parses to 0.5; any parse failure is reported as NoSuchDataException rather
			// than being propagated.
			val = Double.parseDouble(tolerance);
		} catch (Exception ex) {
			throw new NoSuchDataException();
		}		
		return val;
	}
	
	/**
	 * Inverse case of getTolerance: succeeds only for a '#' prefix followed by at least one
	 * character, so null, "" and "#" each throw NoSuchDataException.
	 */
	public String getTolPropertyName() throws NoSuchDataException {
		if (tolerance==null)
			throw new NoSuchDataException();
		if (tolerance.length()<2)
			throw new NoSuchDataException();
		if (tolerance.charAt(0)!='#')
			throw new NoSuchDataException();
		return tolerance.substring(1);
	}
	

}

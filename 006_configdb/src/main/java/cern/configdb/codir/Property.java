/*
 * Describes one property of a device class and can be serialized. A PropertyBuilder collects the
 * values through setters, and build() passes the builder to the public constructor, which copies
 * each value into the package-private fields. The builder sets the access flags so that a property
 * is readable, writable and monitorable unless told otherwise.
 */
package cern.configdb.codir;

import java.io.Serializable;

public final class Property implements Serializable {
	
	private static final long serialVersionUID = -7752837547160799777L;

	ControlDeviceClass deviceClass;
	String propertyName;
	short implementation;
	short valType;
	int nrOfDims;
	int dim1;
	int dim2;
	/**
	 * These initializers are always overwritten by the constructor, because it is the only
	 * constructor; the effective defaults are the ones in PropertyBuilder.
	 */
	boolean constantFlag=false;
	boolean writeFlag=true;
	boolean readFlag=true;
	boolean monitorableFlag = true;
	boolean needCycleType=false;
	String description=null;
	String fieldName=null;
	
	String version;
	String fesaTyp;
	String fesaVal;
	
	/**
	 * Copies every value through the builder's getters, so a later change to the builder leaves
	 * this instance unchanged; the monitorable value comes from isMonitorable rather than an
	 * is...Flag getter.
	 */
	public Property(PropertyBuilder builder) {
		this.deviceClass = builder.getDeviceClass();
		this.propertyName = builder.getPropertyName();
		this.implementation = builder.getImplementation();
		this.valType = builder.getValType();
		this.nrOfDims = builder.getNrOfDims();
		this.dim1 = builder.getDim1();
		this.dim2 = builder.getDim2();
		this.constantFlag = builder.isConstantFlag();
		this.writeFlag = builder.isWriteFlag();
		this.readFlag = builder.isReadFlag();
		this.monitorableFlag = builder.isMonitorable();
		this.needCycleType = builder.isNeedCycleType();
		this.description = builder.getDescription();
		this.fieldName = builder.getFieldName();
		
		this.version = builder.getVersion();
		this.fesaTyp = builder.getFesaTyp();
		this.fesaVal = builder.getFesaVal();
	}
	
	/**
	 * Mutable, with void setters, and reusable: each build() call makes a separate Property from
	 * the current values.
	 */
	public static class PropertyBuilder{
		
		private ControlDeviceClass deviceClass;
		private String propertyName;
		private short implementation;
		private short valType;
		private int nrOfDims;
		private int dim1;
		private int dim2;
		/**
		 * Defaults for a builder whose setters are never called: not constant, readable, writable,
		 * monitorable, no cycle type needed, and a null description and field name.
		 */
		private boolean constantFlag=false;
		private boolean writeFlag=true;
		private boolean readFlag=true;
		private boolean monitorableFlag = true;
		private boolean needCycleType=false;
		private String description=null;
		private String fieldName=null;
		
		// extra fields
		private String version;
		private String fesaTyp;
		private String fesaVal;
		
		public ControlDeviceClass getDeviceClass() {
			return deviceClass;
		}
		public void setDeviceClass(ControlDeviceClass deviceClass) {
			this.deviceClass = deviceClass;
		}
		public String getPropertyName() {
			return propertyName;
		}
		public void setPropertyName(String propertyName) {
			this.propertyName = propertyName;
		}
		public short getImplementation() {
			return implementation;
		}
		public void setImplementation(short implementation) {
			this.implementation = implementation;
		}
		public short getValType() {
			return valType;
		}
		public void setValType(short valType) {
			this.valType = valType;
		}
		public int getNrOfDims() {
			return nrOfDims;
		}
		public void setNrOfDims(int nrOfDims) {
			this.nrOfDims = nrOfDims;
		}
		public int getDim1() {
			return dim1;
		}
		public void setDim1(int dim1) {
			this.dim1 = dim1;
		}
		public int getDim2() {
			return dim2;
		}
		public void setDim2(int dim2) {
			this.dim2 = dim2;
		}
		public boolean isConstantFlag() {
			return constantFlag;
		}
		public void setConstantFlag(boolean constantFlag) {
			this.constantFlag = constantFlag;
		}
		public boolean isWriteFlag() {
			return writeFlag;
		}
		public void setWriteFlag(boolean writeFlag) {
			this.writeFlag = writeFlag;
		}
		public boolean isReadFlag() {
			return readFlag;
		}
		public void setReadFlag(boolean readFlag) {
			this.readFlag = readFlag;
		}
		public boolean isNeedCycleType() {
			return needCycleType;
		}
		public void setNeedCycleType(boolean needCycleType) {
			this.needCycleType = needCycleType;
		}
		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		public String getFieldName() {
			return fieldName;
		}
		public void setFieldName(String fieldName) {
			this.fieldName = fieldName;
		}
		public String getVersion() {
			return version;
		}
		public void setVersion(String version) {
			this.version = version;
		}
		public String getFesaTyp() {
			return fesaTyp;
		}
		public void setFesaTyp(String fesaTyp) {
			this.fesaTyp = fesaTyp;
		}
		public String getFesaVal() {
			return fesaVal;
		}
		public void setFesaVal(String fesaVal) {
			this.fesaVal = fesaVal;
		}

		/**
		 * Equivalent to calling the public constructor directly with this builder.
		 */
		public Property build(){
			return new Property(this);
		}

		/**
		 * Named without the Flag suffix, unlike the other boolean accessors.
		 */
		public boolean isMonitorable() {
			return monitorableFlag;
		}
		public void setMonitorable(boolean monitorableFlag) {
			this.monitorableFlag = monitorableFlag;
		}
	}
	
}

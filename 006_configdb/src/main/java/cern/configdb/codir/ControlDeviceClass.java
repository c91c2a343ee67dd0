package cern.configdb.codir;

import cern.configdb.ServiceLocator;
import cern.configdb.service.ControlDeviceClassService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Object representing a device class.
 */
public final class ControlDeviceClass extends DirectoryItem {
	
	private static final long serialVersionUID = -4527117204468906379L;

	String deviceClassName;
	String deviceClassVersion;
	String extendsCls;
	String superClasses;
	String implementsCls;
	String controlDomain;
	String category = "XXX";
	boolean alarms = false;
	boolean ppm = false;
	boolean gm = false;

	boolean fesa = false;
	
	boolean metaPropertiesFound = false;
	MetaProperty[] metaProps;
	HashMap<String, MetaProperty> metaPropsByPropName = null;
	HashMap<String, MetaProperty> metaPropsByMetaPropName = null;

	/**
	 * Construct from a builder.
	 */
	public ControlDeviceClass(ControlDeviceClassBuilder builder) {
		// The array and maps are taken by reference, so a builder reused after build() shares them
		// with every class it built.
		this.deviceClassName = builder.deviceClassName;
		this.deviceClassVersion = builder.deviceClassVersion;
		this.extendsCls = builder.extendsCls;
		this.superClasses = builder.superClasses;
		this.implementsCls = builder.implementsCls;
		this.controlDomain = builder.controlDomain;
		this.category = builder.category;
		this.alarms = builder.alarms;
		this.ppm = builder.ppm;
		this.gm = builder.gm;
		this.fesa = builder.fesa;
		this.metaPropertiesFound = builder.metaPropertiesFound;
		this.metaProps = builder.metaProps;
		this.metaPropsByPropName = builder.metaPropsByPropName;
		this.metaPropsByMetaPropName = builder.metaPropsByMetaPropName;
		// The identifier comes from the builder's identitfier field.
		this.identifier = builder.identitfier;
	}

	public static class ControlDeviceClassBuilder {
		private String deviceClassName;
		private String deviceClassVersion;
		private String extendsCls;
		private String superClasses;
		private String implementsCls;
		private String controlDomain;
		private String category = "XXX";
		private boolean alarms = false;
		private boolean ppm = false;
		private boolean gm = false;
		private boolean fesa = false;
		private String identitfier;
		private boolean metaPropertiesFound = false;
		private MetaProperty[] metaProps;
		private HashMap<String, MetaProperty> metaPropsByPropName = null;
		private HashMap<String, MetaProperty> metaPropsByMetaPropName = null;
		
		public void setDeviceClassName(String deviceClassName) {
			this.deviceClassName = deviceClassName;
		}
		public void setDeviceClassVersion(String deviceClassVersion) {
			this.deviceClassVersion = deviceClassVersion;
		}
		public void setExtendsCls(String extendsCls) {
			this.extendsCls = extendsCls;
		}
		public void setSuperClasses(String superClasses) {
			this.superClasses = superClasses;
		}
		public void setImplementsCls(String implementsCls) {
			this.implementsCls = implementsCls;
		}
		public void setControlDomain(String controlDomain) {
			this.controlDomain = controlDomain;
		}
		public void setCategory(String category) {
			this.category = category;
		}
		public void setAlarms(boolean alarms) {
			this.alarms = alarms;
		}
		public void setPpm(boolean ppm) {
			this.ppm = ppm;
		}
		public void setGm(boolean gm) {
			this.gm = gm;
		}
		public void setFesa(boolean fesa) {
			this.fesa = fesa;
		}
		public void setMetaPropertiesFound(boolean metaPropertiesFound) {
			this.metaPropertiesFound = metaPropertiesFound;
		}
		public void setMetaProps(MetaProperty[] metaProps) {
			this.metaProps = metaProps;
		}
		public void setMetaPropsByPropName(HashMap<String, MetaProperty> metaPropsByPropName) {
			this.metaPropsByPropName = metaPropsByPropName;
		}
		public void setMetaPropsByMetaPropName(HashMap<String, MetaProperty> metaPropsByMetaPropName) {
			this.metaPropsByMetaPropName = metaPropsByMetaPropName;
		}
		
		public String getIdentitfier() {
			return identitfier;
		}
		
		public void setIdentitfier(String identitfier) {
			this.identitfier = identitfier;
		}
		public ControlDeviceClass build() {
			return new ControlDeviceClass(this);
		}
	}

	/**
	 * Retrieve max-version control device class.
	 * 
	 * @param className Name of device class.
	 * @return ControlDeviceClass.
	 * @throws NoSuchDataException
	 * @throws BadConnectionException
	 * @deprecated Use {@link ControlDeviceClassService#getControlDeviceClassHighestVersion(String)} instead
	 */
	@Deprecated
	public static ControlDeviceClass getControlDeviceClass(String className) throws NoSuchDataException,
			BadConnectionException {
		try {
			return ServiceLocator.getService(ControlDeviceClassService.class).getControlDeviceClassHighestVersion(className);
		} catch (RuntimeException e) {
			if (e.getCause() instanceof NoSuchDataException) {
				throw (NoSuchDataException)e.getCause();
			} 
			throw new BadConnectionException("ControlDeviceClass :" + e.getMessage());
		}
	}

	/**
	 * Retrieve control device class from version.
	 * 
	 * @param className name.
	 * @param classVersion version.
	 * @return ControlDeviceClass.
	 * @throws NoSuchDataException
	 * @throws BadConnectionException
	 * @deprecated Use {@link ControlDeviceClassService#getControlDeviceClass(String, String)} instead
	 */
	@Deprecated
	public static ControlDeviceClass getControlDeviceClass(String className, int classVersion)
			throws NoSuchDataException, BadConnectionException {
		// The int is turned into its decimal string, e.g. 3 becomes "3", before the lookup by
		// string.
		return getControlDeviceClass(className, "" + classVersion);
	}

	/**
	 * Retrieve control device class from version string.
	 * 
	 * @param className name.
	 * @param classVersion version string.
	 * @return ControlDeviceClass.
	 * @throws NoSuchDataException
	 * @throws BadConnectionException
	 * @deprecated Use {@link ControlDeviceClassService#getControlDeviceClass(String, String)} instead
	 */
	@Deprecated
	public static ControlDeviceClass getControlDeviceClass(String className, String classVersion)
			throws NoSuchDataException, BadConnectionException {
		try {
			return ServiceLocator.getService(ControlDeviceClassService.class).getControlDeviceClass(className, classVersion);
		} catch (RuntimeException e) {
			if (e.getCause() instanceof NoSuchDataException) {
				throw (NoSuchDataException)e.getCause();
			} 
			throw new BadConnectionException("ControlDeviceClass :" + e.getMessage());
		}
	}

	/**
	 * Retrieve a list of names of control device classes installed on a FEC.
	 * 
	 * @param fecName FEC name.
	 * @return Array of names.
	 * @throws NoSuchDataException
	 * @throws BadConnectionException
	 * @throws BadQueryException
	 * @deprecated Use {@link ControlDeviceClassService#getDeviceClassNamesByFec(String)} instead
	 */
	@Deprecated
	public static String[] getDeviceClassNamesByFec(String fecName) throws NoSuchDataException,
			BadConnectionException, BadQueryException {
		try {
			return ServiceLocator.getService(ControlDeviceClassService.class).getDeviceClassNamesByFec(fecName);
		} catch (RuntimeException e) {
			if (e.getCause() instanceof NoSuchDataException) {
				throw (NoSuchDataException)e.getCause();
			} 
			// Service failures other than a missing-data cause are reported as BadQueryException
			// here.
			throw new BadQueryException("ControlDeviceClass.getControlDeviceClassNamesByFec: " + e.getMessage());
		}
	}

	/**
	 * Retrieve list of control device class names given a query.
	 * 
	 * @param query The query string.
	 * @return Array of names.
	 * @throws NoSuchDataException
	 * @throws BadConnectionException
	 * @throws BadQueryException
	 * @deprecated Use {@link ControlDeviceClassService#getControlDeviceClassNames(String)} instead
	 */
	@Deprecated
	public static String[] getControlDeviceClassNames(String query) throws NoSuchDataException,
			BadConnectionException, BadQueryException {
		try {
			return ServiceLocator.getService(ControlDeviceClassService.class).getControlDeviceClassNames(query);
		} catch (RuntimeException e) {
			if (e.getCause() instanceof NoSuchDataException) {
				throw (NoSuchDataException)e.getCause();
			} 
			throw new BadQueryException("ControlDeviceClass.getControlDeviceClassNames: " + e.getMessage());
		}
	}

	/**
	 * Get implementation type, derived from the category.
	 * 
	 * @return Implementation code.
	 */
	public short getImplementation() {
		// A null category throws NullPointerException. The builder default "XXX" and any unlisted
		// category give 9.
		if (category.equals("CV") || category.equals("GM"))
			return Enum.IMPLEM_GM;
		if (category.equals("FESA"))
			return Enum.IMPLEM_FESA;
		if (category.equals("SL"))
			return Enum.IMPLEM_SLEQP;
		if (category.equals("BISCOTO"))
			return Enum.IMPLEM_BISCOTO;
		if (category.equals("HARDWARE")) {
			return Enum.IMPLEM_HARDWARE;
		}
		if (category.equals("VIRTUAL")) {
			return Enum.IMPLEM_VIRTUAL;
		}
		return Enum.IMPLEM_OTHER;
	}

	/**
	 * Get class name.
	 * 
	 * @return Name.
	 */
	public String getName() {
		return deviceClassName;
	}

	/**
	 * Get version string.
	 * 
	 * @return Version string.
	 */
	public String getVersionString() {
		return deviceClassVersion;
	}

	/**
	 * Get version as a number, with the dots of the version string removed.
	 * 
	 * @return Version number.
	 * @deprecated Use getVersionString instead
	 */
	@Deprecated
	public int getVersion() {
		// "1.2.3" gives 123. A null version throws NullPointerException, and any non-digit left
		// after removing dots throws NumberFormatException.
		return Integer.parseInt(deviceClassVersion.replace(".", ""));
	}

	/**
	 * Test if this class implements or extends another class. For GM classes the declared superclasses are
	 * searched, otherwise the declared extended and implemented classes.
	 * 
	 * @param className Name of class to test against.
	 */
	public boolean isImplementationOf(String className) {
		// For GM classes only superClasses is searched, and extendsCls and implementsCls are
		// ignored.
		if (gm)
			return DirUtil.stringContainsSymbol(className, superClasses);
		return DirUtil.stringContainsSymbol(className, extendsCls)
				|| DirUtil.stringContainsSymbol(className, implementsCls);
	}

	/**
	 * Get name of device state as status property.
	 */
	public String getStatusPropertyName() throws NoSuchDataException {
		// Falls back to STAT-MCA only when STAT-MA is absent. If both are absent, the
		// NoSuchDataException from the second lookup propagates.
		try {
			return getMetaProperty1("STAT-MA").getPropertyName();
		} catch (NoSuchDataException ex) {
			return getMetaProperty1("STAT-MCA").getPropertyName();
		}
	}

	/**
	 * Get name of device state as control-property.
	 */
	public String getControlPropertyName() throws NoSuchDataException {
		// Falls back to STAT-MCA only when STAT-MC is absent. If both are absent, the
		// NoSuchDataException from the second lookup propagates.
		try {
			return getMetaProperty1("STAT-MC").getPropertyName();
		} catch (NoSuchDataException ex) {
			return getMetaProperty1("STAT-MCA").getPropertyName();
		}
	}

	/**
	 * Get name of device reset-property.
	 */
	public String getResetPropertyName() throws NoSuchDataException {
		return getMetaProperty1("RESET").getPropertyName();
	}

	@Override
	public String getInfo(boolean all) {
		StringBuffer buf = new StringBuffer();
		buf.append(DirUtil.breakString(description));
		buf.append("\n" + DirUtil.rightPad("ClassName", 16) + " = " + deviceClassName);
		buf.append("\n" + DirUtil.rightPad("Domain", 16) + " = " + controlDomain);
		buf.append("\n" + DirUtil.rightPad("Category", 16) + " = " + category);
		buf.append("\n" + DirUtil.rightPad("Implements", 16) + " = " + implementsCls);
		buf.append("\n" + DirUtil.rightPad("Extends", 16) + " = " + extendsCls);
		buf.append("\n" + DirUtil.rightPad("AlarmFlag", 16) + " = " + alarms);
		buf.append("\n" + DirUtil.rightPad("PpmFlag", 16) + " = " + ppm);
		// Meta properties and the status property are listed only when all is set and the array is
		// non-empty.
		if (all && metaProps != null && metaProps.length > 0) {
			buf.append("\nMeta Properties:");
			for (MetaProperty mp : metaProps) {
				buf.append("\n  " + DirUtil.rightPad(mp.metaProperty, 10) + mp.property);
			}
			buf.append("\n" + DirUtil.rightPad("StatusProperty", 16) + " = ");
			// A failed status lookup prints the exception text instead of aborting the whole
			// report.
			try {
				buf.append(getStatusPropertyName());
			} catch (Exception ex) {
				buf.append(ex);
			}
		}
		return buf.toString();
	}

	/**
	 * Get control domain.
	 * 
	 * @return Domain.
	 */
	public String getControlDomain() {
		return controlDomain;
	}

	MetaProperty getMetaProperty(String propertyName) throws NoSuchDataException {
		MetaProperty mp = null;
		// If metaPropertiesFound is set, metaPropsByPropName must be non-null. When the flag is
		// false, every lookup throws NoSuchDataException.
		if (metaPropertiesFound)
			mp = metaPropsByPropName.get(propertyName);
		if (mp != null)
			return mp;
		throw new NoSuchDataException();
	}

	MetaProperty getMetaProperty1(String metaPropertyName) throws NoSuchDataException {
		MetaProperty mp = null;
		// If metaPropertiesFound is set, metaPropsByMetaPropName must be non-null. When the flag
		// is false, every lookup throws NoSuchDataException.
		if (metaPropertiesFound)
			mp = metaPropsByMetaPropName.get(metaPropertyName);
		if (mp != null)
			return mp;
		throw new NoSuchDataException();
	}

	/**
	 * Get all meta properties.
	 * 
	 * @return Array of objects representing the meta-properties.
	 * @throws NoSuchDataException
	 */
	public MetaProperty[] getMetaProperties() throws NoSuchDataException {
		// A null or empty array throws NoSuchDataException. Otherwise the caller gets a fresh
		// array, but the MetaProperty elements in it are shared.
		if (metaProps != null && metaProps.length > 0) {
			MetaProperty[] mpCopy = new MetaProperty[metaProps.length];
			System.arraycopy(metaProps, 0, mpCopy, 0, metaProps.length);
			return mpCopy;
		}
		throw new NoSuchDataException();
	}

	/**
	 * Get meta properties of a given type.
	 * 
	 * @param progType Program type: 1 display, 2 log, 4 knob, 5 knob2, 6 alarms.
	 * @return Array of objects representing the meta-properties.
	 */
	public MetaProperty[] getMetaProperties(short progType) {
		// A null array gives null here, while no match gives an empty array. This differs from
		// getMetaProperties(), which throws in both empty cases.
		if (metaProps == null)
			return null;
		List<MetaProperty> mpx = new ArrayList<MetaProperty>();
		int cnt = metaProps.length;
		for (int i = 0; i < cnt; i++) {
			MetaProperty mp = metaProps[i];
			// Each match overwrites seqno on the shared MetaProperty objects. A later call with
			// another program type therefore changes seqno on elements of arrays returned earlier.
			// Any other progType, such as 3, yields an empty array.
			switch (progType) {
			case Enum.PROG_DISPLAY:
				if (mp.display > 0) {
					mp.seqno = mp.display;
					mpx.add(mp);
				}
				break;
			case Enum.PROG_LOG:
				if (mp.log > 0) {
					mp.seqno = mp.log;
					mpx.add(mp);
				}
				break;
			case Enum.PROG_KNOB:
				if (mp.knob > 0) {
					mp.seqno = mp.knob;
					mpx.add(mp);
				}
				break;
			case Enum.PROG_KNOB2:
				if (mp.knob2 > 0) {
					mp.seqno = mp.knob2;
					mpx.add(mp);
				}
				break;
			case Enum.PROG_ALARMS:
				if (mp.alarms > 0) {
					mp.seqno = mp.alarms;
					mpx.add(mp);
				}
				break;
			}
		}
		MetaProperty[] mpa = new MetaProperty[mpx.size()];
		mpa = mpx.toArray(mpa);
		// Sorted by MetaProperty's natural ordering, after seqno has been set for the requested
		// type.
		Arrays.sort(mpa);
		return mpa;
	}

}

package cern.configdb.codir;

import cern.configdb.ServiceLocator;
import cern.configdb.codir.domain.InstVarTO;
import cern.configdb.codir.domain.PropertyVarnameTO;
import cern.configdb.codir.domain.exceptions.DataAccessException;
import cern.configdb.codir.domain.spi.CodirFacadeImpl;
import cern.configdb.service.AcceleratorService;
import cern.configdb.service.ControlDeviceService;

import java.lang.reflect.Constructor;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A directory entry for one control device. Basic fields come from a builder or a database row,
 * and related devices are loaded on first use. Property and parameter values are resolved
 * according to the implementation number of the device class.
 */
public class ControlDevice extends DirectoryItem {
    private static final long serialVersionUID = 1720707674837195754L;
    
    private final static Log LOGGER = LogFactory.getLog(ControlDevice.class);

    /**
     * Property names whose values are kept in the derived columns param2 to param8; see
     * getGmPropValFromDevices.
     */
    private static final String AQNTRM = "AQNTRM";
    private static final String CCVTRM = "CCVTRM";
    private static final String CCATRM = "CCATRM";
    private static final String STATRM = "STATRM";
    private static final String UNITS = "UNITS";
    private static final String MINV = "MINV";
    private static final String MAXV = "MAXV";

    String installed_version;
    String deviceClassName;
    String deviceName;
    ControlDeviceClass cls;
    private int deviceId;
    private String accelName;
    private String timingSystem;
    private String fecName;
    private String serverName;
    /**
     * Read only when the implementation is not 1; implementation 1 devices ask the service each
     * time instead. The ResultSet constructor sets it from ppmflag == 1.
     */
    private boolean needCycleType = false;
    private int gm_mbno;
    // -- Related devices.
    private boolean relationsInitialized = false;
    /**
     * Number of distinct roles; getRoles sizes its result array from it.
     */
    private int roleCount = 0;
    private Vector<String> roles = new Vector<String>();
    private Vector<String> relatedDevices = new Vector<String>();
    private Vector<Integer> relatedParams = new Vector<Integer>();

    private String param1, param2, param3, param4;
    private String param5, param6, param7, param8;

    private static TrmAccess trmAccess = null;

    public ControlDevice(ControlDeviceBuilder builder) {

        this.installed_version = builder.installed_version;
        this.deviceClassName = builder.deviceClassName;
        this.deviceName = builder.deviceName;
        this.identifier = builder.identifier;
        this.description = builder.description;
        this.cls = builder.cls;

        this.deviceId = builder.deviceId;
        this.accelName = builder.accelName;
        this.timingSystem = builder.timingSystem;
        this.fecName = builder.fecName;
        this.serverName = builder.serverName;
        this.needCycleType = builder.needCycleType;
        this.gm_mbno = builder.gm_mbno;
        this.relationsInitialized = builder.relationsInitialized;
        this.roleCount = builder.roleCount;
        // addAll copies the builder's elements into this device's own vectors. Later changes to
        // the builder's vectors do not reach the device.
        this.roles.addAll(builder.roles);
        this.relatedDevices.addAll(builder.relatedDevices);
        this.relatedParams.addAll(builder.relatedParams);
        this.param1 = builder.param1;
        this.param2 = builder.param2;
        this.param3 = builder.param3;
        this.param4 = builder.param4;
        this.param5 = builder.param5;
        this.param6 = builder.param6;
        this.param7 = builder.param7;
        this.param8 = builder.param8;

    }

    /**
     * This construcor creates the object from a result that contains basic device data
     *
     * @param rset ResultSet, from which the data is taken
     * @throws BadConnectionException
     */
    @Deprecated
    ControlDevice(ResultSet rset) throws BadConnectionException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("ControlDevice#ControlDevice(ResultSet)");
        }
        try {
            // - retrieve all fields from the ResultSet, will be converted in methods
            deviceId = rset.getInt("device_id");
            deviceName = rset.getString("deviceName");
            // The identifier is "ControlDevice/" plus the name, e.g. "ControlDevice/DEV1". The
            // builder path takes its identifier as given instead.
            identifier = "ControlDevice/" + deviceName;
            accelName = rset.getString("accelerator");
            timingSystem = rset.getString("timingdom");
            description = rset.getString("description");
            fecName = rset.getString("fecname");
            serverName = rset.getString("servername");
            deviceClassName = rset.getString("clsname");
            needCycleType = rset.getInt("ppmflag") == 1;
            gm_mbno = rset.getInt("mbno");
            installed_version = rset.getString("version");
            param1 = rset.getString("derived1");
            param2 = rset.getString("derived2");
            param3 = rset.getString("derived3");
            param4 = rset.getString("derived4");
            param5 = rset.getString("derived5");
            param6 = rset.getString("derived6");
            param7 = rset.getString("derived7");
            param8 = rset.getString("derived8");

        } catch (SQLException e) {
            DirUtil.sqlError("ControlDevice", e);
        }
        // - retrieve the device class
        try {
            cls = ControlDeviceClass.getControlDeviceClass(deviceClassName, installed_version);
        }// - NoSuchDataException should not normally occur.
        catch (NoSuchDataException ex) {
            // The null class is kept. getImplementation then returns 0 and getControlDeviceClass
            // throws NoSuchDataException.
            cls = null;
        }
    }

    /**
     * Retrieve an array of device names which satisfy user defined selection criteria.
     *
     * @param query String, user defined condition of the WHERE clause to be passed to the DBMS. Use installed_version.version
     *              for the client version.
     * @param order String, [optional] user defined column names to order the result.
     *
     * @return <p>List of strings - DeviceNames</p>
     *
     * @throws NoSuchDataException
     * @throws BadConnectionException
     * @throws BadQueryException
     */
    @Deprecated
    public static String[] getDeviceNames(String query, String order) throws NoSuchDataException, BadConnectionException, BadQueryException {
        return ServiceLocator.getService(ControlDeviceService.class).getDeviceNames(query, order);
    }

    /**
     * Retrieve an array of device objects which satisfy user defined selection criteria.
     *
     * @param query String, user defined condition of the WHERE clause to be passed to the DBMS. Use installed_version.version
     *              for the client version.
     * @param order String, [optional] user defined column names to order the result.
     *
     * @return <p>List of ControlDevice objects</p>
     *
     * @throws NoSuchDataException
     * @throws BadConnectionException
     * @throws BadQueryException
     */
    @Deprecated
    public static ControlDevice[] getControlDevices(String query, String order) throws NoSuchDataException, BadConnectionException, BadQueryException {
        return ServiceLocator.getService(ControlDeviceService.class).getControlDevices(query, order);
    }

    @Deprecated
    public static ControlDevice getControlDevice(String deviceName) throws BadConnectionException {
        return ServiceLocator.getService(ControlDeviceService.class).getControlDevice(deviceName);
    }

    /*
     * This method extracts the "Cycle" from the Installation attributes
     */
    @Deprecated
    public static boolean isFesaDeviceCycleDependent(String deviceName) throws NoSuchDataException {
        try {
            return ServiceLocator.getService(ControlDeviceService.class).isFesaDeviceCycleDependent(deviceName);
        } catch (RuntimeException e) {
            // A RuntimeException whose cause is NoSuchDataException is turned back into the
            // checked exception, built from the wrapper's message. Other runtime exceptions pass
            // through unchanged.
            if (e.getCause() instanceof NoSuchDataException) {
                throw new NoSuchDataException(e.getMessage());
            } else {
                throw e;
            }
        }
    }

    /*
     * This method extracts the Reference Implementation of a FESA Concentrator
     */
    @Deprecated
    public static String getRefImpl(String deviceName){
        return ServiceLocator.getService(ControlDeviceService.class).getReferenceImplementation(deviceName);
    }

    /**
     * This method gets the related devices, which have to be retrieved from the db server, and fills the vectors (roles, relatedParams, relatedDevices) with this information
     */
    private void initRelations() {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("ControlDevice#initRelations() ENTER");
        }
        // No service call is made once relations are loaded, or when the builder supplied the
        // vectors with relationsInitialized set. If the builder filled the vectors without setting
        // the flag, the service results are appended after them.
        if (relationsInitialized) {
            return;
        }
        ControlDeviceRelations relations = ServiceLocator.getService(ControlDeviceService.class).getControlDeviceRelations(deviceName);
        roles.addAll(relations.getRoles());
        relatedParams.addAll(relations.getRelatedParams());
        relatedDevices.addAll(relations.getRelatedDevices());
        roleCount = relations.getRoleCount();
        // -- Mark relations as loaded
        relationsInitialized = true;
    }

    // --- PUBLIC METHODS ------
    public String getDeviceName() {
        return deviceName;
    }

    public short getImplementation() {
        // Without a device class, or on any exception from it, the implementation is 0.
        // getParameterValue then returns "???", getDeviceProperty builds an atomic property, and
        // getTimingSystem uses the accelerator.
        if (cls != null) {
            try {
                return cls.getImplementation();
            }// - NoSuchDataException should not normally occur
            catch (Exception e) {
                return Enum.IMPLEM_NONE;
            }
        }
        return Enum.IMPLEM_NONE;
    }

    // --- RELATIONS ------------------------
    /**
     * Retrieve the devices related to this one for the given relation. In case several devices are associated to the same role, this method retrieves a list
     * of these related devices.
     *
     * @param role name of the role.
     *
     * @return Array of <code>ControlDevice</code> objects.
     *
     * @throws NoSuchDataException
     * @throws BadConnectionException
     */
    public ControlDevice[] getRelatedDevices(String role) throws NoSuchDataException, BadConnectionException {
        int idx = 0;
        int roleSize = 0;
        int cnt = 0;
        initRelations();
        roleSize = roles.size();
        // skip other relation roles
        while (idx < roleSize && !role.equals(roles.elementAt(idx))) {
            idx++;
        }
        // get as many devices as asked for the given role.
        if (idx < roleSize) {
            while (((idx + cnt) < roleSize) && role.equals(roles.elementAt(idx + cnt))) {
                cnt++;
            }
            if (cnt > 0) {
                ControlDevice[] deviceList = new ControlDevice[cnt];
                for (int n = 0; n < cnt; n++) {
                    deviceList[n] = ServiceLocator.getService(ControlDeviceService.class).getControlDevice(relatedDevices.elementAt(idx + n));
                }
                return deviceList;
            }
        }
        throw new NoSuchDataException("Related Devices for role " + role + "not found. ");
    }

    /**
     * Retrieve an integer parameter of the given relation. This parameter can identify the device in case several devices are associated to the same role.
     *
     * @param role name of the role.
     * @param deviceName name of the related device.
     *
     * @return the integer parameter..
     *
     * @throws NoSuchDataException
     */
    public int getRelatedDeviceParam(String role, String deviceName) throws NoSuchDataException {
        int idx = 0;
        int roleSize = 0;
        initRelations();
        roleSize = roles.size();
        // skip other relation roles
        while (idx < roleSize) {
            if (role.equals(roles.elementAt(idx)) && deviceName.equals(relatedDevices.elementAt(idx))) {
                return relatedParams.elementAt(idx);
            }
            idx++;
        }
        throw new NoSuchDataException("Related Device seqno for device/role " + deviceName + "/" + role + " not found. ");
    }

    /**
     * Retrieves names of the roles for this device.
     *
     * @return Array of strings
     */
    public String[] getRoles() {
        String prevRole = "?";
        int n = 0;
        initRelations();
        // roleCount must equal the number of runs of equal roles in roles, because the array is
        // sized from it. A smaller count overflows the array and a larger one leaves trailing
        // nulls. Example: roles [A, A, B] needs roleCount 2 and yields [A, B]; [A, B, A] has three
        // runs and yields [A, B, A]. A first role named "?" equals the starting prevRole and is
        // left out.
        String[] roleList = new String[roleCount];
        for (int i = 0; i < roles.size(); i++) {
            String newRole = roles.elementAt(i);
            if (!newRole.equals(prevRole)) {
                roleList[n++] = newRole;
                prevRole = newRole;
            }
        }
        return roleList;
    }

    /**
     * Check whether this device has the given relation role defined.
     *
     * @param role name of the role.
     *
     * @return boolean, TRUE if role found.
     */
    public boolean isDefinedRole(String role) {
        initRelations();
        for (int i = 0; i < roles.size(); i++) {
            if (role.equals(roles.elementAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Retrieves the name of the controls machine for this device.
     *
     * @return String
     */
    public String getFecName() {
        return fecName;
    }

    public int getGmMbno() {
        return gm_mbno;
    }

    /**
     * Retrieves the name of the server machine for this device.
     *
     * @return String
     */
    public String getServerName() {
        // A null serverName falls back to the FEC name, so the result may still be null.
        if (serverName != null) {
            return serverName;
        }
        return fecName;
    }

    /**
     * Retrieves the ID of this device.
     *
     * @return int
     */
    public int getDeviceId() {
        return deviceId;
    }

    public String getAcceleratorName() {
        return accelName;
    }

    /**
     * Retrieves the related Accelerator object.
     *
     * @return Accelerator object related to this device.
     */
    public Accelerator getAccelerator() throws NoSuchDataException {
        Accelerator accelerator = ServiceLocator.getService(AcceleratorService.class).getAcceleratorByName(accelName);
        // A null from the service becomes NoSuchDataException naming the accelerator.
        if (accelerator == null) {
            throw new NoSuchDataException("Accelerator " + accelName + " not found. ");
        }
        return accelerator;
    }

    /**
     * Retrieves the timing system for this device.
     *
     * @return String timing system. Unless this is a FESA device, it is the one of the accelerator related to this device.
     * returns "????" if no data found.
     */
    public String getTimingSystem() {
        String timsys = "????";
        try {
            // Implementation 1 keeps its own timing system, which may be null. Every other
            // implementation, including 0, uses the accelerator's. "????" remains when the lookup
            // throws DataNotFoundException.
            if (getImplementation() == Enum.IMPLEM_FESA)
                timsys = timingSystem;
            else
                timsys = getAccelerator().getTimingSystem();
        } catch (DataNotFoundException e) {
        }
        return timsys;
    }

    /**
     * Check whether this device is Cycle dependent.
     *
     * @return boolean, TRUE if the device is Cycle dependent.
     */
    public boolean isCycleDependent() throws NoSuchDataException {
        // -- FESA device
        if (getImplementation() == Enum.IMPLEM_FESA) {
            // -- Retrieve the flag neded for PPM from the DB
            return isFesaDeviceCycleDependent(deviceName);
        } else
            return needCycleType;
    }

    /**
     * The method serves generating the full description of this device for Java applications.
     *
     * @param all boolean, if false is given, then only basic information about the object is displayed, if true - then more details are added.
     *
     * @return the detailed description of the device as a string
     */
    @Override
    public String getInfo(boolean all) {
        StringBuffer buf = new StringBuffer();
        // -- put name
        buf.append("\n" + DirUtil.rightPad("NAME", 16) + " = " + deviceName);
        buf.append("\n" + DirUtil.rightPad("DESCRIPTION", 16) + " = \n" + DirUtil.breakString(description));
        // -- put implementation
        buf.append("\n" + DirUtil.rightPad("IMPLEMENTATION", 16) + " = " + Enum.getImplementationString(getImplementation()));
        // -- put device class name
        buf.append("\n" + DirUtil.rightPad("CLASSNAME", 16) + " = " + getDeviceClassName());
        // -- put machine name
        buf.append("\n" + DirUtil.rightPad("FECNAME", 16) + " = " + getFecName());
        buf.append("\n" + DirUtil.rightPad("SERVERNAME", 16) + " = " + getServerName());
        buf.append("\n" + DirUtil.rightPad("ACCELERATOR", 16) + " = " + accelName);
        buf.append("\n" + DirUtil.rightPad("TIMINGSYSTEM", 16) + " = " + getTimingSystem());

        // -- put other properties
        if (all) {
            // Passing all = true loads the relations, which calls ControlDeviceService on first
            // use.
            initRelations();
            int cnt = roles.size();
            if (cnt > 0) {
                buf.append("\nRoles:");
                for (int i = 0; i < cnt; i++) {
                    String rl = "\n" + roles.elementAt(i);
                    // The three vectors are parallel. A negative parameter means none and is left
                    // out of the line.
                    int n = relatedParams.elementAt(i);
                    if (n >= 0) {
                        rl += " " + n;
                    }
                    buf.append(DirUtil.rightPad(rl, 18) + " = " + relatedDevices.elementAt(i));
                }
            }
        }
        return buf.toString();
    }

    /**
     * Get the name of the device class.
     *
     * @return String
     */
    public String getDeviceClassName() {
        return deviceClassName;
    }

    /**
     * Get the version of the device class.
     *
     * @return String
     */
    public String getDeviceClassVersionString() {
        return installed_version;
    }

    /**
     * Retrieve the version of the device class.
     *
     * @return int
     *
     * @deprecated
     */
    @Deprecated
    public int getDeviceClassVersion() {
        // Dots are removed before parsing, so "3.1.0" becomes 310. A null version throws
        // NullPointerException, and any non-digit part throws NumberFormatException.
        return Integer.parseInt(installed_version.replace(".", ""));
    }

    /**
     * Get the class for this device.
     *
     * @return ControlDeviceClass, object
     */
    public ControlDeviceClass getControlDeviceClass() throws NoSuchDataException {
        if (cls == null) {
            throw new NoSuchDataException("Class " + deviceClassName + " not found. ");
        }
        return cls;
    }

    /**
     * Retrieve names of the device properties.
     *
     * @return Array of strings.
     */
    @Deprecated
    public String[] getDevicePropertyNames() throws NoSuchDataException, BadConnectionException {
        try {
            return ServiceLocator.getService(ControlDeviceService.class).getDevicePropertyNames(getImplementation(), deviceClassName, installed_version);
        } catch (RuntimeException ex) {
            // Unlike isFesaDeviceCycleDependent, the cause itself is rethrown here. Any other
            // RuntimeException is swallowed and the method returns null.
            if (ex.getCause() instanceof NoSuchDataException) {
                throw (NoSuchDataException) ex.getCause();
            }
            return null;
        }
    }

    /**
     * Read a property of the device.
     *
     * @param propertyName String [optional] the name of the property.
     *
     * @return DeviceProperty, object containing the property data.
     */
    public DeviceProperty getDeviceProperty(String propertyName) throws NoSuchDataException {
        DeviceProperty prop = null;
        // A name like "prop#field" matches the pattern: at least one non-# character, a #, then at
        // least one character. Implementation 1 uses a composite property for plain names, and
        // such a name falls through to the final atomic branch. Implementation 6 chooses by the
        // pattern. Implementation 5 tries composite and falls back to atomic on BadQueryException.
        // Any other value, including the 0 returned without a class, gets an atomic property.
        if (getImplementation() == Enum.IMPLEM_FESA && !propertyName.matches("[^#]+#.+")) {
            try {
                prop = new DeviceCompositeProperty(this, propertyName);
            } catch (BadQueryException ex) {
                prop = null;
            }
        } 
        else if (getImplementation() == Enum.IMPLEM_VIRTUAL) {
            if (propertyName.matches("[^#]+#.+"))
                prop = new DeviceAtomicProperty(this, propertyName, false);
            else {
                try {
                    prop = new DeviceCompositeProperty(this, propertyName);
                } catch (BadQueryException ex) {}
            }
        }
        else if (getImplementation() == Enum.IMPLEM_HARDWARE) {
            try {
                prop = new DeviceCompositeProperty(this, propertyName);
            } catch (BadQueryException ex) {
                prop = new DeviceAtomicProperty(this, propertyName, false);
            }
        } 
        else {
            prop = new DeviceAtomicProperty(this, propertyName, false);
        }
        // A null property arises only from a BadQueryException in the implementation 1 or 6
        // branches. It is reported the same way as an unimplemented property.
        if (prop == null || !prop.isImplemented())
            throw new NoSuchDataException("Property " + propertyName + " is not implemented for the device");
        return prop;
    }

    /**
     * Read a filter property defined in a concentrator class.
     *
     * @param propertyName String [optional] the name of the property.
     *
     * @return DeviceProperty, object containing the property data.
     */
    public DeviceAtomicProperty getFilterItem(String propertyName) throws NoSuchDataException {
        DeviceAtomicProperty prop = new DeviceAtomicProperty(this, propertyName, true);
        if (!prop.isImplemented()) {
            throw new NoSuchDataException("Property " + propertyName + " is not implemented for the device");
        }
        return prop;
    }

    /**
     * Read a simple property of the device of a device that is supposed to be simple (implementation = CMW).
     *
     * @param propertyName String [optional] the name of the property.
     *
     * @return DeviceProperty, object containing the property data.
     */
    public DeviceAtomicProperty getDeviceAtomicProperty(String propertyName) throws NoSuchDataException {
        try {
            // getDeviceProperty may return a composite property; the failed cast is reported as
            // NoSuchDataException.
            return (DeviceAtomicProperty) getDeviceProperty(propertyName);
        }// - Class cast exception
        catch (ClassCastException ex) {
            throw new NoSuchDataException(deviceName + "/" + propertyName + " is not an atomic property. ");
        }
    }

    /**
     * check if the property is composite and read the property (implementation = FESA or DIAMON)
     *
     * @param propertyName String [optional] the name of the property.
     *
     * @return DeviceProperty, object containing the property data.
     */
    public DeviceCompositeProperty getDeviceCompositeProperty(String propertyName) throws NoSuchDataException {
        try {
            return (DeviceCompositeProperty) getDeviceProperty(propertyName);
        }// - Class cast exception
        catch (ClassCastException ex) {
            throw new NoSuchDataException(deviceName + "/" + propertyName + " is not a composite property. ");
        }
    }

    /**
     * Get the status property name for this device. The status property is defined by the main inheritance line.
     *
     * @return String.
     */
    public String getStatusPropertyName() throws NoSuchDataException {
        return getControlDeviceClass().getStatusPropertyName();
    }

    /**
     * Get the control property name for this device. The control property is the first writable property of the main inheritance line.
     *
     * @return String.
     */
    public String getControlPropertyName() throws NoSuchDataException {
        return getControlDeviceClass().getControlPropertyName();
    }

    /**
     * See if a a property is a reset property of the device. The reset property is defined by the main inheritance line.
     *
     * @return String
     */
    public String getResetPropertyName() throws NoSuchDataException {
        return getControlDeviceClass().getResetPropertyName();
    }

    /**
     * Retrieve a parameter value if the parameter is followed with the NGM/Diamon variable name. The actual value is taken from the Inst_Var table or from a
     * hardware FEC.
     *
     * @param parameter well formatted parameter, starting with the special character <Code>#</Code> or <Code>*</Code>;
     *                  any other parameter is returned as it is.
     *
     * @return String.
     *
     * @throws TooManyValuesException
     */
    public String getParameterValue(String parameter) throws TooManyValuesException, NoSuchDataException, BadConnectionException {
        String param;
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("ControlDevice[" + deviceName + "]#getParameterValue(" + parameter + ")");
        }
        if (parameter == null || parameter.equals("")) {
            return "";
        }
        char chr = parameter.charAt(0);
        // - special characters
        String param0 = parameter.substring(1);
        param = param0;
        // The first character picks the source: '#' for a property value, '*' for a field or
        // variable value. Any other first character returns the parameter unchanged. Only
        // implementations 1 and 2 are handled; others fall through to "???". Example: "#AQNTRM" on
        // implementation 2 reads property AQNTRM. A lone "#" passes an empty name.
        if (chr == '#') { // -- call the method that retrieves the property value
            switch (getImplementation()) {
                case Enum.IMPLEM_FESA:
                    return getFesaPropertyValue(param);
                case Enum.IMPLEM_GM:
                    return getGmPropertyValue(param);
            }
        } else if (chr == '*') { // -- call the method that retrieves the field/variable value
            switch (getImplementation()) {
                case Enum.IMPLEM_FESA:
                    return special_FesaFieldValue(param);
                case Enum.IMPLEM_GM:
                    return special_GmVariableValue(param);
            }
        } else {
            return parameter;
        }
        return "???";
    }

    /* prepare functions for get GM R/A properties value */
    String getGmPropValFromDevices(String propName) {
        String val = null;
        // The names map to the derived columns as follows: AQNTRM to param2, CCVTRM to param3,
        // CCATRM to param4, STATRM to param5, MINV to param6, MAXV to param7 and UNITS to param8.
        // param1 is not read here. Any other name, or a null column, gives null, so the caller
        // moves on to Inst_Var.
        if (ControlDevice.AQNTRM.equals(propName)) {
            val = param2;
        } else if (ControlDevice.CCVTRM.equals(propName)) {
            val = param3;
        } else if (ControlDevice.CCATRM.equals(propName)) {
            val = param4;
        } else if (ControlDevice.STATRM.equals(propName)) {
            val = param5;
        } else if (ControlDevice.MINV.equals(propName)) {
            val = param6;
        } else if (ControlDevice.MAXV.equals(propName)) {
            val = param7;
        }

        else if (ControlDevice.UNITS.equals(propName))
            val = param8;
        return val;
    }

    private String getGmPropValFromInstval(String propName) throws BadConnectionException {
        String val = null;
        try {
            CodirFacadeImpl facade = new CodirFacadeImpl();
            // This takes two lookups: the class maps the property name to a variable name, then
            // that variable is read for this deviceId. A missing mapping or row gives null, not an
            // exception. DataAccessException becomes BadConnectionException, keeping only the
            // message.
            PropertyVarnameTO varNameTO = facade.getPropertyVarname(deviceClassName, propName);
            InstVarTO instVarTO = varNameTO != null ? facade.getInstVar(deviceId, varNameTO.getVarName()) : null;
            val = instVarTO != null ? instVarTO.getValue() : null;
        } catch (DataAccessException ex) {
            throw new BadConnectionException(ex.getMessage());
        }
        return val;
    }

    String getGmPropValFromHardware(String propName) throws TooManyValuesException {
        String val = null;
        try {
            DeviceProperty deviceProperty = getDeviceProperty(propName);
            // Hardware is read only in three cases: the name ends in TRM (after trim, in any
            // case), the device is not cycle dependent, or this property is not. getDeviceProperty
            // runs first, so a property that does not resolve for this device ends in
            // TooManyValuesException, even for TRM names. For implementation 1, each
            // isCycleDependent call asks the service again.
            if (propName.trim().toUpperCase().endsWith("TRM") ||
                    !isCycleDependent() || (isCycleDependent() && deviceProperty != null && !deviceProperty.isCycleDependent())) {
                // -- the hardware access implementation is named by a system property
                if ((trmAccess == null) && (System.getProperty("dirservice.trmaccess") != null)) {
                    try {
                        Class<?> trmAccessClass = Class.forName(System.getProperty("dirservice.trmaccess"));
                        Constructor trmAccessConstructor = trmAccessClass.getConstructor((Class[]) null);
                        trmAccess = (TrmAccess) trmAccessConstructor.newInstance((Object[]) null);
                    } catch (Exception e) {
                    }
                }
                if (trmAccess != null) {
                    try {
                        val = trmAccess.getHardwareValue(deviceName, propName);
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug("HW: " + deviceId + "[" + propName + "]=" + val);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        } catch (NoSuchDataException e) {
        }
        // Every failure above is swallowed. A missing property, a failed hardware read and a null
        // value all end here as TooManyValuesException.
        if (val == null) {
            throw new TooManyValuesException("Property " + propName + " value not found for device " + deviceName);
        }
        return val;
    }

    /**
     * Retrieve an NGM/Diamon device Property, defined for some variety, from the device record, the Inst_Var table or from a hardware FEC.
     *
     * @param propName String, NGM/Diamon property name (as given in the NAME field in oracle table)
     *
     * @return String.
     *
     * @throws TooManyValuesException
     */
    String getGmPropertyValue(String propName) throws TooManyValuesException, BadConnectionException {
        String val;
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("ControlDevice#getGmPropertyValue(" + deviceClassName + "," + deviceId + "," + propName + ") ENTER");
        }
        // -- 1. Try variables defined in the device record.
        val = null;
        val = getGmPropValFromDevices(propName);
        if (val == null)
            // -- try to get value from instval
            val = getGmPropValFromInstval(propName);
        // -- try to read it from hardware
        if (val == null || val.equals("?"))
            val = getGmPropValFromHardware(propName);
        if (val != null && val.equals("?"))
            val = "";
        // -- Everything tried, still not found
        return val != null ? val : "";
    }

    /**
     * Retrieve a FESA device Property value, from the FESA field value or from a hardware FEC.
     *
     * @param propName String, FESA property name
     *
     * @return String.
     *
     * @throws TooManyValuesException
     */
    String getFesaPropertyValue(String propName) throws TooManyValuesException {
        String val = null;
        /*
         * If the field value is not accessible directly, try to read it from hardware
         */
        try {
            val = special_FesaFieldValue(propName);
        } catch (NoSuchDataException e) {
        }
        // A NoSuchDataException from the field lookup is swallowed so that hardware is tried next.
        // "?" also counts as missing, and a final "?" is returned as an empty string.
        if (val == null || val.equals("?"))
            val = getGmPropValFromHardware(propName);
        if (val != null && val.equals("?"))
            val = "";
        return val != null ? val : "";
    }

    /**
     * The method is being called from the Directory package to retrive the value of the "Read Only" type of parameter. This is a variable that needs to be
     * retrieved from a source (eg. Installation Data, Diamon, Device) and its value is read only.
     *
     * @param varname specific for each type of device
     *
     * @return the value of the Read Only variable for this device
     *
     * @exception NoSuchDataException , BadConnectionException
     */
    public String special_ro_value(String varname) throws NoSuchDataException, BadConnectionException {
        // Only implementation 2 (Inst_Var) and implementation 1 (FESA field) have read-only
        // values. Any other implementation gets a NoSuchDataException without a message.
        if (getImplementation() == Enum.IMPLEM_GM)
            return special_GmVariableValue(varname);
        else if (getImplementation() == Enum.IMPLEM_FESA)
            return special_FesaFieldValue(varname);
        throw new NoSuchDataException();
    }

    /**
     * Retrieve the value of the NGM/Diamon device Property from Inst_Var table.
     *
     * @param varname String, NGM/Diamon property name (as given in the NAME field in oracle table)
     *
     * @return String
     *
     * @throws NoSuchDataException and BadConnectionException
     */
    String special_GmVariableValue(String varname) throws NoSuchDataException, BadConnectionException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("ControlDevice#special_GmVariableValue(String) ENTER");
        }
        String val = null;
        try {
            InstVarTO instVar = new CodirFacadeImpl().getInstVar(deviceId, varname);
            val = instVar != null ? instVar.getValue() : null;
        } catch (DataAccessException ex) {
            throw new BadConnectionException(ex.getMessage());
        }
        if (val != null) {
            return val;
        }
        throw new NoSuchDataException("GM variable " + varname + " value not found for " + deviceName);
    }

    /**
     * Retrieve a FESA field value.
     *
     * @param fieldName variable to be read.
     *
     * @return String
     *
     * @throws NoSuchDataException
     */
    String special_FesaFieldValue(String fieldName) throws NoSuchDataException {
        String returnedFieldName = fieldName;
        // A name containing '#' is resolved through its atomic property to the underlying field
        // name. Other names, including null, go to the service unchanged. A null result becomes
        // NoSuchDataException, whose message keeps the name as given.
        if (fieldName != null && fieldName .indexOf('#') != -1) {
            DeviceAtomicProperty deviceAtomicProperty = getDeviceAtomicProperty(fieldName);
            returnedFieldName = deviceAtomicProperty.getFieldName();
        }
        String val = ServiceLocator.getService(ControlDeviceService.class).getFesaFieldValue(deviceName, returnedFieldName, installed_version);
        if (val != null)
            return  val;
        else
            throw new NoSuchDataException("FESA field " + fieldName + " value not found for " + deviceName);
    }
    
    public String special_mod_signal(String connector) throws NoSuchDataException {
        // param1 must hold a decimal integer. A null value or any other text makes parseInt throw
        // NumberFormatException.
        String val = ServiceLocator.getService(ControlDeviceService.class).getModSignal(connector,Integer.parseInt(param1));
        if(val != null) {
            return val;
        }
        throw new NoSuchDataException("Signal not found ");
    }
    
    /**
     * Collects fields one setter at a time and hands them to the ControlDevice constructor in
     * build(). The vector setters keep the given reference, but build() copies the elements, so
     * devices built from one builder do not share vectors.
     */
    public static class ControlDeviceBuilder {

        private String identifier;
        private String description;
        private String installed_version;
        private String deviceClassName;
        private String deviceName;
        private ControlDeviceClass cls;

        private int deviceId;
        private String accelName;
        private String timingSystem;
        private String fecName;
        private String serverName;
        private boolean needCycleType = false;
        private int gm_mbno;
        // -- Related devices.
        private boolean relationsInitialized = false;
        private int roleCount = 0;
        private Vector<String> roles = new Vector<String>();
        private Vector<String> relatedDevices = new Vector<String>();
        private Vector<Integer> relatedParams = new Vector<Integer>();

        private String param1, param2, param3, param4;
        private String param5, param6, param7, param8;

        public ControlDeviceBuilder() {
        }

        public void setInstalled_version(String installed_version) {
            this.installed_version = installed_version;
        }

        public void setDeviceClassName(String deviceClassName) {
            this.deviceClassName = deviceClassName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setCls(ControlDeviceClass cls) {
            this.cls = cls;
        }

        public void setDeviceId(int deviceId) {
            this.deviceId = deviceId;
        }

        public void setAccelName(String accelName) {
            this.accelName = accelName;
        }

        public void setTimingSystem(String timingSystem) {
            this.timingSystem = timingSystem;
        }

        public void setFecName(String fecName) {
            this.fecName = fecName;
        }

        public void setServerName(String serverName) {
            this.serverName = serverName;
        }

        public void setNeedCycleType(boolean needCycleType) {
            this.needCycleType = needCycleType;
        }

        public void setGm_mbno(int gm_mbno) {
            this.gm_mbno = gm_mbno;
        }

        /**
         * Set this only together with roles, relatedDevices, relatedParams and roleCount.
         * Otherwise the device reads relations from the service on first use.
         */
        public void setRelationsInitialized(boolean relationsInitialized) {
            this.relationsInitialized = relationsInitialized;
        }

        public void setRoleCount(int roleCount) {
            this.roleCount = roleCount;
        }

        public void setRoles(Vector<String> roles) {
            this.roles = roles;
        }

        public void setRelatedDevices(Vector<String> relatedDevices) {
            this.relatedDevices = relatedDevices;
        }

        public void setRelatedParams(Vector<Integer> relatedParams) {
            this.relatedParams = relatedParams;
        }

        public void setParam1(String param1) {
            this.param1 = param1;
        }

        public void setParam2(String param2) {
            this.param2 = param2;
        }

        public void setParam3(String param3) {
            this.param3 = param3;
        }

        public void setParam4(String param4) {
            this.param4 = param4;
        }

        public void setParam5(String param5) {
            this.param5 = param5;
        }

        public void setParam6(String param6) {
            this.param6 = param6;
        }

        public void setParam7(String param7) {
            this.param7 = param7;
        }

        public void setParam8(String param8) {
            this.param8 = param8;
        }

        public ControlDevice build() {
            return new ControlDevice(this);
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        public void setDescription(String description) {
            this.description = description;
        }

    }


}

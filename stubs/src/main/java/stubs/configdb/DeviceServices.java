/*
 * Stand-in for the configuration database server: the device directory services (devices, classes,
 * properties, instance variables, accelerators) over the H2 tables. Methods no job of the client
 * calls throw UnsupportedOperationException.
 */
package stubs.configdb;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.jdbc.core.JdbcTemplate;

import cern.configdb.codir.Accelerator;
import cern.configdb.codir.ControlDevice;
import cern.configdb.codir.ControlDeviceClass;
import cern.configdb.codir.ControlDeviceRelations;
import cern.configdb.codir.NoSuchDataException;
import cern.configdb.codir.Property;
import cern.configdb.codir.domain.GMPropertyTO;
import cern.configdb.codir.domain.HWPropertyTO;
import cern.configdb.codir.domain.InstVarTO;
import cern.configdb.codir.domain.PropertyVarnameTO;
import cern.configdb.codir.domain.VirtualPropertyFieldTO;
import cern.configdb.codir.domain.VirtualPropertyTO;
import cern.configdb.service.AcceleratorService;
import cern.configdb.service.CodirFacadeService;
import cern.configdb.service.ControlDeviceClassService;
import cern.configdb.service.ControlDeviceService;
import cern.configdb.service.DevicePropertyService;

/**
 * Answers device directory lookups by querying H2 tables through the inherited JdbcTemplate
 * helpers and building ControlDevice, ControlDeviceClass, Property, Accelerator and relation
 * objects from the rows; the other interface methods are left unsupported. Each method handles an
 * empty result its own way: getControlDevice, getAcceleratorByName and the single-value lookups
 * give null, name lists that must not be empty throw NoSuchDataException, and class and PPM
 * lookups throw the notFound exception. getControlDeviceClassHighestVersion compares the
 * dot-separated parts of each version as integers, so "1.10" ranks above "1.9".
 */
class DeviceServices extends ConfigdbData implements ControlDeviceService, ControlDeviceClassService,
        DevicePropertyService, CodirFacadeService, AcceleratorService {

    DeviceServices(JdbcTemplate jdbc) {
        super(jdbc);
    }

    // --- ControlDeviceService: callers pass a WHERE fragment and ORDER BY columns.

    @Override
    public String[] getDeviceNames(String where, String order) throws NoSuchDataException {
        return Arrays.stream(devices(where, order)).map(ControlDevice::getDeviceName).toArray(String[]::new);
    }

    @Override
    public ControlDevice[] getControlDevices(String where, String order) throws NoSuchDataException {
        return devices(where, order);
    }

    @Override
    public ControlDevice getControlDevice(String name) {
        try {
            return devices("devicename = ?", null, name)[0];
        } catch (NoSuchDataException e) {
            return null;
        }
    }

    /** Called with (device, field, class version). */
    @Override
    public String getFesaFieldValue(String deviceName, String fieldName, String classVersion) {
        return first(jdbc.queryForList("SELECT var_value FROM inst_var JOIN devices USING (device_id)"
                + " WHERE devicename = ? AND name = ? AND install_classversion = ?", String.class,
                deviceName, fieldName, classVersion));
    }

    @Override
    public String getModSignal(String propertyName, int flag) {
        throw unsupported();
    }

    /** Called with (implementation, class, version): every property of the class but its filter items. */
    @Override
    public String[] getDevicePropertyNames(short implementation, String className, String version) throws NoSuchDataException {
        String[] names = names("SELECT property_name FROM class_properties WHERE cls_name = ? AND version = ?"
                + " AND filter_item = 0 ORDER BY seqno, property_name", className, version);
        if (names.length == 0) {
            throw new NoSuchDataException("No properties for class " + className + " " + version);
        }
        return names;
    }

    @Override
    public String getDeviceNameByClassnameAndMemberNumber(String parameterName, int array_1d_idx) {
        throw unsupported();
    }

    @Override
    public String getAssociatedProperty(String propertyName, String codCacheQuery) {
        throw unsupported();
    }

    @Override
    public String[] getMetaProperties(String className, String all) {
        throw unsupported();
    }

    @Override
    public String[] getAlarmIDs(String string, int array_0d_idx) {
        throw unsupported();
    }

    @Override
    public boolean isPPM(String deviceName) {
        throw unsupported();
    }

    @Override
    public boolean isFesaDeviceCycleDependent(String deviceName) {
        Integer ppm = first(jdbc.queryForList("SELECT ppmflag FROM devices WHERE devicename = ?", Integer.class, deviceName));
        if (ppm == null) {
            throw notFound("Device " + deviceName + " not found");
        }
        return ppm == 1;
    }

    @Override
    public String getReferenceImplementation(String deviceName) {
        throw unsupported();
    }

    /** Called with the device name; roles come in runs, as ControlDevice.getRoles expects. */
    @Override
    public ControlDeviceRelations getControlDeviceRelations(String deviceName) {
        ControlDeviceRelations relations = new ControlDeviceRelations();
        for (Map<String, Object> row : jdbc.queryForList("SELECT role, related_device, param FROM device_relations"
                + " WHERE devicename = ? ORDER BY role, seqno", deviceName)) {
            relations.addRole((String) row.get("ROLE"));
            relations.addRelatedDevice((String) row.get("RELATED_DEVICE"));
            relations.addRelatedParams(((Number) row.get("PARAM")).intValue());
        }
        relations.setRoleCount((int) relations.getRoles().stream().distinct().count());
        return relations;
    }

    // --- ControlDeviceClassService

    /** Called with (class, version). */
    @Override
    public ControlDeviceClass getControlDeviceClass(String className, String version) {
        ControlDeviceClass cls = deviceClass(className, version);
        if (cls == null) {
            throw notFound("Class " + className + " " + version + " not found");
        }
        return cls;
    }

    @Override
    public String[] getDeviceClassNamesByFec(String fecName) throws NoSuchDataException {
        String[] names = names("SELECT DISTINCT classname FROM devices WHERE fecname = ? ORDER BY classname", fecName);
        if (names.length == 0) {
            throw new NoSuchDataException("No classes on " + fecName);
        }
        return names;
    }

    /** Called with a WHERE fragment on device_classes. */
    @Override
    public String[] getControlDeviceClassNames(String where) throws NoSuchDataException {
        String[] names = names("SELECT DISTINCT cls_name FROM device_classes"
                + (blank(where) ? "" : " WHERE " + where) + " ORDER BY cls_name");
        if (names.length == 0) {
            throw new NoSuchDataException("No classes for " + where);
        }
        return names;
    }

    /** Called with the class name. */
    @Override
    public ControlDeviceClass getControlDeviceClassHighestVersion(String className) {
        String version = jdbc.queryForList("SELECT version FROM device_classes WHERE cls_name = ?", String.class, className)
                .stream().max((a, b) -> Arrays.compare(numbers(a), numbers(b)))
                .orElseThrow(() -> notFound("Class " + className + " not found"));
        return deviceClass(className, version);
    }

    private static int[] numbers(String version) {
        return Arrays.stream(version.split("\\.")).mapToInt(Integer::parseInt).toArray();
    }

    /** Called with (class, version, implementation, property, filter item?, composite?). */
    @Override
    public Property getClassProperty(String className, String version, short implementation, String propertyName,
            boolean filterItem, boolean composite) throws NoSuchDataException {
        Property.PropertyBuilder builder = first(rows(Property.PropertyBuilder.class, "SELECT * FROM class_properties"
                + " WHERE cls_name = ? AND version = ? AND property_name = ? AND filter_item = ?",
                className, version, propertyName, filterItem ? 1 : 0));
        if (builder == null) {
            throw new NoSuchDataException("Property " + propertyName + " not found for class " + className);
        }
        builder.setImplementation(implementation);
        return builder.build();
    }

    @Override
    public List<String> getClassNames(String propertyName) {
        throw unsupported();
    }

    @Override
    public Set<String> getAllClassVersions(String classFilter) {
        throw unsupported();
    }

    // --- DevicePropertyService

    @Override
    public Map<String, Integer> getGmPropertyNumbers() {
        throw unsupported();
    }

    @Override
    public int getGmPropertyNumber(String propertyId) {
        throw unsupported();
    }

    /** Called with (labels?, implementation, class, version, property): the fields of a composite property. */
    @Override
    public String[] getComposition(boolean labels, short implementation, String className, String version,
            String propertyName) throws NoSuchDataException {
        String[] names = names("SELECT " + (labels ? "NVL(description, property_name)" : "property_name")
                + " FROM class_properties WHERE cls_name = ? AND version = ? AND parent_name = ? AND filter_item = 0"
                + " ORDER BY seqno", className, version, propertyName);
        if (names.length == 0) {
            throw new NoSuchDataException("Property " + propertyName + " of " + className + " is not composite");
        }
        return names;
    }

    /** Called with (false, true, class, version, property): the filter items of a composite property. */
    @Override
    public String[] getFilterItems(boolean propertyFields, boolean propertyValues, String className, String version,
            String propertyName) {
        return names("SELECT property_name FROM class_properties WHERE cls_name = ? AND version = ?"
                + " AND parent_name = ? AND filter_item = 1 ORDER BY seqno", className, version, propertyName);
    }

    // --- CodirFacadeService

    /** Called with (class, property). */
    @Override
    public PropertyVarnameTO getPropertyVarname(String className, String propertyName) {
        return first(rows(PropertyVarnameTO.class, "SELECT var_name FROM prop_varnames WHERE cls_name = ? AND property_name = ?",
                className, propertyName));
    }

    @Override
    public InstVarTO getInstVar(int deviceId, String varName) {
        return first(rows(InstVarTO.class, "SELECT var_value AS \"VALUE\" FROM inst_var WHERE device_id = ? AND name = ?",
                deviceId, varName));
    }

    @Override
    public Set<PropertyVarnameTO> getPropertyVarnames(String property) {
        throw unsupported();
    }

    @Override
    public Set<InstVarTO> getInstVars(String codirClass) {
        throw unsupported();
    }

    @Override
    public GMPropertyTO getSingleGMProperty(String propertyId, String propertyName) {
        throw unsupported();
    }

    @Override
    public GMPropertyTO[] getGMPropertyByWorkingSetName(String workingSetName) {
        throw unsupported();
    }

    @Override
    public VirtualPropertyTO getVitualProperty(String propertyName, String deviceName) {
        throw unsupported();
    }

    @Override
    public VirtualPropertyFieldTO getVirtualPropertyField(String propertyId, String fieldName, String deviceName) {
        throw unsupported();
    }

    @Override
    public Set<String> getFields(String propertyName, String deviceName) {
        throw unsupported();
    }

    @Override
    public HWPropertyTO getSingleHardwareProperty(String propertyId, String propertyName) {
        throw unsupported();
    }

    @Override
    public VirtualPropertyTO getVirtualProperty(String propertyName, String codCacheQuery) {
        throw unsupported();
    }

    @Override
    public VirtualPropertyFieldTO getVirtualProperty(String deviceName, String propertyName, String string) {
        throw unsupported();
    }

    // --- AcceleratorService

    @Override
    public Accelerator getAcceleratorByName(String name) {
        Accelerator.AcceleratorBuilder builder = first(rows(Accelerator.AcceleratorBuilder.class,
                "SELECT accelerator_name, timing_system, description FROM accelerators WHERE accelerator_name = ?", name));
        return builder == null ? null : builder.build();
    }

    @Override
    public String[] getAcceleratorNames(boolean withTestDB) {
        return names("SELECT accelerator_name FROM accelerators" + (withTestDB ? "" : " WHERE test_db = 0")
                + " ORDER BY accelerator_name");
    }

    @Override
    public String[] getFecNames(String acceleratorName) {
        return names("SELECT DISTINCT fecname FROM devices WHERE accelerator = ? ORDER BY fecname", acceleratorName);
    }
}

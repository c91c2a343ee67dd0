/*
 * Stand-in for the configuration database server: the data access shared by its services. Rows of
 * the H2 tables (schema.sql) are mapped onto the client's builders by column name.
 */
package stubs.configdb;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

import cern.configdb.codir.ControlDevice;
import cern.configdb.codir.ControlDeviceClass;
import cern.configdb.codir.MetaProperty;
import cern.configdb.codir.NoSuchDataException;

abstract class ConfigdbData {

    /** Devices joined to their installed class, which callers' WHERE fragments name installed_version. */
    private static final String DEVICES = "SELECT device_id, devicename AS device_name, classname AS device_class_name,"
            + " install_classversion AS installed_version, accelerator AS accel_name, timingdom AS timing_system,"
            + " devices.description, fecname AS fec_name, servername AS server_name, ppmflag AS need_cycle_type,"
            + " mbno AS gm_mbno, derived1 AS param1, derived2 AS param2, derived3 AS param3, derived4 AS param4,"
            + " derived5 AS param5, derived6 AS param6, derived7 AS param7, derived8 AS param8,"
            + " 'ControlDevice/' || devicename AS identifier FROM devices JOIN device_classes installed_version"
            + " ON installed_version.cls_name = devices.classname AND installed_version.version = devices.install_classversion";

    final JdbcTemplate jdbc;

    ConfigdbData(JdbcTemplate jdbc) {
        this.jdbc = jdbc;
    }

    /** Maps each row onto a new bean (a builder) through the setters named like its columns. */
    <T> List<T> rows(Class<T> beanClass, String sql, Object... args) {
        BeanPropertyRowMapper<T> mapper = new BeanPropertyRowMapper<>(beanClass);
        mapper.setPrimitivesDefaultedForNullValue(true);
        return jdbc.query(sql, mapper, args);
    }

    String[] names(String sql, Object... args) {
        return jdbc.queryForList(sql, String.class, args).toArray(new String[0]);
    }

    /** Appends " AND condition" with its value as parameter, unless the value is null (any). */
    static void and(StringBuilder sql, List<Object> args, String condition, Object value) {
        if (value != null) {
            sql.append(" AND ").append(condition);
            args.add(value);
        }
    }

    static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    /** Missing data for a method that declares no NoSuchDataException, in the form the client maps. */
    static RuntimeException notFound(String message) {
        return new RuntimeException(message, new NoSuchDataException(message));
    }

    static UnsupportedOperationException unsupported() {
        return new UnsupportedOperationException("not served by the configdb stand-in");
    }

    /**
     * The devices that satisfy a caller's WHERE fragment, ordered by the caller's columns (by
     * name if none), each with its class.
     */
    ControlDevice[] devices(String where, String order, Object... args) throws NoSuchDataException {
        String sql = DEVICES + (blank(where) ? "" : " WHERE " + where)
                + " ORDER BY " + (blank(order) ? "devicename" : order);
        List<ControlDevice.ControlDeviceBuilder> builders = rows(ControlDevice.ControlDeviceBuilder.class, sql, args);
        if (builders.isEmpty()) {
            throw new NoSuchDataException("No devices found for " + where);
        }
        Map<String, ControlDeviceClass> classes = new HashMap<>();
        ControlDevice[] devices = new ControlDevice[builders.size()];
        for (int i = 0; i < devices.length; i++) {
            ControlDevice bare = builders.get(i).build();
            String name = bare.getDeviceClassName();
            String version = bare.getDeviceClassVersionString();
            builders.get(i).setCls(classes.computeIfAbsent(name + "#" + version, k -> deviceClass(name, version)));
            devices[i] = builders.get(i).build();
        }
        return devices;
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * A class with its meta properties, or null. The version matches as written or with its dots
     * removed, the form of the deprecated int versions ("1.2" as 12).
     */
    ControlDeviceClass deviceClass(String name, String version) {
        ControlDeviceClass.ControlDeviceClassBuilder builder = first(rows(ControlDeviceClass.ControlDeviceClassBuilder.class,
                "SELECT cls_name AS device_class_name, version AS device_class_version, category, control_domain,"
                        + " extends_cls, implements_cls, super_classes, alarms, ppm,"
                        + " CASE WHEN category IN ('GM', 'CV') THEN 1 ELSE 0 END AS gm,"
                        + " CASE WHEN category = 'FESA' THEN 1 ELSE 0 END AS fesa,"
                        + " 'ControlDeviceClass/' || cls_name AS identitfier"
                        + " FROM device_classes WHERE cls_name = ? AND (version = ? OR REPLACE(version, '.', '') = ?)",
                name, version, version));
        if (builder == null) {
            return null;
        }
        MetaProperty[] metaProps = rows(MetaProperty.MetaPropertyBuilder.class,
                "SELECT * FROM meta_properties WHERE class_name = ? AND (class_version = ? OR REPLACE(class_version, '.', '') = ?)"
                        + " ORDER BY seqno", name, version, version)
                .stream().map(MetaProperty.MetaPropertyBuilder::build).toArray(MetaProperty[]::new);
        HashMap<String, MetaProperty> byProperty = new HashMap<>();
        HashMap<String, MetaProperty> byMetaProperty = new HashMap<>();
        for (MetaProperty metaProp : metaProps) {
            byProperty.put(metaProp.getPropertyName(), metaProp);
            byMetaProperty.put(metaProp.getMetaPropertyName(), metaProp);
        }
        builder.setMetaProps(metaProps);
        builder.setMetaPropertiesFound(metaProps.length > 0);
        builder.setMetaPropsByPropName(byProperty);
        builder.setMetaPropsByMetaPropName(byMetaProperty);
        return builder.build();
    }
}

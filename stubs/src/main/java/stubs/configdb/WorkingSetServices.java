/*
 * Stand-in for the configuration database server: working sets, reference parameters, reference and
 * archive values and archive descriptions over the H2 tables. Values are stored as serialized Java
 * objects, so they are read back with the type they were written with. Methods no job of the client
 * calls throw UnsupportedOperationException.
 */
package stubs.configdb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.SerializationUtils;

import cern.configdb.codir.ControlDevice;
import cern.configdb.codir.NoSuchDataException;
import cern.configdb.codir.WorkSet;
import cern.configdb.codir.domain.ReferenceParameterTO;
import cern.configdb.codir.refdata.ArchiveDescription;
import cern.configdb.service.ArchiveDescriptionService;
import cern.configdb.service.ReferenceParameterService;
import cern.configdb.service.RefDataService;
import cern.configdb.service.WorkingSetService;

class WorkingSetServices extends ConfigdbData implements WorkingSetService, ReferenceParameterService, RefDataService,
        ArchiveDescriptionService {

    private static final String ARCHIVES = "SELECT archive_id AS archiveid, name, description, pls_user, accelerator,"
            + " TO_CHAR(create_date, 'YYYY-MM-DD HH24:MI:SS') AS create_date,"
            + " TO_CHAR(modif_date, 'YYYY-MM-DD HH24:MI:SS') AS modif_date, prot AS \"PROTECTED\" FROM archives";

    WorkingSetServices(JdbcTemplate jdbc) {
        super(jdbc);
    }

    // --- WorkingSetService

    /** Called with a LIKE pattern. */
    @Override
    public String[] getWorkingSetNames(String pattern) {
        return names("SELECT wset_name FROM working_sets WHERE wset_name LIKE ? ORDER BY wset_name", pattern);
    }

    @Override
    public WorkSet getWorkingSet(String name) {
        WorkSet.WorkingSetBuilder builder = first(rows(WorkSet.WorkingSetBuilder.class,
                "SELECT wset_name, wset_no, description FROM working_sets WHERE wset_name = ?", name));
        if (builder == null) {
            return null;
        }
        for (Map<String, Object> group : jdbc.queryForList("SELECT group_id, cls_name, version, title, description"
                + " FROM wset_groups WHERE wset_name = ? ORDER BY group_id", name)) {
            int groupId = ((Number) group.get("GROUP_ID")).intValue();
            List<ControlDevice> devices;
            try {
                devices = Arrays.asList(devices("devicename IN (SELECT devicename FROM wset_devices"
                        + " WHERE wset_name = ? AND group_id = ?)", null, name, groupId));
            } catch (NoSuchDataException e) {
                devices = List.of();
            }
            builder.addDeviceGroups(groupId, (String) group.get("CLS_NAME"), (String) group.get("VERSION"),
                    (String) group.get("TITLE"), (String) group.get("DESCRIPTION"), devices);
        }
        return builder.build();
    }

    /** Called with (operational configuration, process names or null for all, savable only). */
    @Override
    public String[] getWorkSetsByProcesses(String opConfig, String[] processNames, boolean savableOnly) {
        StringBuilder sql = new StringBuilder("SELECT DISTINCT wset_name FROM op_worksets WHERE opconfig = ?");
        List<Object> args = new ArrayList<>(List.of(opConfig));
        and(sql, args, "process_name = ANY(?)", processNames == null || processNames.length == 0 ? null : processNames);
        and(sql, args, "save_flag = ?", savableOnly ? 1 : null);
        return names(sql + " ORDER BY wset_name", args.toArray());
    }

    @Override
    public String[] getDeviceNamesByWorkingSet(String[] workingSetNames) {
        return names("SELECT DISTINCT devicename FROM wset_devices WHERE wset_name = ANY(?) ORDER BY devicename",
                (Object) workingSetNames);
    }

    /** Called with a device name. */
    @Override
    public String[] getWorkSetNamesForDevice(String deviceName) {
        return names("SELECT DISTINCT wset_name FROM wset_devices WHERE devicename = ? ORDER BY wset_name", deviceName);
    }

    @Override
    public String[] getWorkingSetNamesForDSC(String name) {
        throw unsupported();
    }

    @Override
    public String[] getWorkSetNamesForOpConfig(String opConfig) {
        throw unsupported();
    }

    // --- ReferenceParameterService

    /**
     * Called with (working sets, restorable only, PPM flag). The reference parameters of a device
     * are its savable meta properties; restorable ones can also be controlled. A PPM flag "Y"
     * selects the PPM ones, any other the others, null both. Names read "device/property".
     */
    @Override
    public Set<String> getReferenceParameters(String[] workSetNames, boolean restorableOnly, String ppmFlag) {
        StringBuilder sql = new StringBuilder("SELECT d.devicename || '/' || m.property FROM wset_devices w"
                + " JOIN devices d ON d.devicename = w.devicename"
                + " JOIN meta_properties m ON m.class_name = d.classname AND m.class_version = d.install_classversion"
                + " WHERE w.wset_name = ANY(?) AND m.save_flag = 1");
        List<Object> args = new ArrayList<>(List.of((Object) workSetNames));
        and(sql, args, "m.control_flag = ?", restorableOnly ? 1 : null);
        and(sql, args, "m.ppm_flag = ?", ppmFlag == null ? null : "Y".equalsIgnoreCase(ppmFlag) ? 1 : 0);
        return new HashSet<>(jdbc.queryForList(sql.toString(), String.class, args.toArray()));
    }

    /** Called with (accelerator, user line): the parameters holding a reference in that user line. */
    @Override
    public Set<ReferenceParameterTO> getReferenceParameters(String accelerator, int userLine) {
        return new HashSet<>(rows(ReferenceParameterTO.class, "SELECT v.devicename AS device_name, v.property AS parameter_name"
                + " FROM stored_values v JOIN devices d ON d.devicename = v.devicename"
                + " WHERE v.kind = 'REF' AND v.key_no = ? AND d.accelerator = ?", userLine, accelerator));
    }

    // --- RefDataService: reference values are keyed by (user line, device, property).

    /** Called with an accelerator name. */
    @Override
    public String readRefDate(String accelerator) {
        return first(jdbc.queryForList("SELECT TO_CHAR(updated, 'YYYY-MM-DD HH24:MI:SS') FROM ref_dates WHERE accelerator = ?",
                String.class, accelerator));
    }

    @Override
    public Object readReferenceValue(int userLine, String deviceName, String property) throws NoSuchDataException {
        return readValue("REF", userLine, deviceName, property);
    }

    /** The last argument asks to update the reference date of the device's accelerator. */
    @Override
    public void writeReferenceValue(int userLine, String deviceName, String property, Object value, boolean updateDate)
            throws NoSuchDataException {
        if (jdbc.queryForList("SELECT devicename FROM devices WHERE devicename = ?", String.class, deviceName).isEmpty()) {
            throw new NoSuchDataException("Device " + deviceName + " not found");
        }
        write("REF", userLine, deviceName, property, value);
        if (updateDate) {
            jdbc.update("MERGE INTO ref_dates KEY (accelerator) SELECT accelerator, SYSDATE FROM devices WHERE devicename = ?",
                    deviceName);
        }
    }

    /** Called with (reference id, items, values). */
    @Override
    public void writeValues(int referenceId, String[] items, Object[] values) {
        for (int i = 0; i < items.length; i++) {
            write("ITEM", referenceId, items[i], "-", values[i]);
        }
    }

    /** Values in the order of the items; null for an item without a value. */
    @Override
    public Object[] readValues(int referenceId, String[] items) {
        return Arrays.stream(items).map(item -> read("ITEM", referenceId, item, "-")).toArray();
    }

    @Override
    public Object readArchiveValue(int archiveId, String deviceName, String property) throws NoSuchDataException {
        return readValue("ARCH", archiveId, deviceName, property);
    }

    /** The last argument asks to update the modification date of the archive. */
    @Override
    public void writeArchiveValue(int archiveId, String deviceName, String property, Object value, boolean updateDate) {
        if (getArchiveDescription(archiveId) == null) {
            throw notFound("Archive " + archiveId + " not found");
        }
        write("ARCH", archiveId, deviceName, property, value);
        if (updateDate) {
            jdbc.update("UPDATE archives SET modif_date = SYSDATE WHERE archive_id = ?", archiveId);
        }
    }

    private Object readValue(String kind, int key, String deviceName, String property) throws NoSuchDataException {
        Object value = read(kind, key, deviceName, property);
        if (value == null) {
            throw new NoSuchDataException("No value of " + deviceName + "/" + property + " in " + kind + " " + key);
        }
        return value;
    }

    private Object read(String kind, int key, String deviceName, String property) {
        byte[] bytes = first(jdbc.queryForList("SELECT val FROM stored_values WHERE kind = ? AND key_no = ?"
                + " AND devicename = ? AND property = ?", byte[].class, kind, key, deviceName, property));
        return bytes == null ? null : SerializationUtils.deserialize(bytes);
    }

    private void write(String kind, int key, String deviceName, String property, Object value) {
        jdbc.update("MERGE INTO stored_values KEY (kind, key_no, devicename, property) VALUES (?, ?, ?, ?, ?)",
                kind, key, deviceName, property, SerializationUtils.serialize(value));
    }

    // --- ArchiveDescriptionService

    /** Called with an accelerator name. */
    @Override
    public ArchiveDescription[] getArchiveDescriptions(String accelerator) {
        return rows(ArchiveDescription.class, ARCHIVES + " WHERE accelerator = ? ORDER BY archive_id", accelerator)
                .toArray(new ArchiveDescription[0]);
    }

    @Override
    public ArchiveDescription getArchiveDescription(int archiveId) {
        return first(rows(ArchiveDescription.class, ARCHIVES + " WHERE archive_id = ?", archiveId));
    }

    /** Called with (accelerator, PLS user, name, description, protected). */
    @Override
    public int createArchive(String accelerator, String plsUser, String name, String description, boolean prot) {
        int archiveId = jdbc.queryForObject("SELECT archive_seq.NEXTVAL FROM DUAL", Integer.class);
        jdbc.update("INSERT INTO archives (archive_id, name, description, pls_user, accelerator, prot) VALUES (?, ?, ?, ?, ?, ?)",
                archiveId, name, description, plsUser, accelerator, prot ? 1 : 0);
        return archiveId;
    }

    @Override
    public void deleteArchive(int archiveId) {
        deleteArchiveData(archiveId);
        jdbc.update("DELETE FROM archives WHERE archive_id = ?", archiveId);
    }

    @Override
    public String[] getDevicePropertyNames(int archiveId) {
        return names("SELECT devicename || '/' || property FROM stored_values WHERE kind = 'ARCH' AND key_no = ?"
                + " ORDER BY devicename, property", archiveId);
    }

    /** Called with (name, description, protected, archive id). */
    @Override
    public void updateArchiveDescription(String name, String description, boolean prot, int archiveId) {
        if (jdbc.update("UPDATE archives SET name = ?, description = ?, prot = ?, modif_date = SYSDATE WHERE archive_id = ?",
                name, description, prot ? 1 : 0, archiveId) == 0) {
            throw notFound("Archive " + archiveId + " not found");
        }
    }

    /** Called with (PLS user, description, archive id): the archive gets the new user and text, and loses its data. */
    @Override
    public void resetArchiveDescription(String plsUser, String description, int archiveId) {
        if (jdbc.update("UPDATE archives SET pls_user = ?, description = ?, modif_date = SYSDATE WHERE archive_id = ?",
                plsUser, description, archiveId) == 0) {
            throw notFound("Archive " + archiveId + " not found");
        }
        deleteArchiveData(archiveId);
    }

    /** Called by ArchiveDescription.deleteArchiveData with its setting group, taken as the archive id. */
    @Override
    public void deleteArchiveData(int archiveId) {
        jdbc.update("DELETE FROM stored_values WHERE kind = 'ARCH' AND key_no = ?", archiveId);
    }
}

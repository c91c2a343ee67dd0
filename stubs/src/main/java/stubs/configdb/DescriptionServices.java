/*
 * Stand-in for the configuration database server: meta property names, bit pattern definitions,
 * device messages and alarm texts over the H2 tables. Methods no job of the client calls throw
 * UnsupportedOperationException.
 */
package stubs.configdb;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

import cern.configdb.codir.BitPatternDefinition;
import cern.configdb.codir.DeviceMessage;
import cern.configdb.codir.MetaProperty;
import cern.configdb.codir.NoSuchDataException;
import cern.configdb.codir.abdata.Alarms;
import cern.configdb.service.AlarmsService;
import cern.configdb.service.BitPatternDefinitionService;
import cern.configdb.service.DeviceMessageService;
import cern.configdb.service.MetaPropertyService;

class DescriptionServices extends ConfigdbData implements MetaPropertyService, BitPatternDefinitionService,
        DeviceMessageService, AlarmsService {

    DescriptionServices(JdbcTemplate jdbc) {
        super(jdbc);
    }

    @Override
    public MetaProperty[] getMetaProperties(String className, String metaPropertyName) {
        throw unsupported();
    }

    /** Called with (class, version). */
    @Override
    public String[] getMetaPropertyNames(String className, String version) {
        return names("SELECT meta_property FROM meta_properties WHERE class_name = ? AND class_version = ? ORDER BY seqno",
                className, version);
    }

    @Override
    public BitPatternDefinition getBitPatternDefinition(String phase, String context, String fieldMnemonic) {
        throw unsupported();
    }

    /**
     * Called with (class, version, property, treatment code). Definitions are kept per class and
     * property for all versions; rows stored for treatment code -1 serve codes without rows of
     * their own.
     */
    @Override
    public BitPatternDefinition getBitPatternDefinition(String className, String version, String propertyName, int trm)
            throws NoSuchDataException {
        String sql = "SELECT group_no, label, mask, bit_value, priority FROM bit_patterns"
                + " WHERE class_name = ? AND property_name = ? AND trm = ? ORDER BY row_no";
        List<Map<String, Object>> rows = jdbc.queryForList(sql, className, propertyName, trm);
        if (rows.isEmpty()) {
            rows = jdbc.queryForList(sql, className, propertyName, -1);
        }
        if (rows.isEmpty()) {
            throw new NoSuchDataException("No bit pattern for " + className + "/" + propertyName + "/" + trm);
        }
        int n = rows.size();
        int[] groupNos = new int[n];
        String[] labels = new String[n];
        long[] masks = new long[n];
        long[] values = new long[n];
        short[] priorities = new short[n];
        for (int i = 0; i < n; i++) {
            Map<String, Object> row = rows.get(i);
            groupNos[i] = ((Number) row.get("GROUP_NO")).intValue();
            labels[i] = (String) row.get("LABEL");
            masks[i] = ((Number) row.get("MASK")).longValue();
            values[i] = ((Number) row.get("BIT_VALUE")).longValue();
            priorities[i] = ((Number) row.get("PRIORITY")).shortValue();
        }
        BitPatternDefinition.BitPatternDefinitionBuilder builder = new BitPatternDefinition.BitPatternDefinitionBuilder();
        builder.setClassName(className);
        builder.setPropertyName(propertyName);
        builder.setTrm(trm);
        builder.setGroupNos(groupNos);
        builder.setLabels(labels);
        builder.setMasks(masks);
        builder.setValues(values);
        builder.setPriorities(priorities);
        return builder.build();
    }

    /** Called with (message level, message number). */
    @Override
    public DeviceMessage getDeviceMessage(int level, int messno) {
        DeviceMessage.DeviceMessageBuilder builder = first(rows(DeviceMessage.DeviceMessageBuilder.class,
                "SELECT msg_level AS \"LEVEL\", messno, label, category, long_length, description FROM device_messages"
                        + " WHERE msg_level = ? AND messno = ?", level, messno));
        return builder == null ? null : builder.build();
    }

    /** Called with the whole alarm code, which holds the alarm id. */
    @Override
    public String getAlarmMessage(int alarmCode) {
        return first(jdbc.queryForList("SELECT message FROM alarm_messages WHERE alarm_id = ?", String.class,
                Alarms.getAlarmID(alarmCode)));
    }

    /** Called with an alarm category. */
    @Override
    public String getAlarmCategoryLabel(int category) {
        return first(jdbc.queryForList("SELECT label FROM alarm_categories WHERE category = ?", String.class, category));
    }

    /** Called with an alarm category. */
    @Override
    public String getAlarmCategoryDescription(int category) {
        return first(jdbc.queryForList("SELECT description FROM alarm_categories WHERE category = ?", String.class, category));
    }
}

package cern.configdb.codir.abdata;

import cern.configdb.ServiceLocator;
import cern.configdb.service.AlarmsService;

public class Alarms {

    public static boolean isOK(int alarmCode) {
        return getAlarmCategory(alarmCode) < 2;
    }

    public static boolean isWARNING(int alarmCode) {
        return getAlarmCategory(alarmCode) == 2;
    }

    public static boolean isFAULT(int alarmCode) {
        return getAlarmCategory(alarmCode) > 2;
    }

    public static boolean isMaskedAlarm(int alarmCode) {
        return ((alarmCode >> 30) & 1) == 1;
    }

    public static boolean isAknowledgedAlarm(int alarmCode) {
        return ((alarmCode >> 28) & 1) == 1;
    }

    public static int getAlarmCategory(int alarmCode) {
        int catno = (alarmCode >> 16) & 0x3F;
        return catno;
    }

    /**
     * @deprecated (use {@link ServiceLocator#getService(Class)} with {@link AlarmsService}) 
     * @param alarmCategory alarmCategory
     * @return String
     */
    @Deprecated
    public static String getAlarmCategoryLabel(int alarmCategory) {
        return ServiceLocator.getService(AlarmsService.class).getAlarmCategoryLabel(alarmCategory);
    }

    /**
     * @deprecated (use {@link ServiceLocator#getService(Class)} with {@link AlarmsService}) 
     * @param alarmCategory alarmCategory
     * @return String
     */
    @Deprecated
    public static String getAlarmCategoryDescription(int alarmCategory) {
        return ServiceLocator.getService(AlarmsService.class)
                .getAlarmCategoryDescription(alarmCategory);
    }

    public static int getAlarmID(int alarmCode) {
        return alarmCode & 0x3fffff;
    }

    /**
     * Returns a message for the given alarm code.
     * @deprecated (use {@link ServiceLocator#getService(Class)} with {@link AlarmsService}) 
     * @param alarmCode
     *            alarmCode
     * @return String
     */
    @Deprecated
    public static String getAlarmMessage(int alarmCode) {
        return ServiceLocator.getService(AlarmsService.class).getAlarmMessage(alarmCode);
    }
}

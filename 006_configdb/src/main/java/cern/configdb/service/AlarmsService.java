/*
 * Declares three reads that each map an integer alarm id to text: message, category label and
 * category description.
 */
package cern.configdb.service;

import cern.accsoft.commons.remoting.BusinessService;

public interface AlarmsService extends BusinessService {

	public String getAlarmMessage(int alarmId);

	public String getAlarmCategoryLabel(int alarmId);

	public String getAlarmCategoryDescription(int alarmId);

}

/*
 * Declares one lookup of a device message by device id and message id.
 */
package cern.configdb.service;

import cern.accsoft.commons.remoting.BusinessService;
import cern.configdb.codir.DeviceMessage;

public interface DeviceMessageService extends BusinessService {

	public DeviceMessage getDeviceMessage(int deviceId, int messageId);

}

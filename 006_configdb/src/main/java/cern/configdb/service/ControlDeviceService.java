package cern.configdb.service;

import cern.accsoft.commons.remoting.BusinessService;
import cern.configdb.codir.BadConnectionException;
import cern.configdb.codir.BadQueryException;
import cern.configdb.codir.ControlDevice;
import cern.configdb.codir.ControlDeviceRelations;
import cern.configdb.codir.NoSuchDataException;

public interface ControlDeviceService extends BusinessService {

	/**
	 * @param expression The expression may contain an asterisk to represent sequences of 
	 * unknown characters, a question mark to indicate 0 or 1 unknown character. 
	 * If no expression is given i.e. "" or null, then no filter is applied, 
	 * all device names are returned without restrictions. If the device is not
	 * found, an empty list of 0 size is given.
	 */
	public String[] getDeviceNames(String expression, String AcceleratorID) throws NoSuchDataException, BadConnectionException, BadQueryException;

	/**
	 * @param expression The expression may contain an asterisk to represent sequences of 
	 * unknown characters, a question mark to indicate 0 or 1 unknown character. 
	 * If no expression is given i.e. "" or null, then no filter is applied, 
	 * all device names are returned without restrictions. If the device is not
	 * found, an empty list of 0 size is given.
	 */
	public ControlDevice[] getControlDevices(String expression, String AcceleratorID) throws NoSuchDataException, BadConnectionException, BadQueryException;

	/**
	 * Unlike the list lookups, this single-device lookup declares only BadConnectionException, not
	 * NoSuchDataException.
	 */
	public ControlDevice getControlDevice(String name) throws BadConnectionException;

	public String getFesaFieldValue(String propertyName, String codCacheQuery, String query);

	public String getModSignal(String propertyName, int flag);

	/**
	 * The index is a short here, while the other numeric parameters in this interface are int.
	 */
	public String[] getDevicePropertyNames(short index, String codCacheQuery, String query) throws NoSuchDataException, BadConnectionException;

	public String getDeviceNameByClassnameAndMemberNumber(String parameterName, int array_1d_idx);

	public String getAssociatedProperty(String propertyName, String codCacheQuery);

	/**
	 * This returns names as strings. MetaPropertyService has a same-named method that returns
	 * MetaProperty objects.
	 */
	public String[] getMetaProperties(String className, String all);

	/**
	 * Alarm ids come back as strings, while AlarmsService takes them as int.
	 */
	public String[] getAlarmIDs(String string, int array_0d_idx);
	
	public boolean isPPM(String deviceName);
	
	public boolean isFesaDeviceCycleDependent(String deviceName);

	public String getReferenceImplementation(String deviceName);

	public ControlDeviceRelations getControlDeviceRelations(String codCacheQuery);
}

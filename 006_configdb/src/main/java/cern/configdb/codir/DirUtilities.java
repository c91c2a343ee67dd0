/*
 * Static wrappers that each fetch one result from a service obtained through ServiceLocator,
 * passing the arguments straight through. Any exception from the lookup, checked or unchecked, is
 * turned into a NoSuchDataException whose text holds a method label, the arguments and the cause's
 * message. No state is kept between calls, so the methods can be called in any order.
 */
package cern.configdb.codir;

import cern.configdb.ServiceLocator;
import cern.configdb.service.ControlDeviceService;
import cern.configdb.service.MenuService;
import cern.configdb.service.WorkingSetService;

public class DirUtilities {

	/**
	 * The private constructor keeps the class from being instantiated, since every member is
	 * static.
	 */
	private DirUtilities () {}
	
	@Deprecated
	public static  String getDeviceName(String className, int mbno)
			throws NoSuchDataException {

		try {
			return ServiceLocator.getService(ControlDeviceService.class).getDeviceNameByClassnameAndMemberNumber(className, mbno);
		} catch (Exception ex) {
			// Only the cause's message text is carried over, appended right after the closing
			// parenthesis with no separator; a null message shows as "null".
			throw new NoSuchDataException("DirUtilities.getDeviceName(" + className
					+ ", " + mbno + ")" + ex.getMessage());
		}
	}

	@Deprecated
	public static  String getAssociatedProperty(String deviceName, String property)
			throws NoSuchDataException {

		try {
			return ServiceLocator.getService(ControlDeviceService.class).getAssociatedProperty(deviceName, property);
		} catch (Exception ex) {
			throw new NoSuchDataException("DirUtilities.getMetaProperties("
					+ deviceName + ", " + property + ")" + ex.getMessage());
		}
	}

	@Deprecated
	public static  String[] getMetaProperties(String deviceName,
			String metaProperty) throws NoSuchDataException {

		try {
			return ServiceLocator.getService(ControlDeviceService.class).getMetaProperties(deviceName, metaProperty);
		} catch (Exception ex) {
			throw new NoSuchDataException("DirUtilities.getMetaProperties("
					+ deviceName + ", " + metaProperty + ")" + ex.getMessage());
		}
	}

	@Deprecated
	public static  String[] getWorkingSetNamesForDSC(String dscName)
			throws NoSuchDataException {

		try {
			return ServiceLocator.getService(WorkingSetService.class).getWorkingSetNamesForDSC(dscName);
		} catch (Exception ex) {
			throw new NoSuchDataException("DirUtilities.getWorkingSetNamesForDSC("
					+ dscName + ")" + ex.getMessage());
		}
	}

	@Deprecated
	public static  String[] getApplicNames() throws NoSuchDataException {

		try {
			return ServiceLocator.getService(MenuService.class).getApplicationNames();
		} catch (Exception ex) {
			throw new NoSuchDataException("DirUtilities.getApplicNames()"
					+ ex.getMessage());
		}
	}

	@Deprecated
	public static  String[] getAlarmIDs(String deviceName)
			throws NoSuchDataException {
		// The limit of four is handed to the service together with the device name.
		int maxNumberOfIDsToBeReturned = 4;

		try {
			return ServiceLocator.getService(ControlDeviceService.class).getAlarmIDs(
					deviceName, maxNumberOfIDsToBeReturned);
		} catch (Exception ex) {
			throw new NoSuchDataException("DirUtilities.getAlarmIDs("
					+ deviceName + ")" + ex.getMessage());
		}
	}
}

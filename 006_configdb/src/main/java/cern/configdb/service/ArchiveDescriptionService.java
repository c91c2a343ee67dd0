/*
 * Declares operations on archive descriptions, most keyed by an integer archive id: lookup by id
 * or by device class, creation, update, reset, and deletion of a description or its data.
 */
package cern.configdb.service;

import cern.accsoft.commons.remoting.BusinessService;
import cern.configdb.codir.refdata.ArchiveDescription;

public interface ArchiveDescriptionService extends BusinessService {
	
	public ArchiveDescription[] getArchiveDescriptions(String deviceClassName);
	
	public ArchiveDescription getArchiveDescription(int archiveId);

	public int createArchive(String deviceName, String deviceClassName, String propertyName, String userName, boolean set);
	
	public void deleteArchive(int archiveId);

	/**
	 * Unlike the other members, this lookup is keyed by a device id rather than an archive id.
	 */
	public String[] getDevicePropertyNames(int deviceId);

	public void updateArchiveDescription(String deviceName, String propertyName, boolean archiveEnable, int archiveId);

	public void resetArchiveDescription(String deviceName, String propertyName, int archiveId);

	public void deleteArchiveData(int archiveId);
}

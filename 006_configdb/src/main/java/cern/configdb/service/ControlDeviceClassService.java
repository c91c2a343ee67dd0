package cern.configdb.service;

import cern.accsoft.commons.remoting.BusinessService;
import cern.configdb.codir.ControlDeviceClass;
import cern.configdb.codir.NoSuchDataException;
import cern.configdb.codir.Property;

import java.util.List;
import java.util.Set;

public interface ControlDeviceClassService extends BusinessService {

	public ControlDeviceClass getControlDeviceClass(String accelerator, String className);

	/**
	 * Both fec-based lookups declare NoSuchDataException, so an unknown fec name must be handled
	 * as a checked exception.
	 */
	public String[] getDeviceClassNamesByFec(String fecName) throws NoSuchDataException;
	
	public String[] getControlDeviceClassNames(String fecName) throws NoSuchDataException;
	
	public ControlDeviceClass getControlDeviceClassHighestVersion(String propertyName);
	
	/**
	 * @param propertyGroupId: the group id as specified in the register for the control cache
	 * @param propertyValues: it indicates if the static property values should be returned
	 */
	public Property getClassProperty(String deviceClass, String accelerator,
			short propertyGroupId, String imageVersion, boolean propertyFields,
			boolean propertyValues) throws NoSuchDataException;

	/**
	 * Class names come back as a List, while getAllClassVersions returns a Set with duplicate
	 * versions collapsed.
	 */
	public List<String> getClassNames(String propertyName);

	/**
	 * Returns a set containing all versions of classes that match the given classFilter-parameter.
	 */
	public Set<String> getAllClassVersions(String classFilter);
}

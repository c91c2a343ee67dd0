package cern.configdb.codir.domain;

import cern.configdb.codir.domain.exceptions.DataAccessException;

import java.util.Set;

/**
 * Codir facade to access the data from codir.
 * 
 * The role of the facade is to provide the access to the exposed services.
 * 
 * 
 */
public interface CodirFacade {

	/** Fetches a workset TO based on it's name.
	 * @param workSetName name
	 * @return WorkSetTO
	 * @throws DataAccessException  (NoSuchData)
	 */
	WorkSetTO getWorkSet(String workSetName) throws DataAccessException;

	/**
	 * gets an abbgm property transport object
	 * @param deviceName deviceName
	 * @param propertyName propertyName
	 * @return GMPropertyTO
	 * @throws DataAccessException (NoSuchData)
	 */
	GMPropertyTO getGMProperty(String deviceName, String propertyName) throws DataAccessException;

	/**
	 * gets an abbhw property transport object
	 * @param deviceName deviceName
	 * @param propertyName propertyName
	 * @return HWPropertyTO
	 * @throws DataAccessException (NoSuchData)
	 */
	HWPropertyTO getHWProperty(String deviceName, String propertyName) throws DataAccessException;

	/**
	 * gets an abbvp property transport object
	 * @param deviceName deviceName
	 * @param propertyName propertyName
	 * @return VirtualPropertyTO
	 * @throws DataAccessException (NoSuchData)
	 */
	VirtualPropertyTO getVirtualProperty(String deviceName, String propertyName) throws DataAccessException;

	/**
	 * gets an array of field names for virtual property transport objects
	 * @param deviceName deviceName
	 * @param propertyName propertyName
	 * @return Array
	 * @throws DataAccessException (NoSuchData)
	 */
	String[] getVirtualPropertyFieldNames(String deviceName, String propertyName) throws DataAccessException;

	/**
	 * gets an abbvpf property transport object
	 * @param deviceName deviceName
	 * @param propertyName propertyName
	 * @param fieldName fieldName
	 * @return VirtualPropertyFieldTO
	 * @throws DataAccessException (NoSuchData)
	 */
	VirtualPropertyFieldTO getVirtualPropertyField(String deviceName, String propertyName, String fieldName)
			throws DataAccessException;

	/** Method to return device names given workset names
	 * 
	 * @param workSetNames names of workset
	 * @throws DataAccessException (NoData)
	 * @return devices names
	 */
	String[] getDeviceNamesForWorkSets(String[] workSetNames) throws DataAccessException;

	/**
	 * gets an abbinstvar property transport object
	 * 
	 * @param propertyId propertyId
	 * @param varName varName
	 * @return InstVarTO
	 * @throws DataAccessException (NoSuchData)
	 */
	InstVarTO getInstVar(int propertyId, String varName) throws DataAccessException;

	/**
	 * gets an abbpropvarname property transport object
	 * @param deviceName deviceName
	 * @param propertyName propertyName
	 * @return PropertyVarnameTO
	 * @throws DataAccessException (NoSuchData)
	 */
	PropertyVarnameTO getPropertyVarname(String deviceName, String propertyName) throws DataAccessException;

	/** Find by name of property all referenced parameters
	 * @param propertyTable table name
	 * @param propertyNumber property number
	 * @return Set of parameter references
	 * @throws DataAccessException (NoSuchData)
	 */
	Set<ReferenceParameterTO> getReferenceParameters(String propertyTable, int propertyNumber) throws DataAccessException;

	/** 
	 * @param scope scope
	 * @param names names
	 * @param values values
	 * @param isRegExpr isRegExpr
	 * @param searchVirtualProps searchVirtualProps
	 * @param subSys subSys
	 * @return Set of parameter names
	 * @throws DataAccessException (NoSuchData)
	 */
	Set<String> getReferenceParameters(String scope, String[] names, String[] values, boolean isRegExpr,
			boolean searchVirtualProps, String subSys) throws DataAccessException;

	/** 
	 * 
	 * Get all the property names belonging to the devices of the WorkingSet
	 * @param workSetNames names of workingset s (prerequisite WorkSet+%)
	 * @param virtualProps if true virtual properties are also included
	 * @param subSys can be null Specifies the Subsystem the property must belong to
	 * @throws DataAccessException (NoSuchData);
	 * @return Set of Parameter Names
	 */
	Set<String> getReferenceParameters(String[] workSetNames, boolean virtualProps, String subSys)
			throws DataAccessException;

}

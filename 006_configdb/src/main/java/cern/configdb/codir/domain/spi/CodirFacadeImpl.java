package cern.configdb.codir.domain.spi;

import cern.configdb.ServiceLocator;
import cern.configdb.codir.domain.CodirFacade;
import cern.configdb.codir.domain.GMPropertyTO;
import cern.configdb.codir.domain.HWPropertyTO;
import cern.configdb.codir.domain.InstVarTO;
import cern.configdb.codir.domain.PropertyVarnameTO;
import cern.configdb.codir.domain.ReferenceParameterTO;
import cern.configdb.codir.domain.VirtualPropertyFieldTO;
import cern.configdb.codir.domain.VirtualPropertyTO;
import cern.configdb.codir.domain.WorkSetTO;
import cern.configdb.codir.domain.exceptions.DataAccessException;
import cern.configdb.service.CodirFacadeService;
import cern.configdb.service.ReferenceParameterService;
import cern.configdb.service.WorkingSetService;

import java.sql.SQLException;
import java.util.Set;

/**
 * CodirFacadeImpl.java
 *
 * This class implements CodirFacade.
 * 
 */
final public class CodirFacadeImpl implements CodirFacade {
	
	/**
	 * CodirFacadeImpl Constructor
	 */
	public CodirFacadeImpl() {
		super();
	}

	/**
	 * Get the GM property whose name is propertyName, for class deviceClassName.
	 * 
	 * @param deviceClassName name of the device class.
	 * @param propertyName name of the property
	 * @return A GMPropertyTO object containing the property's characteristics.
	 * @throws DataAccessException if the underlying service fails with an SQLException.
	 */
	@Override
	public GMPropertyTO getGMProperty(String deviceClassName, String propertyName) throws DataAccessException {
		// Only a failure whose direct cause is an SQLException becomes a DataAccessException. Any
		// other RuntimeException, including one with an SQLException nested deeper, is rethrown
		// unchanged.
		try {
			// The service is looked up on every call rather than kept in a field, so each call
			// uses whatever ServiceLocator returns at that moment.
			return ServiceLocator.getService(CodirFacadeService.class).getSingleGMProperty(deviceClassName, propertyName);
		} catch (RuntimeException ex) {
			if (ex.getCause() instanceof SQLException) {
				// Code 4 is used by every SQLException translation in these classes. Only the
				// message is carried over; the original exception is not passed to the new one.
				throw new DataAccessException(4, ex.getMessage());
			}
			throw ex;
		}
	}
	
	/**
	 * Create a {@link WorkSetTO} holding the given working set name.
	 * @param workSetName The name of the working set.
	 * @return A value object containing the working set name.
	 * @throws DataAccessException never thrown by this implementation.
	 */
	@Override
	public WorkSetTO getWorkSet(String workSetName) throws DataAccessException {
		// No data store is queried, so a name with no matching working set still yields a value
		// object holding that name as given.
		WorkSetTO wsetTO = new WorkSetTO();
		wsetTO.setWorkSetName(workSetName); 
		return wsetTO;
	}

	/**
	 * Given a set of working sets' names, retrieve all the devices involved in those working sets.
	 * @param workSets The names of the working sets 
	 * @return Array of device names in String format.
	 * @throws DataAccessException if the underlying data store is unavailable.
	 */
	@Override
	public String[] getDeviceNamesForWorkSets(String[] workSets) throws DataAccessException {
		// Runtime exceptions from the service pass through unwrapped here, unlike the SQLException
		// translation in getGMProperty.
		return ServiceLocator.getService(WorkingSetService.class).getDeviceNamesByWorkingSet(workSets);
	}
	
	/**
	 * Return the name of the Working Sets that are related to the given ops config and processes.
	 * 
	 * @param opConfigName The name of the operational configuration containing data
	 * @param processNames Array of process names.
	 * @param savableOnly Boolean that specifies whether only savable working sets are returned.
	 * @return Array of Strings containing all the corresponding working set names.
	 * @throws DataAccessException if the underlying service fails executing the query.
	 */
	public String[] getWorkSetsByProcesses(String opConfigName,	String[] processNames, boolean savableOnly) throws DataAccessException {
		// getReferenceParameters also calls this to resolve working sets when none are given.
		// Runtime exceptions pass through unwrapped.
		return ServiceLocator.getService(WorkingSetService.class).getWorkSetsByProcesses(opConfigName, processNames, savableOnly);
	}
	
	/**
	 * Retrieve an instance variable definition given the deviceId and the variable name.  
	 * 
	 * @param deviceId The device Id
	 * @param varName The instance variable name
	 * @return The instance variable definition.
	 * @throws DataAccessException if the underlying service fails executing the query.
	 */
	@Override
	public InstVarTO getInstVar(int deviceId, String varName) throws DataAccessException {
		// The service result and any runtime exception are passed straight through, with no
		// SQLException translation.
		return ServiceLocator.getService(CodirFacadeService.class).getInstVar(deviceId, varName);
	}
	
	/**
	 * Gets the variable name and the property name, for the given class.
	 * 
	 * @param className Name of the class
	 * @param propertyName Name of the property
	 * @return PropertyVarnameTO
	 * @throws DataAccessException if the database is unavailable.
	 */
	@Override
	public PropertyVarnameTO getPropertyVarname(String className, String propertyName) throws DataAccessException {
		return ServiceLocator.getService(CodirFacadeService.class).getPropertyVarname(className, propertyName);
	}

	/**
	 * Get the HW property for a given deviceClassName and propertyName.
	 * @param deviceClassName The class name of the desired hardware property.
	 * @param propertyName The property name to get a HWPropertyTO from 
	 * @return A HWPropertyTO.
	 * @throws DataAccessException if the underlying service fails executing the query.
	 */
	@Override
	public HWPropertyTO getHWProperty(String deviceClassName, String propertyName) throws DataAccessException {
		return ServiceLocator.getService(CodirFacadeService.class).getSingleHardwareProperty(deviceClassName, propertyName);
	}

	/**
	 * Get the virtual property corresponding to the class and virtual property names.
	 * @param deviceClassName The class name whose virtual property will be obtained.
	 * @param propertyName The name of the property.
	 * @return The virtual property.
	 * @throws DataAccessException if the underlying service fails with an SQLException.
	 */
	@Override
	public VirtualPropertyTO getVirtualProperty(String deviceClassName, String propertyName) throws DataAccessException {
		VirtualPropertyTO propertyTO = null;
		try {
			propertyTO = ServiceLocator.getService(CodirFacadeService.class).getVitualProperty(deviceClassName, propertyName);
		} catch (RuntimeException sqlEx) {
			// As in getGMProperty, other runtime exceptions are rethrown unchanged.
			if (sqlEx.getCause() instanceof SQLException) {
				throw new DataAccessException(4, sqlEx.getMessage());
			}
			throw sqlEx;
		}
		return propertyTO;
	}
	
	/**
	 * Get the list of fields (attributes) of the virtual property denoted by propertyName, for class deviceClassName.
	 * @param deviceClassName The name of the class, whose virtual property (with propertyName) fields are to be returned.
	 * @param propertyName The name of the property whose fields are to be returned.
	 * @return The array of fields' names for the given class and virtual property names.
	 * @throws DataAccessException if the underlying service fails with an SQLException.
	 */
	@Override
	public String[] getVirtualPropertyFieldNames(String deviceClassName, String propertyName) throws DataAccessException {
		Set<String> fieldsSet = null;
		try {
			fieldsSet = ServiceLocator.getService(CodirFacadeService.class).getFields(deviceClassName, propertyName);
		} catch (RuntimeException sqlEx) {
			if (sqlEx.getCause() instanceof SQLException) {
				throw new DataAccessException(4, sqlEx.getMessage());
			}
			throw sqlEx;
		}
		// The zero-length array only supplies the element type; toArray allocates an array of the
		// right size, in the set's iteration order.
		return fieldsSet.toArray(new String[0]);
	}
	
	/**
	 * Get the virtual property field, denoted by fieldName; it is a member of a virtual property, whose name is propertyName, for class deviceClassName.
	 * @param deviceClassName The class name of the field.
	 * @param propertyName The virtual property name of the field.
	 * @param fieldName The field name.
	 * @return The virtual field if it was found or null otherwise.
	 * @throws DataAccessException If the underlying service fails with an SQLException.
	 */
	@Override
	public VirtualPropertyFieldTO getVirtualPropertyField(String deviceClassName, String propertyName, String fieldName) throws DataAccessException {
		VirtualPropertyFieldTO virtPropField = null;
		try {
			virtPropField = ServiceLocator.getService(CodirFacadeService.class).getVirtualPropertyField(deviceClassName, propertyName, fieldName);
		} catch (RuntimeException sqlEx) {
			// Same translation as getVirtualProperty, so any other runtime exception is rethrown.
			if (sqlEx.getCause() instanceof SQLException) {
				throw new DataAccessException(4, sqlEx.getMessage());
			}
			throw sqlEx;
		}
		return virtPropField;
	}

	/**
	 * Retrieve the {@link ReferenceParameterTO} objects for the given accelerator and PLS line. 
	 * 
	 * @param accelerator The accelerator name.
	 * @param plsLine The PLS line the reference parameters belong to. 
	 * @return A set of {@link ReferenceParameterTO}.
	 * @throws DataAccessException If the underlying data store is unavailable.
	 */
	@Override
	public Set<ReferenceParameterTO> getReferenceParameters(String accelerator, int plsLine) throws DataAccessException {
		return ServiceLocator.getService(ReferenceParameterService.class).getReferenceParameters(accelerator, plsLine);
	}
	
	
	/**
	 * Return all reference parameters (global or ppm), for an ops config, for a set of process-working set configuration. The list
	 * of working sets <code>workSetNames</code> may be empty; if it is, then the set of working sets is retrieved using the other params to this
	 * method. 
	 * 	
	 * @param opConfigName The name of the operation configuration.
	 * @param workSetNames The array of working set names to be taken into account in the retrieval of the reference parameters. May be null.
	 * @param processNames The array of process names to be taken into account in the retrieval of the reference parameters. May be null.
	 * @param restorableOnly Boolean flag; if true then only restorable working sets are considered in the retrieval of reference parameters.
	 * @param savableOnly Boolean flag; if true then only savable working sets are considered in the retrieval of reference parameters.
	 * @param ppmflag Flag specifying whether to fetch the global or PPM reference parameters.
	 * @return A set containing all the parameters belonging to the working sets, or null if no working sets were found.
	 * @throws DataAccessException If any underlying service fails executing the query.
	 */
	@Override
	public Set<String> getReferenceParameters(String opConfigName, String[] workSetNames, String[] processNames, boolean restorableOnly, boolean savableOnly, String ppmflag) throws DataAccessException {
		// If the work sets were given, use them; otherwise see the processes
		if (workSetNames == null || workSetNames.length == 0) {
			// Only savableOnly filters this lookup. restorableOnly is applied later, when the
			// parameters are fetched. A null or empty lookup result flows into the check below.
			workSetNames = this.getWorkSetsByProcesses(opConfigName, processNames, savableOnly);
		}
		// Now run the list of working sets
		Set<String> refParSet = null;
		// When no working sets are found, the result is null rather than an empty set, and the
		// reference parameter service is never called.
		if (workSetNames != null && workSetNames.length > 0) {
			// savableOnly is not passed on here. It has already been applied if the working sets
			// came from the process lookup.
			refParSet = ServiceLocator.getService(ReferenceParameterService.class).getReferenceParameters(workSetNames, restorableOnly, ppmflag);
		}
		return refParSet;
	}
	
	/**
	 * Return all the global reference parameters (or PPM) for a set of working sets.
	 * 	
	 * @param workSets The names of the working sets.  
	 * @param restorableOnly Boolean flag; if true then only restorable working sets are considered in the retrieval of reference parameters.
	 * @param ppmflag Flag determining whether to retrieve the PPM or non-PPM reference parameters. 
	 * @return A set containing all the parameters belonging to the working sets.
	 * @throws DataAccessException If any underlying service fails executing the query.
	 */
	@Override
	public Set<String> getReferenceParameters(String[] workSets, boolean restorableOnly, String ppmflag) throws DataAccessException {
		// There is no fallback to the process lookup here. A null or empty workSets array goes
		// straight to the service.
		return ServiceLocator.getService(ReferenceParameterService.class).getReferenceParameters(workSets, restorableOnly, ppmflag);
	}
}

/*
 * Declares lookups of generic monitoring property numbers, either all at once as a map keyed by
 * string or for one property id. It also declares composition and filter item queries that may
 * throw NoSuchDataException.
 */
package cern.configdb.service;

import cern.accsoft.commons.remoting.BusinessService;
import cern.configdb.codir.NoSuchDataException;

import java.util.Map;

public interface DevicePropertyService extends BusinessService {

	public Map<String, Integer> getGmPropertyNumbers();

	public int getGmPropertyNumber(String propertyId);

	public String[] getComposition(boolean propertyFields, short propertyId, String propertyName, String accelerator, String imageId) throws NoSuchDataException;

	public String[] getFilterItems(boolean propertyFields, boolean propertyValues, String deviceClassName, String accelerator, String version) throws NoSuchDataException;
}

/*
 * Declares a single lookup that returns an entity as a string, given its name.
 */
package cern.configdb.service;

import cern.accsoft.commons.remoting.BusinessService;

public interface EntityService extends BusinessService {

	public String getEntity(String name);
}

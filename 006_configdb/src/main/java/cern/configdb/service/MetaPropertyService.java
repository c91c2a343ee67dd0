/*
 * Declares meta property lookups: full MetaProperty objects by class and meta property name, or
 * names only.
 */
package cern.configdb.service;

import cern.accsoft.commons.remoting.BusinessService;
import cern.configdb.codir.BadConnectionException;
import cern.configdb.codir.MetaProperty;

public interface MetaPropertyService extends BusinessService {

	/**
	 * Only this lookup declares BadConnectionException.
	 */
	public MetaProperty[] getMetaProperties(String className, String metaPropertyName) throws BadConnectionException;

	public String[] getMetaPropertyNames(String codCacheQuery, String propertyName);
}

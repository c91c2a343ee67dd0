/*
 * Declares two lookups of reference parameters: one gives parameter references for a property
 * identified by table name and number, the other gives parameter names gathered across named
 * working sets.
 */
package cern.configdb.codir.domain;

import cern.configdb.codir.domain.exceptions.DataAccessException;

import java.util.Set;

/**
 * DAO for the {@link ReferenceParameterTO} retrieval
 */
@Deprecated
public interface ReferenceParameterDAO {

	@Deprecated
	Set<ReferenceParameterTO> getReferenceParameters(String propertyTable, int propertyNumber) throws DataAccessException;

	@Deprecated
	Set<String> getReferenceParameters(String[] workSetNames, boolean virtualProps, String subSys)
			throws DataAccessException;

}

// End Of ReferenceParameterDAO.java

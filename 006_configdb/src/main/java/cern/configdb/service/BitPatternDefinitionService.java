/*
 * Declares lookup of a bit pattern definition by phase, context and field mnemonic; both overloads
 * declare NoSuchDataException.
 */
package cern.configdb.service;

import cern.accsoft.commons.remoting.BusinessService;
import cern.configdb.codir.BitPatternDefinition;
import cern.configdb.codir.NoSuchDataException;

public interface BitPatternDefinitionService extends BusinessService {

	public BitPatternDefinition getBitPatternDefinition(String phase, String context, String fieldMnemonic) throws NoSuchDataException;
	
	/**
	 * Same lookup as the overload above, with an extra integer index argument.
	 */
	public BitPatternDefinition getBitPatternDefinition(String phase, String context, String fieldMnemonic, int index) throws NoSuchDataException;

}

/*
 * Declares lookups of program definitions by id, by name, group and variant, or as an array. It
 * also declares OS command retrieval and launch logging.
 */
package cern.configdb.service;

import cern.accsoft.commons.remoting.BusinessService;
import cern.configdb.consman.ProgDef;

public interface ProgDefService extends BusinessService {

	public ProgDef getProgDef(int id);

	public ProgDef getProgDef(String name, String group, String variant);

	public String getOsCommand(String name, String ap);

	public int logLaunch(int id, String name);

	public ProgDef[] getProgDefs(String name, String id);
}

package cern.configdb.codir.domain.command;

import cern.configdb.ServiceLocator;
import cern.configdb.codir.domain.exceptions.DataAccessException;
import cern.configdb.service.ReferenceParameterService;

import java.util.Set;

/**
 * Asks the database for a list of names of reference parameters filtered by a workset. Note that the information that is
 * extracted uses the old DB schema structure.
 * 
 * @deprecated
 * 
 * @see cern.configdb.service.ReferenceParameterService
 */
@Deprecated
public class QueryReferenceParameterNamesByWorkSet
   {
  
  /**
   * @deprecated
   * 
   * @see cern.configdb.service.ReferenceParameterService#getReferenceParameters(String[], boolean, String)
   */
  @Deprecated
  public Set<String> getReferenceParameters(final String[] workSets, final boolean restorableOnly, final String ppmflag)
      throws DataAccessException
    {
    // Unlike the sibling commands, no catch translates errors. Runtime exceptions pass through as
    // they are, whatever their cause, and DataAccessException is never thrown here.
    return ServiceLocator.getService(ReferenceParameterService.class).getReferenceParameters(workSets, restorableOnly,
        ppmflag);
    }
  
  }

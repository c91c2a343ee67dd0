package cern.configdb.codir.domain.command;

import cern.configdb.ServiceLocator;
import cern.configdb.codir.domain.ReferenceParameterTO;
import cern.configdb.codir.domain.exceptions.DataAccessException;
import cern.configdb.service.ReferenceParameterService;

import java.util.Set;

/**
 * Asks the database for a list of names of reference parameters filtered by accelerator. Note that the information that
 * is extracted uses the old DB schema structure.
 * 
 * @deprecated
 * 
 * @see cern.configdb.service.ReferenceParameterService
 */
@Deprecated
public class QueryReferenceParameterNamesByAccelerator
   {

  /**
   * @deprecated
   * 
   * @see cern.configdb.service.ReferenceParameterService#getReferenceParameters(String, int)
   */
  @Deprecated
  public Set<ReferenceParameterTO> getReferenceParameters(final String accelerator, final int plsLine)
      throws DataAccessException
    {
    // Nothing is translated here: any RuntimeException, even one caused by an SQLException,
    // reaches the caller unwrapped. The declared DataAccessException is never raised by this
    // method.
    return ServiceLocator.getService(ReferenceParameterService.class).getReferenceParameters(accelerator, plsLine);
    }
  
  }

package cern.configdb.codir.domain.command;

import cern.configdb.ServiceLocator;
import cern.configdb.codir.domain.WorkSetTO;
import cern.configdb.codir.domain.exceptions.DataAccessException;
import cern.configdb.service.WorkingSetService;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/**
 * Asks the database for a list of working sets belonging to a process. Note that the information that is extracted from
 * this command uses the old DB schema structure.
 * 
 * @deprecated
 * 
 * @see cern.configdb.service.WorkingSetService
 */
@Deprecated
public class QueryWorkSetsByProcess
   {
  
  /**
   * @deprecated
   * 
   * @see cern.configdb.service.WorkingSetService#getWorkSetsByProcesses(String, String[], boolean)
   */
  @Deprecated
  public Set<WorkSetTO> getWorkSets(final String opConfigName, final String processName, final boolean isSavable)
      throws DataAccessException
    {
    final Set<WorkSetTO> set = new HashSet<WorkSetTO>();
    try
      {
      // The service accepts several processes, but this command always asks for exactly one,
      // wrapped in a one-element array. opConfigName and isSavable are passed through unchanged.
      final String arrWorkingSet[] = ServiceLocator.getService(WorkingSetService.class).getWorkSetsByProcesses(
          opConfigName, new String[] { processName }, isSavable);
      
      for (int i = 0; i < arrWorkingSet.length; i++)
        {
        // Each name becomes a WorkSetTO with only its name set. Duplicates collapse only as far as
        // WorkSetTO's equals and hashCode allow.
        final WorkSetTO elem = new WorkSetTO();
        elem.setWorkSetName(arrWorkingSet[i]);
        set.add(elem);
        }
      }
    catch (final RuntimeException ex)
      {
      if (ex.getCause() instanceof SQLException)
        throw new DataAccessException(DataAccessException.SQL_EXCEPTION, ex.getMessage());
      // finally, if it is not a SQL Exception
      throw ex;
      }
    
    return (set);
    }
  
  }

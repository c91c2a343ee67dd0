package cern.configdb.codir.refdata;

import cern.configdb.ServiceLocator;
import cern.configdb.codir.BadConnectionException;
import cern.configdb.codir.NoSuchDataException;
import cern.configdb.codir.domain.ReferenceParameterTO;
import cern.configdb.codir.domain.exceptions.DataAccessException;
import cern.configdb.codir.domain.spi.CodirFacadeImpl;
import cern.configdb.service.RefDataService;

import java.util.HashSet;
import java.util.Set;

/**
 * CODIR archive/reference access class.
 */
public class RefData {

    /**
     * Reads reference date for an accelerator.
     * 
     * @param acc Accelerator name.
     * @return Reference update date.
     * @throws NoSuchDataException if date couldn't be found
     */
    @Deprecated
    public static String readRefDate(String acc) throws NoSuchDataException {
        // A null date becomes NoSuchDataException, so callers always get a non-null string.
        String date = ServiceLocator.getService(RefDataService.class).readRefDate(acc);
        if(date == null) {
            throw new NoSuchDataException("Last update date not found for " + acc);
        }
        return date;
    }

    /**
     * Gets the names of reference parameters for an accelerator and user line.
     * 
     * @param acc Accelerator name.
     * @param uid User line number.
     * @return Names of parameters. Each name is composed as "deviceName/parameterName".
     * @throws NoSuchDataException if requested parameters couldn't be found
     */
    @Deprecated
    public static Set<String> getReferenceParameterNames(String acc, int uid) throws NoSuchDataException {
        try {
            // A new facade is created on every call; nothing is cached between calls.
            CodirFacadeImpl codirfacade = new CodirFacadeImpl();
            Set<ReferenceParameterTO> refParamsTO = codirfacade.getReferenceParameters(acc, uid);
            Set<String> refParams = new HashSet<String>();
            for(ReferenceParameterTO to : refParamsTO) {
                // Each entry is "device/parameter", e.g. device POWREF1 and parameter AQN give
                // "POWREF1/AQN". Duplicate pairs collapse into one entry, and HashSet gives no
                // order.
                refParams.add(to.getDeviceName()+"/"+to.getParameterName());
            }
            return refParams;
        } catch (DataAccessException e) {
            // Only the message is kept; the original DataAccessException is not attached as the
            // cause.
            throw new NoSuchDataException(e.getMessage());
        }
    }

    /**
     * Gets the names of reference parameters. Allows filtering for the
     * processes supervised, and which working-set parameter selection to use.
     * 
     * @param cocon Operational CO configuration name.
     * @param wsetlist Working set names.
     * @param processlist Process names.
     * @param isrest Filter for restorable parameters only.
     * @param issave Filter for savable working set only.
     * @param ppm PPM flag.
     * @return Names of parameters.
     * @throws NoSuchDataException if requested parameters couldn't be found
     */
    @Deprecated
    public static Set<String> getReferenceParameterNames(String cocon, String[] wsetlist, String[] processlist, boolean isrest,
                                                   boolean issave, String ppm) throws NoSuchDataException {
        Set<String> set;
        try {
            CodirFacadeImpl codirfacade = new CodirFacadeImpl();
            // The facade's set is returned as it comes, with no conversion to "device/parameter"
            // here.
            set = codirfacade.getReferenceParameters(cocon, wsetlist, processlist, isrest, issave, ppm);
        } catch (DataAccessException e) {
            // As in the other overload, only the message of the DataAccessException is carried
            // over.
            throw new NoSuchDataException(e.getMessage());
        }
        return set;
    }

    /**
     * Gets a reference value (AQN, CCSACT, ISUB) for an equipment parameter in
     * any user.
     * 
     * @param uid User line number.
     * @param dev Equipment name.
     * @param prop Property name.
     * @return Array/Number value.
     */
    @Deprecated
    public static Object readReferenceValue(int uid, String dev, String prop) 
        throws IllegalArgumentException, BadConnectionException, NoSuchDataException {
        // The runtime type of the result depends on the stored value, e.g. double[] or int[].
        // Callers must cast to match what was written.
        return ServiceLocator.getService(RefDataService.class).readReferenceValue(uid, dev, prop);
    }

    /**
     * Writes a reference value (AQN, CCSACT, ISUB) for an equipment parameter.
     * 
     * @param uid User line number.
     * @param dev Equipment name.
     * @param prop Property name.
     * @param vals Array/Number value of the items.
     * @param updDate Update reference date if true.
     *
     * @throws IllegalArgumentException if params not correct
     * @throws BadConnectionException if couldn't connect to the database
     * @throws NoSuchDataException if desired reference couldn't be found
     */
    @Deprecated
    public static void writeReferenceValue(int uid, String dev, String prop, Object vals, boolean updDate)
        throws IllegalArgumentException, BadConnectionException, NoSuchDataException {
        // The three declared exceptions come straight from the service; nothing is caught or
        // wrapped here.
        ServiceLocator.getService(RefDataService.class).writeReferenceValue(uid, dev, prop, vals, updDate);
    }

    /**
     * Writes a reference value (AQN, CCSACT, ISUB) for an equipment parameter.
     * Updates the reference date.
     * 
     * @param uid User line number.
     * @param dev Equipment name.
     * @param prop Property name.
     * @param vals Array/Number value of the item.
     *
     * @throws IllegalArgumentException if params not correct
     * @throws BadConnectionException if couldn't connect to the database
     * @throws NoSuchDataException if desired reference couldn't be found
     */
    @Deprecated
    public static void writeReferenceValue(int uid, String dev, String prop, Object vals)
        throws IllegalArgumentException, BadConnectionException, NoSuchDataException {
        // Always passes true, so every write through this overload also updates the reference
        // date.
        writeReferenceValue(uid, dev, prop, vals, true);
    }
    
    /**
     * Writes an array of items, value pairs into a reference.
     * 
     * @param ref Reference ID.
     * @param items Array of item names.
     * @param values Array of item values.
     */
    @Deprecated
    public static void writeValues(int ref, String[] items, Object[] values) throws IllegalArgumentException, BadConnectionException,
            NoSuchDataException {
        // items[i] is paired with values[i]. Both arrays are handed to the service unchanged.
        ServiceLocator.getService(RefDataService.class).writeValues(ref, items, values);
    }

    /**
     * Reads reference values corresponding to an array of items.
     * 
     * @param ref Reference ID.
     * @param items Array of item names.
     * @return Array of item values.
     */
    @Deprecated
    public static Object[] readValues(int ref, String[] items) {
        // The returned values follow the order of items.
        return ServiceLocator.getService(RefDataService.class).readValues(ref, items);

    }

    /**
     * Reads a value for an equipment parameter in an archive.
     * 
     * @param aid Archive ID.
     * @param dev Equipment name.
     * @param prop Property name.
     * @return Array/Number value.
     */
    @Deprecated
    public static Object readArchiveValue(int aid, String dev, String prop) throws IllegalArgumentException, BadConnectionException,
            NoSuchDataException {
        return ServiceLocator.getService(RefDataService.class).readArchiveValue(aid, dev, prop);
    }

    /**
     * Writes a value for an equipment parameter in an archive.
     * 
     * @param aid Archive ID.
     * @param dev Equipment name.
     * @param prop Property name.
     * @param vals Array/Number value of the items.
     * @param updDate Update reference date if true.
     */
    @Deprecated
    public static void writeArchiveValue(int aid, String dev, String prop, Object vals, boolean updDate)
            throws IllegalArgumentException, BadConnectionException, NoSuchDataException {
        // updDate is passed through unchanged. Use the four-argument overload to always update the
        // date.
        ServiceLocator.getService(RefDataService.class).writeArchiveValue(aid, dev, prop, vals, updDate);

    }

    /**
     * Writes a value for an equipment parameter in an archive. Updates the
     * reference date.
     * 
     * @param aid Archive ID.
     * @param dev Equipment name.
     * @param prop Property name.
     * @param vals Array/Number value of the items.
     */
    @Deprecated
    public static void writeArchiveValue(int aid, String dev, String prop, Object vals) throws IllegalArgumentException,
            BadConnectionException, NoSuchDataException {
        // Always passes true, so the reference date is updated on every write through this
        // overload.
        writeArchiveValue(aid, dev, prop, vals, true);
    }
}

package cern.configdb.consman;

import cern.configdb.ServiceLocator;
import cern.configdb.codir.NoSuchDataException;
import cern.configdb.service.MenuService;

/**
 * The Class MenuAction.
 */
public class MenuAction {

    /**
     * Gets the action for the given variable name from the table of
     * available menu actions! Throws {@link NoSuchDataException} if action is
     * not found.
     * @param varname
     *            action name
     * @return the action
     * @throws NoSuchDataException
     * @deprecated - Use MenuService instead.
     */
    @Deprecated
    public static String getAction(String varname) throws NoSuchDataException {
        // Get service instance
        MenuService service = ServiceLocator.getService(MenuService.class);

        // Get action
        String action = service.getAction(varname);
        // A null from the service becomes NoSuchDataException, so callers always get an action or
        // an exception; the message names the varname.
        if (action == null) {
            throw new NoSuchDataException("getAction: action for varname " + varname + " not found ");
        }

        return action;

    }

}

package cern.configdb.consman;

import cern.configdb.ServiceLocator;
import cern.configdb.codir.NoSuchDataException;
import cern.configdb.service.MenuService;

import java.io.Serializable;

/**
 * A menu tool is a section entry in the menu file, holding the tool name,
 * operating system, executable, icon name and description.
 */
public class MenuTool implements Serializable {

    /**
     * Changing this value stops earlier serialized MenuTool instances from deserializing.
     */
    private static final long serialVersionUID = 6116757138557065162L;

    private String toolname;

    private String osname;

    private String toolexe;

    private String iconname;

    private String description;

    /**
     * Only the builder can construct a MenuTool. Values are copied at build time, so setter calls
     * made on the builder afterwards do not change a built tool.
     */
    private MenuTool(MenuToolBuilder builder) {
        super();
        this.toolname = builder.toolname;
        this.osname = builder.osname;
        this.toolexe = builder.toolexe;
        this.iconname = builder.iconname;
        this.description = builder.description;
    }

    /**
     * @deprecated use the MenuService instead
     */
    @Deprecated
    public static MenuTool getMenuTool(String toolName, String osName) throws NoSuchDataException {
        
        // Get service instance
        MenuService service = ServiceLocator.getService(MenuService.class);

        // Get MenuTool
        MenuTool menuTool = service.getMenuTool(toolName, osName);

        // A null from the service becomes NoSuchDataException, so this method never returns null.
        if (menuTool == null) {
            throw new NoSuchDataException("Menutool " + toolName + " not found ");
        }
        return menuTool;
    }

    /**
     * The internally used icon name.
     * @return the icon name
     */
    public String getIconName() {
        return iconname;
    }

    /**
     * The operating system name.
     * @return the os name
     */
    public String getOsName() {
        return osname;
    }

    /**
     * The description text.
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * The executable name.
     * @return the tool executable name
     */
    public String getToolExe() {
        return toolexe;
    }

        /**
     * @return the toolname
     */
    public String getToolName() {
        return toolname;
    }

    /**
     * All fields are optional. Any field not set stays null in the built tool.
     */
    public static class MenuToolBuilder {
        private String toolname;

        private String osname;

        private String toolexe;

        private String iconname;

        private String description;
        
        public void setToolname(String toolname) {
            this.toolname = toolname;
        }

        public void setOsname(String osname) {
            this.osname = osname;
        }

        public void setToolexe(String toolexe) {
            this.toolexe = toolexe;
        }

        public void setIconname(String iconname) {
            this.iconname = iconname;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * Each call returns a new, independent MenuTool from the builder's current values, so one
         * builder can produce several tools.
         */
        public MenuTool build() {
            return new MenuTool(this);
        }
    }

}

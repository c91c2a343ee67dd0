package cern.configdb.consman;

import cern.configdb.ServiceLocator;
import cern.configdb.codir.BadConnectionException;
import cern.configdb.codir.NoSuchDataException;
import cern.configdb.service.ProgDefService;

import java.awt.Color;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.TreeMap;

/**
 * ProgDef is the class that describes launchable applications and tasks (families of applications). It holds the data needed
 * to display and launch applications.
 */
public class ProgDef implements Serializable {
    /**
     * Changing this value makes previously serialized ProgDefs unreadable.
     */
    private static final long serialVersionUID = 1L; // version UID
    /**
     * A single shared value is returned by every getter whose field is unset.
     */
    private static final String empty = "";

    private boolean javaFlag = false;
    @Deprecated
    private boolean sameJvmFlag = false;
    private boolean plsFlag = false;
    private boolean wsetFlag = false;
    @Deprecated
    private boolean eqnamFlag = false;
    @Deprecated
    private boolean multiEqnamFlag = false;
    private boolean indepFlag = false;
    private boolean autoStartFlag = false;
    private boolean multiStartFlag = false;
    private boolean nextPreviousFlag = false;
    private boolean obsoleteFlag = false;

    private int itemId;
    private int headerId;
    private String opConfig;
    private String applicName;
    private String toolName = null;
    @Deprecated
    private String iconName = null;
    @Deprecated
    private String taskName = null;
    @Deprecated
    private String taskIconName = null;
    @Deprecated
    private String itemCategory;
    private String itemLabel;
    @Deprecated
    private String deviceClass;
    private String applicCommand;
    private String arguments;
    @Deprecated
    private String itemGeom;
    @Deprecated
    private int startTime = -1;
    @Deprecated
    private String process;
    private String bgColor;
    /**
     * Keyed by window index. TreeMap keeps indices ascending.
     */
    private TreeMap<Integer, String> winTitle = new TreeMap<Integer, String>();
    @Deprecated
    private TreeMap<Integer, String> winGeom = new TreeMap<Integer, String>();
    @Deprecated
    private TreeMap<String, TreeMap<Integer, String>> taskWinGeom = new TreeMap<String, TreeMap<Integer, String>>();
    /**
     * Maps component application name to its argument string. Insertion order is the component
     * order.
     */
    private LinkedHashMap<String, String> taskAppArguments = new LinkedHashMap<String, String>();
    /**
     * Defaults match the fallbacks of getPlsGroup() and getDescription().
     */
    private String plsGroup = "NONE";
    private String applicDescrip = "-";


    /**
     * Constructs a ProgDef from ProgDefBuilder.
     * @param builder the ProgDefBuilder
     */
    private ProgDef(final ProgDefBuilder builder) {
        this.javaFlag = builder.javaFlag;
        this.sameJvmFlag = builder.sameJvmFlag;
        this.plsFlag = builder.plsFlag;
        this.wsetFlag = builder.wsetFlag;
        this.eqnamFlag = builder.eqnamFlag;
        this.multiEqnamFlag = builder.multiEqnamFlag;
        this.indepFlag = builder.indepFlag;
        this.autoStartFlag = builder.autoStartFlag;
        this.multiStartFlag = builder.multiStartFlag;
        this.nextPreviousFlag = builder.nextPreviousFlag;
        this.obsoleteFlag = builder.obsoleteFlag;
        this.itemId = builder.itemId;
        this.headerId = builder.headerId;
        this.opConfig = builder.opConfig;
        this.applicName = builder.applicName;
        this.toolName = builder.toolName;
        this.iconName = builder.iconName;
        this.taskName = builder.taskName;
        this.taskIconName = builder.taskIconName;
        this.itemCategory = builder.itemCategory;
        this.itemLabel = builder.itemLabel;
        this.deviceClass = builder.deviceClass;
        this.applicCommand = builder.applicCommand;
        this.arguments = builder.arguments;
        this.itemGeom = builder.itemGeom;
        this.startTime = builder.startTime;
        this.process = builder.process;
        this.bgColor = builder.bgColor;
        // The builder's maps are copied here, so changing a builder map after build() does not
        // affect this ProgDef. A null map on the builder makes this copy throw
        // NullPointerException.
        this.winTitle = new TreeMap<Integer, String>(builder.winTitle);
        this.winGeom = new TreeMap<Integer, String>(builder.winGeom);
        // Each inner geometry map is copied too, not only the outer map. A null inner map fails
        // here with NullPointerException.
        for (Map.Entry<String, TreeMap<Integer, String>> entry : builder.taskWinGeom.entrySet()) {
            this.taskWinGeom.put(entry.getKey(), new TreeMap<Integer, String>(entry.getValue()));
        }
        // A LinkedHashMap copy keeps the builder's insertion order, which getTaskApplications()
        // and the tool tip rely on for component order.
        this.taskAppArguments = new LinkedHashMap<>(builder
                .taskAppArguments);
        this.plsGroup = builder.plsGroup;
        this.applicDescrip = builder.applicDescrip;
    }


    /**
     * Returns the header ID of this instance.
     * @return the header ID
     */
    public int getHeaderId() {
        return this.headerId;
    }

    /**
     * Returns the task icon name of this instance.
     * @return the task icon name
     */
    public String getTaskIconName() {
        return this.taskIconName;
    }

    /**
     * Returns the ProgDef that matches the provided item id.
     * @param itemId the item id to match.
     * @return the ProgDef that matches the provided item id
     */
    @Deprecated
    protected static ProgDef getProgDef(final int itemId) {
        // The service is located on every call, not cached in this class.
        return ServiceLocator.getService(ProgDefService.class).getProgDef(itemId);
    }

    /**
     * Returns the ProgDef that matches the provided application name, label and arguments.
     * @param applicName the application name to be matched
     * @param label the label to be matched
     * @param args the arguments to be matched
     * @return the ProgDef that matches the provided application name and label
     */
    @Deprecated
    protected static ProgDef getProgDef(final String applicName,
            final String label, final String args) {
        return ServiceLocator.getService(ProgDefService.class).getProgDef(
                applicName, label, args);
    }

    /**
     * Returns the ProgDef whose application name and label both match the provided application name.
     * @param applicName the application name to be matched
     * @param args the arguments to be matched
     * @return the ProgDef that matches the provided application name
     * @throws NoSuchDataException if no matching ProgDef is found
     */
    @Deprecated
    public static ProgDef getProgDef(final String applicName, final String args) throws NoSuchDataException {
        // The application name is passed as both name and label, so only items whose label equals
        // their name are found.
        ProgDef progDef = ServiceLocator.getService(ProgDefService.class).getProgDef(applicName, applicName, args);
        // The service's null result is turned into NoSuchDataException here. The other lookups
        // return whatever the service gives.
        if (progDef == null) {
            throw new NoSuchDataException("ProgDef " + applicName + " not found. ");
        }
        return progDef;
    }

    /**
     * Returns the ProgDefs of the given menu in the given operational configuration.
     * @param opConfig the operational configuration
     * @param menuName the menu name
     * @return the matching ProgDefs
     */
    @Deprecated
    public static ProgDef[] getProgDefs(final String opConfig, final String menuName) {
        return ServiceLocator.getService(ProgDefService.class).getProgDefs(
                opConfig, menuName);
    }

    /**
     * Returns a map of window titles.
     * @return a map of window titles
     */
    public Map<Integer, String> getWinTitlesMap() {
        // Read-only view backed by this instance's own copy, so callers cannot alter the stored
        // titles.
        return Collections.unmodifiableMap(this.winTitle);
    }

    /**
     * Returns a map of window geometries.
     * @return a map of window geometries
     */
    public Map<Integer, String> getWinGeomsMap() {
        return Collections.unmodifiableMap(this.winGeom);
    }

    /**
     * Returns a map of task window geometries.
     * @param applicationName the name of the task component
     * @return a map of task window geometries, empty if none are known
     */
    @Deprecated
    public Map<Integer, String> getTaskWinGeomsMap(final String applicationName) {
        // An unknown component, or one without geometries, gets an empty read-only map rather than
        // null.
        Map<Integer, String> taskAppWinGeoms = this.taskWinGeom
                .get(applicationName);
        if (taskAppWinGeoms == null) {
            taskAppWinGeoms = new TreeMap<Integer, String>();
        }
        return Collections.<Integer, String>unmodifiableMap(taskAppWinGeoms);
    }

    /**
     * Returns the value of the java flag.
     * @return true if the application is a java application
     */
    public boolean isJava() {
        return this.javaFlag;
    }

    /**
     * Returns the value of the same JVM flag.
     * @return the value of the same JVM flag
     */
    public boolean isSameJVM() {
        return this.sameJvmFlag;
    }

    /**
     * Returns the value of the PLS flag.
     * @return a boolean meaning the PLS dependency of the application
     */
    public boolean isPLSdependent() {
        return this.plsFlag;
    }

    /**
     * Returns the value of the WSet flag.
     * @return a boolean meaning the WSet dependency of the application
     */
    public boolean isWSetDependent() {
        return this.wsetFlag;
    }

    /**
     * Returns the value of the device flag.
     * @return a boolean meaning the Device dependency of the application
     */
    public boolean isDeviceDependent() {
        return this.eqnamFlag;
    }

    /**
     * Returns the value of the multiple devices flag.
     * @return a boolean meaning the Devices dependency of the application
     */
    public boolean isDevicesDependent() {
        return this.multiEqnamFlag;
    }

    /**
     * Returns the value of the independence flag.
     * @return a boolean meaning the context dependency of the application
     */
    @Deprecated
    public boolean isContextIndependent() {
        return this.indepFlag;
    }

    /**
     * Returns the value of the auto start flag.
     * @return a boolean meaning whether the application is started automatically
     */
    public boolean isAutoStart() {
        return this.autoStartFlag;
    }

    /**
     * Returns the value of the multi start flag.
     * @return a boolean meaning whether the application is allowed to start multiple times.
     */
    public boolean isMultiStart() {
        return this.multiStartFlag;
    }

    /**
     * Returns whether an application name is set.
     * @return true if an application name is set
     */
    public boolean isApplication() {
        // Checks the raw field, so an empty-string name still counts as an application, while
        // getApplicName() returns "" for both null and unset.
        return this.applicName != null;
    }

    /**
     * Returns whether a task name is set.
     * @return whether this is a task
     */
    @Deprecated
    public boolean isTask() {
        // Checks the raw field. getTaskName() hides the difference between null and "".
        return this.taskName != null;
    }

    /**
     * Returns the value of the next/previous version flag.
     * 
     * @return a boolean meaning whether the next or previous versions are allowed to be used for this application.
     */
    public boolean isNextPreviousVersionAllowed() {
        return this.nextPreviousFlag;
    }

    /**
     * Returns whether this ProgDef is obsolete.
     * @return whether this ProgDef is obsolete
     */
    public boolean isObsolete() {
        return this.obsoleteFlag;
    }

    /**
     * Return the tool name.
     * @return the tool name, or an empty string if not set
     */
    public String getToolName() {
        if (this.toolName != null) {
            return this.toolName;
        } else {
            return empty;
        }
    }

    /**
     * Return the start time of the application.
     * @return the start time, -1 if not set
     */
    public int getStartTime() {
        return this.startTime;
    }

    /**
     * Return the application name.
     * @return the application name, or an empty string if not set
     */
    public String getApplicName() {
        if (this.applicName != null) {
            return this.applicName;
        } else {
            return empty;
        }
    }

    /**
     * Return the application command.
     * @return the application command
     */
    public String getApplicCommand() {
        // Unlike most string getters, this returns null when no command is set.
        return this.applicCommand;
    }

    /**
     * Return the application arguments.
     * @return the application arguments, or an empty string if not set
     */
    public String getArguments() {
        if (this.arguments != null) {
            return this.arguments;
        } else {
            return empty;
        }
    }
 
    /**
     * Returns the application command; if none is set, it is looked up for the given operating system.
     * @param osName the operating system name
     * @return the command, or null if none is set and no operating system is given
     */
    public String getOsCommand(String osName) {
        // An explicit command always wins over the per-OS lookup. The lookup uses applicName as
        // stored, which may be null.
        if (this.applicCommand != null) {
            return this.applicCommand;
        }
        // With no command and no OS name, null is returned without calling the service.
        if (osName == null) {
            return null;
        } else {
            return ServiceLocator.getService(ProgDefService.class).getOsCommand(osName, this.applicName);

        }
    }
    
    /**
     * Returns complete command to launch the application on the given operating system. 
     * @param osName the operating system name
     * @return the full command string. 
     * @throws BadConnectionException 
     */
    public String getFullCommand(String osName) throws BadConnectionException {
        // The command and arguments are joined by one space, e.g. "xterm" and "-e top" give "xterm
        // -e top". With no command only the arguments are returned, possibly "". With empty
        // arguments the result keeps a trailing space, e.g. "xterm ".
        String com = getOsCommand(osName);
        if (com != null) {
            return com + " " + getArguments();
        } else {
            return getArguments();
        }
    }

    /**
     * Return the index of the first window of the application.
     * @return the index of the first window of the application, -1 if there is none
     */
    @Deprecated
    public int getFirstWindowIndex() {
        // winGeom is a TreeMap, so firstKey() is the lowest window index. It throws
        // NoSuchElementException on an empty map, which is mapped to -1.
        try {
            return this.winGeom.firstKey().intValue();
        } catch (NoSuchElementException ex) {
            return -1;
        }
    }

    /**
     * Return the index of the last window of the application.
     * @return the index of the last window of the application, -1 if there is none
     */
    @Deprecated
    public int getLastWindowIndex() {
        // The highest window index, or -1 when winGeom is empty. winTitle is not consulted.
        try {
            return this.winGeom.lastKey().intValue();
        } catch (NoSuchElementException ex) {
            return -1;
        }
    }

    /**
     * Returns the title of the window with the given index.
     * @param n the window index
     * @return the window's title
     */
    @Deprecated
    public String getWinDowTitle(final int n) {
        try {
            return this.winTitle.get(Integer.valueOf(n));
        } catch (IndexOutOfBoundsException ex) {
            return empty;
        }
    }

    /**
     * Returns the geometry string (size and position) of the window with the given index.
     * @param n the window index
     * @return the window's geometry string
     */
    @Deprecated
    public String getWindowGeometry(final int n) {
        try {
            return this.winGeom.get(Integer.valueOf(n));
        } catch (IndexOutOfBoundsException ex) {
            return empty;
        }
    }

    /**
     * Returns the geometry string of the item.
     * @return the item's geometry string
     */
    @Deprecated
    public String getItemGeom() {
        return this.itemGeom;
    } 

    /**
     * Maps the background color name to a Color; unknown or missing names give white.
     */
    Color getBackgroundColor() {
        // Names are matched case-sensitively, so "Red" falls through to white, as does null.
        if (this.bgColor == null) {
            return Color.white;
        } else if (this.bgColor.equals("red")) {
            return Color.red;
        } else if (this.bgColor.equals("orange")) {
            return Color.orange;
        } else if (this.bgColor.equals("yellow")) {
            return Color.yellow;
        } else if (this.bgColor.equals("cyan")) {
            return Color.cyan;
        } else if (this.bgColor.equals("magenta")) {
            return Color.magenta;
        } else if (this.bgColor.equals("blue")) {
            return Color.blue.brighter().brighter();
        } else if (this.bgColor.equals("green")) {
            return Color.green.brighter().brighter();
        } else {
            return Color.white;
        }
    }

    /**
     * Returns the background color name for the application icon.
     * @return the background color name, or an empty string if not set
     */
    @Deprecated
    public String getBackgroundColorString() {
        if (this.bgColor == null) {
            return empty;
        } else {
            return this.bgColor;
        }
    }

    /**
     * Returns the icon name. 
     * 
     * @return the icon name, or an empty string if not set
     */
    @Deprecated
    public String getIconName() {
        if (this.iconName != null) {
            return this.iconName;
        } else {
            return empty;
        }
    }

    /**
     * Returns the Item ID.
     * @return the Item ID
     */
    public int getID() {
        return this.itemId;
    }

    /**
     * Returns the value of the process field.
     * @return the value of the process field, or "NONE" if not set
     */
    public String getProcessName() {
        // "NONE" is the fallback when no process is set.
        if (this.process != null) {
            return this.process;
        } else {
            return "NONE";
        }
    }

    /**
     * Returns the PLS group of this ProgDef.
     * @return the PLS group, or "NONE" if not set
     */
    public String getPlsGroup() {
        // The builder defaults to "NONE", but setPlsGroup(null) is allowed, so null still falls
        // back to "NONE" here.
        if (this.plsGroup != null) {
            return this.plsGroup;
        } else {
            return "NONE";
        }
    }

    /**
     * Returns the category name the application comes with.
     * @return the category name, or an empty string if not set
     */
    public String getItemCategory() {
        if (this.itemCategory != null) {
            return this.itemCategory;
        } else {
            return empty;
        }
    }

    /**
     * Returns the item label.
     * @return the item label, or an empty string if not set
     */
    public String getLabel() {
        if (this.itemLabel != null) {
            return this.itemLabel;
        } else {
            return empty;
        }
    }

    /**
     * Raw label, possibly null, unlike getLabel() which maps null to "".
     */
    protected String getItemLabel() {
        return this.itemLabel;
    }

    /**
     * Returns an application description.
     * @return the application description, or "-" if not set
     */
    public String getDescription() {
        // The builder defaults to "-", and setApplicDescrip(null) also ends up as "-" here.
        if (this.applicDescrip != null) {
            return this.applicDescrip;
        } else {
            return "-";
        }
    }

    /**
     * Returns a short description of the application or task, used to generate the ToolTip windows.
     * @return the tool tip text string
     */
    public String getToolTipText() {
        // The task branch is chosen only when taskName is non-null. Otherwise the application
        // branch prints the raw command, which can appear as "null".
        String s;
        if (this.isTask()) {
            s = "Task: " + this.getDescription() + " -- Components: ";
            try {
                // Components are listed in insertion order, each followed by one space. Any
                // exception is appended as text so the tool tip is always produced.
                String[] comps = this.getTaskApplications();
                for (int i = 0; i < comps.length; i++) {
                    s = s + comps[i] + " ";
                }
            } catch (Exception ex) {
                s = s + ex.toString();
            }
        } else {
            s = "Application: " + this.getDescription() + " -- Command: " + this.getApplicCommand();
        }
        return s;
    }
 
    /**
     * Returns the task name of the application.
     * @return the task name, or an empty string if not set
     */
    @Deprecated
    public String getTaskName() {
        if (this.taskName != null) {
            return this.taskName;
        } else {
            return empty;
        }
    }

    /**
     * Return the list of app names defining the components of the progDef. No DB access.
     * 
     * @return String[] the list of applications names
     * @throws NoSuchDataException
     * @throws BadConnectionException
     */
    @Deprecated
    public String[] getTaskApplications() throws NoSuchDataException, BadConnectionException {
        // Copying with String[].class turns the key array into a String[] in insertion order. No
        // component gives an empty array.
        Object[] appNameObjs = this.taskAppArguments.keySet().toArray();
        return Arrays.copyOf(appNameObjs, appNameObjs.length, String[].class);
    }

    /**
     * Return the argument set of one of the components of the task. Check first the allowed component names with {@link #getTaskApplications()}.
     * @param applicationName the application name
     * @return the argument set of the given component
     */
    @Deprecated
    public String getTaskAppArguments(final String applicationName) {
        // Returns null for a name that is not a component, so callers check against
        // getTaskApplications() first.
        return this.taskAppArguments.get(applicationName);
    }

    /**
     * Logs a launch of this progDef.
     * 
     * @return the log entry number
     */
    @Deprecated
    public int logLaunch() {
        // Sends this item's id and operational configuration to the service and returns the
        // service's entry number.
        return ServiceLocator.getService(ProgDefService.class).logLaunch(
                this.itemId, this.opConfig);
    }

    /**
     * Equality check of two ProgDefs.
     */
    public boolean equals(ProgDef pd) {
        // This is an overload, not an override of Object.equals(Object). It is chosen only where
        // the argument's static type is ProgDef, and a null argument throws NullPointerException.
        // Most fields go through the null-to-default getters, so a null label equals "" and a null
        // PLS group equals "NONE". The command is compared raw with Objects.equals, so null equals
        // only null.
        boolean eq = getApplicName().equals(pd.getApplicName())
                && getTaskName().equals(pd.getTaskName())
                && getItemCategory().equals(pd.getItemCategory())
                && getLabel().equals(pd.getLabel())
                && Objects.equals(getApplicCommand(), pd.getApplicCommand())
                && getPlsGroup().equals(pd.getPlsGroup());
        return eq;
    }

    public String getDeviceClass() {
        if (this.deviceClass != null) {
            return this.deviceClass;
        } else {
            return empty;
        }
    }

    /**
     * This builder is used to construct new ProgDef objects.
     */
    public static class ProgDefBuilder {
        private boolean javaFlag;
        private boolean sameJvmFlag;
        private boolean plsFlag;
        private boolean wsetFlag;
        private boolean eqnamFlag;
        private boolean multiEqnamFlag;
        private boolean indepFlag;
        private boolean autoStartFlag;
        private boolean multiStartFlag;
        private boolean nextPreviousFlag;
        private boolean obsoleteFlag;

        private int itemId;
        private int headerId;
        private String opConfig;
        private String applicName;
        private String toolName = null;
        private String iconName = null;
        private String taskName = null;
        private String taskIconName = null;
        private String itemCategory;
        private String itemLabel;
        private String deviceClass;
        private String applicCommand;
        private String arguments;
        private String itemGeom;
        private int startTime = -1;
        private String process;
        private String bgColor;
        private TreeMap<Integer, String> winTitle = new TreeMap<Integer, String>();
        private TreeMap<Integer, String> winGeom = new TreeMap<Integer, String>();
        private TreeMap<String, TreeMap<Integer, String>> taskWinGeom = new TreeMap<String, TreeMap<Integer, String>>();
        private LinkedHashMap<String, String> taskAppArguments = new LinkedHashMap<String, String>();
        private String plsGroup = "NONE";
        private String applicDescrip = "-";
        /**
         * Held only on the builder. build() does not pass it to ProgDef.
         */
        private int applicationId;

        public void setApplicationId(int applicationId) {
            this.applicationId = applicationId;
        }

        public void setJavaFlag(boolean javaFlag) {
            this.javaFlag = javaFlag;
        }

        public void setSameJvmFlag(boolean sameJvmFlag) {
            this.sameJvmFlag = sameJvmFlag;
        }

        public void setPlsFlag(boolean plsFlag) {
            this.plsFlag = plsFlag;
        }

        public void setWsetFlag(boolean wsetFlag) {
            this.wsetFlag = wsetFlag;
        }

        public void setEqnamFlag(boolean eqnamFlag) {
            this.eqnamFlag = eqnamFlag;
        }

        public void setMultiEqnamFlag(boolean multiEqnamFlag) {
            this.multiEqnamFlag = multiEqnamFlag;
        }

        public void setIndepFlag(boolean indepFlag) {
            this.indepFlag = indepFlag;
        }

        public void setAutoStartFlag(boolean autoStartFlag) {
            this.autoStartFlag = autoStartFlag;
        }

        public void setMultiStartFlag(boolean multiStartFlag) {
            this.multiStartFlag = multiStartFlag;
        }

        public void setNextPreviousFlag(boolean nextPreviousFlag) {
            this.nextPreviousFlag = nextPreviousFlag;
        }

        public void setObsoleteFlag(boolean obsoleteFlag) {
            this.obsoleteFlag = obsoleteFlag;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }

        public void setHeaderId(int headerId) {
            this.headerId = headerId;
        }

        public void setOpConfig(String opConfig) {
            this.opConfig = opConfig;
        }

        public void setApplicName(String applicName) {
            this.applicName = applicName;
        }

        public void setToolName(String toolName) {
            this.toolName = toolName;
        }

        public void setIconName(String iconName) {
            this.iconName = iconName;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public void setTaskIconName(String taskIconName) {
            this.taskIconName = taskIconName;
        }

        public void setItemCategory(String itemCategory) {
            this.itemCategory = itemCategory;
        }

        public void setItemLabel(String itemLabel) {
            this.itemLabel = itemLabel;
        }

        public void setDeviceClass(String deviceClass) {
            this.deviceClass = deviceClass;
        }

        public void setApplicCommand(String applicCommand) {
            this.applicCommand = applicCommand;
        }

        public void setArguments(String arguments) {
            this.arguments = arguments;
        }

        public void setItemGeom(String itemGeom) {
            this.itemGeom = itemGeom;
        }

        public void setStartTime(int startTime) {
            this.startTime = startTime;
        }

        public void setProcess(String process) {
            this.process = process;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        /**
         * Must not be null, or build() throws NullPointerException.
         */
        public void setWinTitle(TreeMap<Integer, String> winTitle) {
            this.winTitle = winTitle;
        }

        public void setWinGeom(TreeMap<Integer, String> winGeom) {
            this.winGeom = winGeom;
        }

        /**
         * Neither the outer map nor any inner map may be null when build() runs.
         */
        public void setTaskWinGeom(TreeMap<String, TreeMap<Integer, String>> taskWinGeom) {
            this.taskWinGeom = taskWinGeom;
        }

        /**
         * The map's iteration order becomes the task's component order.
         */
        public void setTaskAppArguments(LinkedHashMap<String, String> taskAppArguments) {
            this.taskAppArguments = taskAppArguments;
        }

        public void setPlsGroup(String plsGroup) {
            this.plsGroup = plsGroup;
        }

        public void setApplicDescrip(String applicDescrip) {
            this.applicDescrip = applicDescrip;
        }

        /**
         * Each call creates an independent ProgDef from the builder's current values, so one
         * builder can produce several instances.
         */
        public ProgDef build() {
            return new ProgDef(this);
        }

        public int getApplicationId() {
            return this.applicationId;
        }

        /**
         * Raw value, null when no task name was set.
         */
        public String getTaskName() {
            return this.taskName;
        }
    }

}

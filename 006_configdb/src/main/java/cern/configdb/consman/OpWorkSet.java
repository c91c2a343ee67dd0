package cern.configdb.consman;

import cern.configdb.ServiceLocator;
import cern.configdb.codir.BadConnectionException;
import cern.configdb.codir.NoSuchDataException;
import cern.configdb.codir.WorkSet;
import cern.configdb.service.OperationalWorkingSetService;
import cern.configdb.service.WorkingSetService;

import java.io.Serializable;

/**
 * Represents the record content for a row of Config DB table
 * op_workset.
 */
public class OpWorkSet implements Serializable {

    /**
     * SerialVersionUID
     */
    private static final long serialVersionUID = -1938311422006734027L;

    /** field op_config nested inside. */
    private String opconfig;

    /** field process nested inside. */
    private String processName;

    /** field workset - foreign key to workset. */
    private String wSetName;

    /** field workset number. */
    private int wSetNo;

    /** field description - nested freestanding workset. */
    private String wSetDescrip;

    /**
     * field save_flag - true if data collected by this working set is to be saved in database tables.
     */
    private boolean saveFlag;

    /** field display_flag - true if data collected by this working set is to be displayed to User . */
    private boolean displayFlag;

    /**
     * field control_flag - true if User can change data collected by
     * this working set
     * (set point; control).
     */
    private boolean controlFlag;

    /** field log_flag - true if time line of this working set data will be saved. */
    private boolean logFlag;

    /**
     * Gets the workset number.
     *
     * @return the workset number
     */
    public int getwSetNo() {
        // The value is 0 when the builder never set a workset number.
        return wSetNo;
    }

    /**
     * Instantiates a new operational working set.
     *
     * @param builder the builder
     */
    public OpWorkSet(OpWorkSetBuilder builder) {
        super();
        this.opconfig = builder.opconfig;
        this.processName = builder.processName;
        this.wSetName = builder.wSetName;
        this.wSetNo = builder.wSetNo;
        this.wSetDescrip = builder.wSetDescrip;
        // Each flag is false unless the matching builder setter was called with true.
        this.saveFlag = builder.saveFlag;
        this.displayFlag = builder.displayFlag;
        this.controlFlag = builder.controlFlag;
        this.logFlag = builder.logFlag;
    }

    /**
     * Gets the name of this operational config.
     *
     * @return the operational config
     */
    public String getOpConfig() {
        return opconfig;
    }

    /**
     * Gets the name of the process owning this workset.
     *
     * @return the name of the process
     */
    public String getProcessname() {
        return processName;
    }

    /**
     * Gets the name of the associated workset.
     *
     * @return the name of the associated workset
     */
    public String getWorkSetName() {
        return wSetName;
    }

    /**
     * Gets the associated WorkSet for this OpWorkSet. Throws
     * {@link NoSuchDataException}
     * or {@link BadConnectionException} accordingly.
     *
     * @return the working set
     * @throws NoSuchDataException
     *             if workingset is not found
     * @throws BadConnectionException
     *             in case context is undefined
     * @deprecated - Use WorkingSetService instead.
     */
    @Deprecated
    public WorkSet getWorkSet() throws NoSuchDataException, BadConnectionException {

     // Extract working set name
        String name = getWorkSetName();

     // Get service instance
        WorkingSetService service = ServiceLocator.getService(WorkingSetService.class);

        // Looks up by workset name only. The opconfig and process held here play no part in the
        // lookup.
        return service.getWorkingSet(name);
        
    }

    /**
     * Gets the description.
     *
     * @return the description
     */
    public String getWorkSetDescrip() {
        return wSetDescrip;
    }

    /**
     * Checks if is save.
     *
     * @return true, if is save
     */
    public boolean isSave() {
        return saveFlag;
    }

    /**
     * Checks if is display.
     *
     * @return true, if is display
     */
    public boolean isDisplay() {
        return displayFlag;
    }

    /**
     * Checks if is control.
     *
     * @return true, if is control
     */
    public boolean isControl() {
        return controlFlag;
    }

    /**
     * Checks if is log.
     *
     * @return true, if is log
     */
    public boolean isLog() {
        return logFlag;
    }

    /**
     * Retrieve the Opworksets for the given opconfig/process/workset name. Throws an
     * {@link NoSuchDataException} if no workset is found.
     * Throws {@link BadConnectionException}
     *
     * @param opConfigName name of the opconfig
     * @param afProcess    name of the process
     * @param wSetName     name of the opworkset
     * @return array of operational workingset objects
     * @throws NoSuchDataException
     *             when no workset is found
     * @throws BadConnectionException
     *             in case context is undefined
     * @deprecated - Use OperationalWorkingSetService instead.
     */
    @Deprecated
    public static OpWorkSet[] getOpWorkSets(String opConfigName, String afProcess, String wSetName)
            throws NoSuchDataException, BadConnectionException {
        
        // Get service instance
        OperationalWorkingSetService service = ServiceLocator.getService(OperationalWorkingSetService.class);
        // The result must be non-null here, because its length is read on the next line.
        OpWorkSet[] opwSet = service.getOperationalWorkingSet(opConfigName, afProcess, wSetName);
        // An empty result becomes NoSuchDataException, so this method never returns an empty
        // array. The message names only the opconfig and process, not the workset name.
        if (opwSet.length == 0) {
            throw new NoSuchDataException("No Workset found for: " + opConfigName + "/" + afProcess);
        }
        return opwSet;
    }

    /**
     * Retrieve the Opworksets for the given opconfig/process name.
     *
     * @param opConfigName the op config name
     * @param afProcess    the process name
     * @return array of operational workingset objects
     * @throws NoSuchDataException
     *             when no workset is found
     * @throws BadConnectionException
     *             in case context is undefined
     */
    @Deprecated
    public static OpWorkSet[] getOpWorkSets(String opConfigName, String afProcess)
            throws NoSuchDataException, BadConnectionException {
        // Passes null as the workset name, and the service decides how to treat it. The
        // three-argument method already throws on an empty result, so this method never returns an
        // empty array either.
        OpWorkSet[] opwSet = getOpWorkSets(opConfigName, afProcess, null);
        if (opwSet.length == 0) {
            throw new NoSuchDataException("No Workset found for: " + opConfigName + "/" + afProcess);
        }
        return opwSet;
    }

    /**
     * Retrieve the Opworksets for the given workset name. Throws an
     * {@link NoSuchDataException}
     * if no workset is found or
     * {@link cern.configdb.codir.BadConnectionException} in case context is
     * undefined.
     *
     * @param wSetName name of the opworkset
     * @return array of operational workingset objects
     * @throws NoSuchDataException
     *             when no workset is found
     * @throws BadConnectionException
     *             in case context is undefined
     */
    @Deprecated
    public static OpWorkSet[] getOpWorkSets(String wSetName) throws NoSuchDataException, BadConnectionException {
        // Passes null for opconfig and process, and the service decides how to treat them. This
        // message names the workset, unlike the one raised inside the three-argument method.
        OpWorkSet[] opwSet = getOpWorkSets(null, null, wSetName);
        if (opwSet.length == 0) {
            throw new NoSuchDataException("No Workset found for: " + wSetName);
        }
        return opwSet;
    }


    /**
     * Builder for the OpWorkSet
     */
    public static class OpWorkSetBuilder {

        /** The opconfig. */
        private String opconfig;

        /** The process name. */
        private String processName;

        /** The workset name */
        private String wSetName;

        /** The workset number of this workset. */
        private int wSetNo;

        /** The workset description. */
        private String wSetDescrip;

        /** The save flag. */
        private boolean saveFlag;

        /** The display flag. */
        private boolean displayFlag;

        /** The control flag. */
        private boolean controlFlag;

        /** The log flag. */
        private boolean logFlag;

        /**
         * Instantiates a new operational working set builder.
         */
        public OpWorkSetBuilder() {

        }

        /**
         * Sets the opconfig.
         * @param opconfig the new opconfig
         */
        public void setOpconfig(String opconfig) {
            this.opconfig = opconfig;
        }

        /**
         * Sets the process name.
         * @param processName the new process name
         */
        public void setProcessName(String processName) {
            this.processName = processName;
        }

        /**
         * Sets the wSetName.
         * @param wSetName the new workset name
         */
        public void setwSetName(String wSetName) {
            this.wSetName = wSetName;
        }

        /**
         * Sets the workset number.
         * @param wSetNo the new workset number
         */
        public void setwSetNo(int wSetNo) {
            // An int with no range check. Any value, including 0 or a negative number, is passed
            // through unchanged.
            this.wSetNo = wSetNo;
        }

        /**
         * Sets the workset description.
         * @param wSetDescrip the new workset description
         */
        public void setwSetDescrip(String wSetDescrip) {
            this.wSetDescrip = wSetDescrip;
        }

        /**
         * Sets the save flag.
         * @param saveFlag the new save flag
         */
        public void setSaveFlag(boolean saveFlag) {
            this.saveFlag = saveFlag;
        }

        /**
         * Sets the display flag.
         * @param displayFlag the new display flag
         */
        public void setDisplayFlag(boolean displayFlag) {
            this.displayFlag = displayFlag;
        }

        /**
         * Sets the control flag.
         * @param controlFlag the new control flag
         */
        public void setControlFlag(boolean controlFlag) {
            this.controlFlag = controlFlag;
        }

        /**
         * Sets the log flag.
         * @param logFlag the new log flag
         */
        public void setLogFlag(boolean logFlag) {
            this.logFlag = logFlag;
        }

        /**
         * Builds the operational working set.
         * @return the operational working set
         */
        public OpWorkSet build() {
            // Each call returns a new OpWorkSet holding the builder's current values. Later setter
            // calls do not change it, so one builder can build several records.
            return new OpWorkSet(this);
        }

    }

}

package cern.configdb.consman;

import cern.configdb.ServiceLocator;
import cern.configdb.codir.NoSuchDataException;
import cern.configdb.service.OpConfigService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * An operational configuration contains a.o. a list of Processes!
 */
public class OpConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Retrieve the list of available OperConfigs
     *
     * @return the op configs
     * @deprecated - Use OpConfigService instead.
     */
    @Deprecated
    public static String[] getOpConfigs() {

        // Get service instance
        OpConfigService service = ServiceLocator.getService(OpConfigService.class);

        // The service result is returned unchanged, with no null or empty check here.
        return service.getOpConfigs();
    }

    /** The list of Processes. */
    private List<OpConfigProcess> processes = new LinkedList<OpConfigProcess>();

    private String plsMachine;

    private String acceleratorName;

    private String opConfigDescrip;

    private String refImpl;

    private String contextName;

    private String opConfig;

    /**
     * Constructor for ConsMan ONLY!
     *
     * @param opConfigName the op config name
     * @throws cern.configdb.codir.NoSuchDataException in case the op config can not be retrieved
     * @deprecated - Use OpConfigService instead.
     */
    @Deprecated
    public OpConfig(String opConfigName) throws NoSuchDataException {
        // Loads the config through the service, then delegates to the copying constructor. An
        // unknown name throws instead of yielding an empty config.
        this(getOpConfig(opConfigName));
    }

    private static OpConfig getOpConfig(String opConfigName) throws NoSuchDataException {
        OpConfig opConfigDO = ServiceLocator.getService(OpConfigService.class).getOpConfig(opConfigName);
        if (opConfigDO == null)
            throw new NoSuchDataException("OpConfig " + opConfigName + " not found.");
        return opConfigDO;
    }

    /**
     * Constructor for the factory method(s) ONLY!
     *
     * @param builder the builder
     */
    public OpConfig(OpConfigBuilder builder) {
        super();
        this.opConfig = builder.opConfig;
        // The builder's list is copied into a new ArrayList, so later changes to the builder's
        // list do not reach this config. If setProcesses(null) was called, this line throws
        // NullPointerException.
        this.processes = new ArrayList<OpConfigProcess>(builder.processes);
        this.plsMachine = builder.plsMachine;
        this.acceleratorName = builder.acceleratorName;
        this.opConfigDescrip = builder.opConfigDescrip;
        this.refImpl = builder.refImpl;
        this.contextName = builder.contextName;
    }
    /**
     * Constructor for the factory method(s) ONLY!
     *
     * @param opConfigDO the OpConfig from the OpConfigService
     */
    public OpConfig(OpConfig opConfigDO) throws NoSuchDataException {
        // The null check must come before any field of the source is read. Otherwise a missing
        // config would surface as NullPointerException rather than NoSuchDataException.
        if(opConfigDO == null)
            throw new NoSuchDataException("OpConfig not found.");
        this.opConfig = opConfigDO.opConfig;
        // Copies the process list, so the source and the new config do not share one list. The
        // process objects themselves are shared.
        this.processes = new ArrayList<OpConfigProcess>(opConfigDO.processes);
        this.plsMachine = opConfigDO.plsMachine;
        this.acceleratorName = opConfigDO.acceleratorName;
        this.opConfigDescrip = opConfigDO.opConfigDescrip;
        this.refImpl = opConfigDO.refImpl;
        this.contextName = opConfigDO.contextName;
    }

    /**
     * Returns the name of the PLS machine configured
     * in the database.
     *
     * @return the PLS hostname
     */

    public String getPlsMachine() {
        return plsMachine;
    }

    /**
     * Gets the machine symbolic name (equals to entity name) for
     * this operational configuration.
     *
     * @return machine symbolic name
     * @throws cern.configdb.codir.NoSuchDataException if accelerator is unknown
     */
    public String getAcceleratorName() throws NoSuchDataException {
        // A missing accelerator is reported as NoSuchDataException, so callers never receive null
        // from this getter.
        if (this.acceleratorName == null) {
            throw new NoSuchDataException("Unknown accelerator for opconfig " + this.opConfig);
        }
        return this.acceleratorName;
    }

    /**
     * Gets the description.
     *
     * @return the description
     */
    public String getDescription() {
        return opConfigDescrip;
    }

    /**
     * Gets the reference implementation.
     *
     * @return the reference implementation
     */
    public String getRefImpl() {
        return refImpl;
    }

    /**
     * Gets the context name.
     *
     * @return the context name
     */
    public String getContextName() {
        return contextName;
    }

    /**
     * Returns the table of associated processes.
     *
     * @return the processes
     */
    public OpConfigProcess[] getProcesses() {
        // Returns a new array on every call, so changing it does not affect this config. With no
        // processes the result is an empty array, never null.
        if (this.processes != null && this.processes.size() > 0) {
            return this.processes.toArray(new OpConfigProcess[processes.size()]);
        }
        return new OpConfigProcess[0];
    }

    /**
     * Gets the application menus for given ops config and OS.
     * Throws
     * {@link NoSuchDataException}
     * when there are no menus to show.
     *
     * @param os OS for which menu will be looked
     * @return the menu node; never returns null
     * @throws NoSuchDataException the no such data exception
     */
    public List<MenuNode> getApplicMenus(String os) throws NoSuchDataException {
        // Get service instance
        OpConfigService service = ServiceLocator.getService(OpConfigService.class);

        // Get menus
        List<MenuNode> menus = service.getApplicMenus(os, opConfig);
        // Both a null and an empty menu list are rejected, so a returned list always has at least
        // one node.
        if (null == menus || 0 == menus.size()) {
            throw new NoSuchDataException("No valid menus found for opconfig=" + this.opConfig);
        }

        return menus;
    }


    /**
     * Returns the name of this oper config.
     *
     * @return the oper config name
     */
    public String getOpConfigName() {
        return opConfig;
    }

    /**
     * Builder for the OpConfig
     */
    public static class OpConfigBuilder {
        /**
         *The Opconfig name
         */
        private String opConfig;

        /** The list of Processes. */
        private List<OpConfigProcess> processes = new ArrayList<OpConfigProcess>();

        private String plsMachine;

        private String acceleratorName;

        private String opConfigDescrip;

        private String refImpl;

        private String contextName;

        /**
         * Just default constructor.
         */
        public OpConfigBuilder() {

        }
        public void setOpConfig(String opConfig) {
            this.opConfig = opConfig;
        }

        /**
         * @param processes
         *            the processes to set
         */
        public void setProcesses(List<OpConfigProcess> processes) {
            // Only the reference is stored here. The copy is made when build() calls the
            // constructor, so the list must not be null by then.
            this.processes = processes;
        }

        /**
         * @param plsMachine
         *            the plsMachine to set
         */
        public void setPlsMachine(String plsMachine) {
            this.plsMachine = plsMachine;
        }


        /**
         * @param acceleratorName
         *            the acceleratorName to set
         */
        public void setAcceleratorName(String acceleratorName) {
            this.acceleratorName = acceleratorName;
        }

        /**
         * @param opConfigDescrip
         *            the opConfigDescrip to set
         */
        public void setOpConfigDescrip(String opConfigDescrip) {
            this.opConfigDescrip = opConfigDescrip;
        }

        /**
         * @param refImpl
         *            the refImpl to set
         */
        public void setRefImpl(String refImpl) {
            this.refImpl = refImpl;
        }


        /**
         * @param contextName
         *            the contextName to set
         */
        public void setContextName(String contextName) {
            this.contextName = contextName;
        }


        /**
         * Build the OpConfig.
         * @return the operational configuration
         */
        public OpConfig build() {
            // Each call creates a new OpConfig with its own copy of the process list, so the
            // builder can be reused.
            return new OpConfig(this);
        }
    }

}

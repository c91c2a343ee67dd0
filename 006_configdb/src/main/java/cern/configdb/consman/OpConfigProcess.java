package cern.configdb.consman;

import java.io.Serializable;

/**
 * Container for a operational configuration process( contains list of
 * workingsetnumber-workingset combinations) as defined in Config DB table
 * op_process.
 *
 */
public class OpConfigProcess implements Serializable {

    /**
     * Changing this value stops earlier serialized OpConfigProcess instances from deserializing.
     */
    private static final long serialVersionUID = -7453913153069090105L;

    /** field op_config . */
    private String opconfig;

    /** field process. */
    private String name;

    /** field description. */
    private String description;

    /** The workingsets. */
    private OpWorkSet[] wsets;

    /**
     * Instantiates a new operational configuration process.
     *
     * @param builder
     *            the builder
     */
    public OpConfigProcess(OpConfigProcessBuilder builder) {
        super();
        this.opconfig = builder.opconfig;
        this.name = builder.name;
        this.description = builder.description;
        // The working-set array is stored as given, not copied. The builder, this process and
        // callers of getOpWorkSets all share the same array.
        this.wsets = builder.wsets;
    }

    /**
     * Gets the name of the oper config the process belongs to.
     *
     * @return the opconfig
     */
    public String getOpconfig() {
        return opconfig;
    }

    /**
     * Gets the name of the process.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the OperationalWorkingSets of the process.
     *
     * @return the operational working sets
     */
    public OpWorkSet[] getOpWorkSets() {
        // Returns the internal array itself, so a change to an element is seen by every holder.
        // The result is null if setWsets was never called.
        return wsets;
    }

    /**
     * Gets the description.
     *
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * The Class OpConfigProcessBuilder.
     */
    public static class OpConfigProcessBuilder {

        /** The opconfig. */
        private String opconfig;

        /** The name. */
        private String name;

        /** The description. */
        private String description;

        /** The workingsets. */
        private OpWorkSet[] wsets;

        /**
         * Instantiates a new operational configuration process builder.
         */
        public OpConfigProcessBuilder() {

        }

        /**
         * Sets the opconfig.
         *
         * @param opconfig
         *            the new opconfig
         */
        public void setOpconfig(String opconfig) {
            this.opconfig = opconfig;
        }

        /**
         * Sets the name.
         *
         * @param name
         *            the new name
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * Sets the description.
         *
         * @param description
         *            the new description
         */
        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * Sets the wsets.
         *
         * @param wsets
         *            the new wsets
         */
        public void setWsets(OpWorkSet[] wsets) {
            // Stores the caller's array reference. Later changes the caller makes to that array
            // show in every process built from this builder.
            this.wsets = wsets;
        }

        /**
         * Builds the operational configuration process.
         *
         * @return the operational configuration process
         */
        public OpConfigProcess build() {
            // Each call builds a new process, but every process built from this builder shares the
            // same wsets array.
            return new OpConfigProcess(this);
        }
    }

}

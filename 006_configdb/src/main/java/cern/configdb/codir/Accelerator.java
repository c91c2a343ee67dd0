/*
 * Holds one accelerator's name and timing system, plus the identifier and description fields from
 * DirectoryItem. Instances are built only through AcceleratorBuilder, since the constructor is
 * private. The deprecated static helpers and getFecNames fetch data through the AcceleratorService
 * returned by ServiceLocator, so any of these calls starts the service locator if it is not yet
 * running. getInfo renders the held fields as text.
 */
package cern.configdb.codir;

import cern.configdb.ServiceLocator;
import cern.configdb.service.AcceleratorService;

/**
 * FESA Accelerator
 */
public final class Accelerator extends DirectoryItem {
    private static final long serialVersionUID = -5094086197246349597L;

    private String timingSystem;
    private String acceleratorName;

    /**
     * Copies the builder's current values once, so later builder changes do not affect this
     * object.
     */
    private Accelerator(AcceleratorBuilder builder) {
        this.acceleratorName = builder.getAcceleratorName();
        this.identifier = builder.getIdentifier();
        this.timingSystem = builder.getTimingSystem();
        this.description = builder.getDescription();
    }

    /**
     * A mutable holder whose setters may be called in any order, and any field left unset stays
     * null. build can be called repeatedly, each time giving a new Accelerator from the values set
     * so far.
     */
    public static class AcceleratorBuilder {
        private String acceleratorName;
        private String identifier;
        private String timingSystem;
        private String description;

        public String getAcceleratorName() {
            return acceleratorName;
        }

        public void setAcceleratorName(String acceleratorName) {
            this.acceleratorName = acceleratorName;
        }

        public String getIdentifier() {
            return identifier;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        public String getTimingSystem() {
            return timingSystem;
        }

        public void setTimingSystem(String timingSystem) {
            this.timingSystem = timingSystem;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public Accelerator build() {
            return new Accelerator(this);
        }

    }

    /**
     * Load an Accelerator with the given acceleratorName
     */
    @Deprecated
    public static Accelerator getAccelerator(String accelName) throws NoSuchDataException {
        Accelerator accel = null;
        accel = ServiceLocator.getService(AcceleratorService.class).getAcceleratorByName(accelName);
        // A null result from the service becomes a NoSuchDataException that names the requested
        // accelerator, so callers never receive null.
        if (accel == null) {
            throw new NoSuchDataException("Accelerator " + accelName + " not found.");
        }
        return accel;
    }

    /**
     * Get the names of the Accelerators.
     * 
     * @param all passed to the service to select all Accelerators or only a subset.
     * @return Array with the names of the Accelerators requested.
     */
    @Deprecated
    public static String[] getAcceleratorNames(boolean all) {
        return ServiceLocator.getService(AcceleratorService.class).getAcceleratorNames(all);
    }

    /**
     * Get the AcceleratorName.
     */
    public String getAcceleratorName() {
        return this.acceleratorName;
    }

    /**
     * Get the names of all FECs allocated by this Accelerator.
     */
    @Deprecated
    public String[] getFecNames() throws BadConnectionException {
        // Asks the service by this object's accelerator name, not by its identifier.
        return (ServiceLocator.getService(AcceleratorService.class).getFecNames(this.acceleratorName));
    }

    /**
     * Get the TimingSystem name for this Accelerator.
     */
    public String getTimingSystem() {
        return this.timingSystem;
    }

    @Override
    public String getInfo(boolean all) {
        // The description goes through DirUtil.breakString first, followed by the NAME and
        // TIMINGSYSTEM lines. The all flag is not used here.
        StringBuffer buf = new StringBuffer();
        buf.append(DirUtil.breakString(description));
        buf.append("\n" + DirUtil.rightPad("NAME", 16) + " = " + this.acceleratorName);
        buf.append("\n" + DirUtil.rightPad("TIMINGSYSTEM", 16) + " = " + this.getTimingSystem());
        return buf.toString();
    }

}

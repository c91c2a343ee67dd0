package cern.configdb.codir;

import cern.configdb.ServiceLocator;
import cern.configdb.codir.domain.exceptions.DataAccessException;
import cern.configdb.codir.domain.spi.CodirFacadeImpl;
import cern.configdb.service.ControlDeviceService;
import cern.configdb.service.WorkingSetService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Represents a set of devices treated as a unit in a specific context.
 * 
 */
public final class WorkSet extends DirectoryItem {

    private static final long serialVersionUID = 781038145061279811L;

    private static final Log LOGGER = LogFactory.getLog(WorkSet.class);

    private String wsetName;

    private int wsetNo;

    private Vector<DeviceGroup> deviceGroups = new Vector<DeviceGroup>();

    private boolean queried = false;

    static public class WorkingSetBuilder {
        private String wsetName;
        private int wsetNo;
        private List<DeviceGroup> deviceGroups = new ArrayList<DeviceGroup>();
        private boolean queried = false;
        private String description;

        public WorkingSetBuilder() {
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(final String description) {
            this.description = description;
        }

        public String getWsetName() {
            return wsetName;
        }

        public void setWsetName(String wsetName) {
            this.wsetName = wsetName;
        }

        public int getWsetNo() {
            return wsetNo;
        }

        public void setWsetNo(int wsetNo) {
            this.wsetNo = wsetNo;
        }

        public List<DeviceGroup> getDeviceGroups() {
            return deviceGroups;
        }

        public void setDeviceGroups(List<DeviceGroup> deviceGroups) {
            this.deviceGroups = deviceGroups;
        }

        public boolean isQueried() {
            return queried;
        }

        public void setQueried(boolean queried) {
            this.queried = queried;
        }

        public WorkSet build() {
            return new WorkSet(this);
        }

        public void addDeviceGroups(final int groupId, final String groupClassName, final String groupClassVersion,
                final String groupTitle, final String groupDescrip, final List<ControlDevice> devices) {
            DeviceGroup deviceGroup = new DeviceGroup(groupId, groupClassName, groupClassVersion, groupTitle,
                    groupDescrip);
            deviceGroup.controlDevices.addAll(devices);

            deviceGroups.add(deviceGroup);
        }
    }

    /**
     * Constructor - creates a workingset from the data stored using input
     * query. It reads the data from the configdb.
     * 
     * @param query
     *            A query to retrieve ControlDevices meant to become a
     *            workingset
     * @param temp
     *            Dummy argument to make this constructor distinct
     * @exception BadConnectionException
     *                Error occurred while connecting to ConfigMgr, or querying
     *                it
     * @exception NoSuchDataException
     *                If there is no such collection of devices
     * @exception BadQueryException
     *                If there is a syntax error in <code>query</code>
     */
    WorkSet(String query, boolean temp) throws NoSuchDataException, BadConnectionException, BadQueryException {
        String prevClass = "?";
        String prevVersion = "-1";

        wsetName = "QUERY";

        identifier = query;
        description = query;
        queried = true;
        DeviceGroup group = null;

        // Read in all the control devices
        try {
            ControlDevice[] cda = null;
            cda = ServiceLocator.getService(ControlDeviceService.class).getControlDevices(
                    query, " classname, install_classversion, devicename ");
            for (int i = 0; i < cda.length; i++) // Create groups
            {
                ControlDevice device = cda[i];

                String className = device.getDeviceClassName();
                String classVersion = device.getDeviceClassVersionString();

                if (!className.equals(prevClass) || !Objects.equals(classVersion, prevVersion)) {
                    // A new group, most likely

                    prevClass = className;
                    prevVersion = classVersion;

                    group = new DeviceGroup(0, className, classVersion, "QUERY", query);
                    deviceGroups.add(group);

                }

                // Assume all subsequent constructs are the same group
                group.controlDevices.add(device);
            }
        } catch (NoSuchDataException ex) {
            throw new NoSuchDataException("No devices found for WorkSet query " + query);
        }
    }

    WorkSet(WorkingSetBuilder builder) {

        wsetName = builder.getWsetName();
        wsetNo = builder.getWsetNo();
        queried = builder.isQueried();
        deviceGroups.addAll(builder.getDeviceGroups());
        description = builder.getDescription();
    }

    /**
     * Constructor - creates a workingset from the stored workset name using the
     * service provider infrastructure.
     * 
     * @deprecated (use {@link ServiceLocator#getService(Class)} with
     *             {@link WorkingSetService})
     * @param workSetName
     *            The key of the workingset recorded in configdb
     * @exception BadConnectionException
     *                Error occurred while connecting to ConfigMgr, or querying
     *                it
     * @exception NoSuchDataException
     *                If there is no such ID in the database
     */
    @Deprecated
    WorkSet(String workSetName) throws NoSuchDataException, BadConnectionException {
        final WorkSet fetched = ServiceLocator.getService(WorkingSetService.class)
                .getWorkingSet(workSetName);

        this.description = fetched.description;
        this.deviceGroups = fetched.deviceGroups;
        this.identifier = fetched.identifier;
        this.queried = fetched.queried;
        this.wsetName = fetched.wsetName;
        this.wsetNo = fetched.wsetNo;
    }

    /**
     * Retrieves all stored workingset names from the configdb.
     * 
     * @return an array of WorkSet names.
     * @exception BadConnectionException
     * @exception NoSuchDataException
     * @exception BadQueryException
     * @see #getWorkSetByName
     * @see #getDeviceNamesForWorkSets
     * @see #getWorkSetNamesForProcesses
     * @see #getWorkSetByQuery
     */
    public static String[] getWorkSetNames() throws BadConnectionException, NoSuchDataException, BadQueryException {
        String[] wsetNames;
        final String pattern = "%";
        try {
            wsetNames = ServiceLocator.getService(WorkingSetService.class)
                    .getWorkingSetNames(pattern);
        } catch (RuntimeException e) {
            if (e.getCause() instanceof SQLException) {
                throw new BadQueryException("WorkSet.getWorkSetNames: " + e);
            } else {
                throw e;
            }
        }
        if (wsetNames.length == 0) {
            throw new NoSuchDataException();
        }
        return wsetNames;
    }

    /**
     * Retrieves all stored workingset names from the configdb for a device.
     * 
     * @deprecated (use {@link ServiceLocator#getService(Class)} with
     *             {@link WorkingSetService})
     * @param deviceName
     *            device name
     * @return an array of WorkSet names.
     * @exception BadConnectionException
     * @exception NoSuchDataException
     * @exception BadQueryException
     * @see #getWorkSetByName
     * @see #getDeviceNamesForWorkSets
     * @see #getWorkSetNamesForProcesses
     * @see #getWorkSetByQuery
     */
    @Deprecated
    public static String[] getWorkSetNamesForDevice(String deviceName) throws BadConnectionException,
            NoSuchDataException, BadQueryException {
        String[] wsetNames;
        try {
            wsetNames = ServiceLocator.getService(WorkingSetService.class)
                    .getWorkSetNamesForDevice(deviceName);
        } catch (RuntimeException e) {
            if (e.getCause() instanceof SQLException) {
                throw new BadQueryException("WorkSet.getWorkSetNamesForDevice: " + e);
            } else {
                throw e;
            }
        }
        if (wsetNames.length == 0) {
            throw new NoSuchDataException();
        }
        return wsetNames;
    }

    /**
     * @deprecated (use {@link ServiceLocator#getService(Class)} with
     *             {@link WorkingSetService})
     * @param workSets
     *            Working Sets
     * @return Device Names
     * @throws BadConnectionException
     *             BadConnectionException
     */
    @Deprecated
    public static String[] getDeviceNamesForWorkSets(String[] workSets) throws BadConnectionException {
        String[] deviceNames = new String[0];
        try {
            CodirFacadeImpl facade = new CodirFacadeImpl();
            deviceNames = facade.getDeviceNamesForWorkSets(workSets);
        } catch (DataAccessException ex) {
            throw new BadConnectionException(ex.getMessage());
        }
        return deviceNames;

    }

    /**
     * @deprecated (use {@link ServiceLocator#getService(Class)} with
     *             {@link WorkingSetService})
     * @param opConfigName
     *            opConfigName
     * @param processNames
     *            Process names
     * @param savableOnly
     *            savableOnly
     * @return Working Sets
     * @throws BadConnectionException
     *             BadConnectionException
     */
    @Deprecated
    public static String[] getWorkSetNamesForProcesses(String opConfigName, String[] processNames, boolean savableOnly)
            throws BadConnectionException {
        String[] workingsetNames = new String[0];
        try {
            CodirFacadeImpl facade = new CodirFacadeImpl();
            workingsetNames = facade.getWorkSetsByProcesses(opConfigName, processNames, savableOnly);
        } catch (DataAccessException ex) {
            throw new BadConnectionException(ex.getMessage());
        }
        return workingsetNames;
    }

    /**
     * @deprecated (use {@link ServiceLocator#getService(Class)} with
     *             {@link WorkingSetService})
     * @param match
     *            match
     * @return names of Working sets
     * @exception BadConnectionException
     *                BadConnectionException
     * @exception NoSuchDataException
     *                NoSuchDataException
     * @exception BadQueryException
     *                BadQueryException
     */
    @Deprecated
    public static String[] getWorkSetNames(String match) throws NoSuchDataException, BadConnectionException,
            BadQueryException {
        String[] wsetNames;
        try {
            wsetNames = ServiceLocator.getService(WorkingSetService.class)
                    .getWorkingSetNames(match);
        } catch (RuntimeException e) {
            if (e.getCause() instanceof SQLException) {
                throw new BadQueryException("WorkSet.getWorkSetNames: " + e);
            } else {
                throw e;
            }
        }
        if (wsetNames.length == 0) {
            throw new NoSuchDataException();
        }
        return wsetNames;
    }

    /**
     * Retrieves a workingset from the database using the given name.
     * 
     * @deprecated (use {@link ServiceLocator#getService(Class)} with
     *             {@link WorkingSetService})
     * @param wSetName
     *            the key of the workingset recorded in configdb
     * @return WorkSet The retrieved workingset that matches the specified name.
     * @exception BadConnectionException
     * @exception NoSuchDataException
     * @see #getWorkSetNames
     * @see #getDeviceNamesForWorkSets
     * @see #getWorkSetNamesForProcesses
     * @see #getWorkSetByQuery
     */
    @Deprecated
    public static WorkSet getWorkSetByName(String wSetName) throws BadConnectionException, NoSuchDataException {
        return ServiceLocator.getService(WorkingSetService.class).getWorkingSet(wSetName);
    }

    /**
     * Returns a workingset corresponding to the specified Oracle SQL query. The
     * SQL query is composed of an "and" list of three other independent queries
     * on predefined configdb objects: devices, device classes and device
     * instances. No join of tables is allowed. The columns of the result must
     * be devices, and the query clauses must be terms in the WHERE clause
     * (invoked programs may blindly append " WHERE " and call this method). The
     * objects are characterized by their unique names.
     * 
     * @param query
     *            an Oracle SQL query "and"-linking three independently
     *            consistent queries, each on one of the preset device objects
     * @return WorkSet Create a WorkSet from query; when empty, exception is
     *         thrown
     * @exception BadConnectionException
     *                Error occurred while connecting to ConfigMgr, or querying
     *                it
     * @exception NoSuchDataException
     *                When no devices for this collection
     * @exception BadQueryException
     *                when <code>query</code> is not a valid WHERE clause
     */
    public static WorkSet getWorkSetByQuery(String query) throws BadConnectionException, NoSuchDataException,
            BadQueryException {
        return new WorkSet(query, true);
    }

    // object method

    public DeviceGroup getDeviceGroup(int idx) {
        return deviceGroups.get(idx);
    }

    public boolean isQueried() {
        return queried;
    }

    /**
     * returns total device in this set
     * 
     * @return total device in this set
     */
    public int getTotalDeviceCount() {
        int cnt = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            DeviceGroup group = deviceGroups.get(i);
            cnt += group.getDeviceCount();
        }
        return cnt;
    }

    /**
     * Returns number of device groups in this world
     */
    public int getGroupCount() {
        return deviceGroups.size();
    }

    /**
     * Part of DirectoryItem interface needs human-readable information about the
     * workingset
     */
    @Override
    public String getInfo(boolean all) {
        final StringBuffer buf = new StringBuffer();

        buf.append(DirUtil.breakString(description));
        buf.append("\nName    = " + wsetName);
        buf.append("\nDevices = " + getTotalDeviceCount());
        buf.append("\nGroups  = " + getGroupCount());

        if (all) {
            buf.append("\ngroups:");
            for (int k = 0; k < getGroupCount(); k++) {
                final DeviceGroup group = getDeviceGroup(k);
                buf.append("\n    " + group.getDeviceClassName() + "  Eqp=  " + group.getDeviceCount() + "  "
                        + group.getDescription());
            }
        }
        return buf.toString();
    }

    public static void main(String[] args) {
        final String workingSetName = "CPS:TRAFO";
        final String[] params = { "AQNTRM", "CCATRM", "CCVTRM", "MAXV", "MINV", "STATRM", "TOLA", "TOLR", "UNITS" };

        WorkSet workSet = null;
        long delay = System.currentTimeMillis();
        long totalTime = delay;

        try {
            workSet = WorkSet.getWorkSetByName(workingSetName);
        } catch (DataNotFoundException ex) {
            ex.printStackTrace();
        }
        if (workSet == null) {
            System.out.println("Working set " + workingSetName + " not found");
            return;
        }

        for (int i = 0; i < workSet.getGroupCount(); i++) {
            try {
                final DeviceGroup deviceGroup = workSet.getDeviceGroup(i);
                final String deviceClassName = deviceGroup.getDeviceClassName();
                final int deviceClassVersion = deviceGroup.getDeviceClassVersion();
                final ControlDeviceClass controlDeviceClass = ControlDeviceClass.getControlDeviceClass(
                        deviceClassName, deviceClassVersion);
                final MetaProperty[] mProps = controlDeviceClass.getMetaProperties();
                for (MetaProperty metaProperty : mProps) {
                    System.out.println("class: " + controlDeviceClass.getName() + "; meta property: "
                            + metaProperty.getPropertyName() + "/" + metaProperty.getMetaPropertyName() + "["
                            + metaProperty.getMetaPropertyTitle() + "]");
                }

                final String[] deviceNames = new String[deviceGroup.getDeviceCount()];
                for (int j = 0; j < deviceNames.length; j++) {
                    final ControlDevice controlDevice = deviceGroup.getControlDevice(j);
                    deviceNames[j] = controlDevice != null ? controlDevice.getDeviceName() : "???";
                    if (controlDevice != null) {
                        System.out.println(controlDevice.getDeviceName());

                        for (String p : params) {
                            Object o = null;
                        }
                    }
                }
            } catch (DataNotFoundException ex) {
                LOGGER.error("DirWrapper.getWorkingSetDirInfo(" + workingSetName
                        + "): Problem while getting devicegroup info", ex);
            }
        }

        System.out.println("   TotalTime [" + (System.currentTimeMillis() - totalTime) + "] ");

    }

    /**
     * {@inheritDoc}
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "WorkSet [wsetName=" + wsetName + ", wsetNo=" + wsetNo + ", queried=" + queried + "]";
    }
}

package cern.configdb.codir;

import cern.configdb.ServiceLocator;
import cern.configdb.service.MetaPropertyService;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * This class represents the device group. It is a group of devices of the same device class.
 * 
 * @see ControlDevice
 */
public final class DeviceGroup extends DirectoryItem {

    private static final long serialVersionUID = -8550552247272435163L;

    /**
     * Holds ControlDevice objects. Their order defines the index used by getControlDevice.
     */
    Vector controlDevices = new Vector();

    private int groupId;

    private String description;

    private String className;

    private String classVersion;

    private String title;

    @Deprecated
    DeviceGroup(int groupId, String className, int classVersion, String title, String descrip) {
        // The int version is stored as its decimal string, so 3 becomes "3".
        this(groupId, className, classVersion + "", title, descrip);
    }

    DeviceGroup(int groupId, String className, String classVersion, String title, String descrip) {
        this.setGroupId(groupId);
        this.className = className;
        this.classVersion = classVersion;
        this.title = title;
        description = descrip;
        // A group with id 42 gets the identifier "DeviceGroup/42".
        identifier = "DeviceGroup/" + groupId;
    }

    /** Returns number of devices which belongs to this group. */
    public int getDeviceCount() {
        return controlDevices.size();
    }

    /**
     * Returns the device corresponding to the index. Index can take values from 0 till getDeviceCount()-1
     * 
     * @see getDeviceCount
     */
    public ControlDevice getControlDevice(int idx) {
        // An index outside 0 to getDeviceCount()-1 throws ArrayIndexOutOfBoundsException.
        return (ControlDevice) controlDevices.get(idx);
    }

    /** Returns short description of device group. */
    @Override
    public String getDescription() {
        return description;
    }

    /** Returns device class name of devices which belong to this group. */
    public String getDeviceClassName() {
        return className;
    }

    /** Returns device class version of devices which belong to this group. */
    @Deprecated
    public int getDeviceClassVersion() {
        // Dots are removed before parsing: "1.2.3" gives 123. Both "1.10" and "11.0" give 110. A
        // non-numeric version throws NumberFormatException.
        return Integer.parseInt(classVersion.replace(".", ""));
    }

    public String getDeviceClassVersionString() {
        return classVersion;
    }

    /** Returns the title of device group. */
    public String getTitle() {
        return title;
    }

    /**
     * Returns all meta property names (as array of string objects) this device group has, or an empty array on
     * failure.
     * 
     * @deprecated use MetaPropertyService
     * @see MetaPropertyService#getMetaPropertyNames(String, String)
     */
    @Deprecated
    public String[] getAllMetaProperties() {
        try {
            // Any failure gives an empty array rather than an exception.
            return ServiceLocator.getService(MetaPropertyService.class).getMetaPropertyNames(className, classVersion);
        } catch (Exception Ex) {
            return new String[0];
        }
    }

    /** Returns all device names (as array of string objects) */
    public String[] getDeviceNames() {
        List<String> devices = new ArrayList<String>();
        // Null entries are skipped, so the array can be shorter than getDeviceCount().
        for (int j = 0; j < controlDevices.size(); j++) {
            ControlDevice controlDevice = (ControlDevice) controlDevices.get(j);
            if (controlDevice != null)
                devices.add(controlDevice.getDeviceName());
        }
        return devices.toArray(new String[devices.size()]);
    }

    /** Retrieves the detailed information useful for users to se device group. */
    @Override
    public String getInfo(boolean all) {
        // Build info
        StringBuffer buf = new StringBuffer();
        // The description appears twice: once wrapped by breakString and once raw after the label.
        buf.append(DirUtil.breakString(description));
        buf.append("\nDescription  = " + description);
        buf.append("\nDevices = " + getDeviceCount());

        if (all) {
            // Device names are listed only when all is true.
            for (int n = 0; n < getDeviceCount(); n++)
                buf.append("\n  " + getControlDevice(n).getDeviceName());
        }

        return buf.toString();

    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

}

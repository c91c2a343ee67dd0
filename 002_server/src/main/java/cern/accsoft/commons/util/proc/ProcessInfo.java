/*
 * Immutable holder of the process's pid, user id, host name, main class name and application name.
 * Every field is set once by the constructor and only read afterwards through getters.
 */
package cern.accsoft.commons.util.proc;

/**
 * What is known of the running process.
 */
public class ProcessInfo {

    /**
     * Boxed, so unlike a primitive it can hold null if a caller passes none.
     */
    private final Long pid;
    private final String userId;
    private final String hostName;
    private final String mainClassName;
    private final String applicationName;

    public ProcessInfo(Long pid, String userId, String hostName, String mainClassName, String applicationName) {
        this.pid = pid;
        this.userId = userId;
        this.hostName = hostName;
        this.mainClassName = mainClassName;
        this.applicationName = applicationName;
    }

    public Long getPid() {
        return pid;
    }

    public String getUserId() {
        return userId;
    }

    public String getHostName() {
        return hostName;
    }

    public String getMainClassName() {
        return mainClassName;
    }

    public String getApplicationName() {
        return applicationName;
    }
}

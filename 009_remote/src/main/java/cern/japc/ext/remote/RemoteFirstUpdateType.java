package cern.japc.ext.remote;

/**
 * Determines, how first-update will be treated.
 */
public enum RemoteFirstUpdateType {
    /**
     * no first-update will be published on JMS.
     */
    NO("no"),
    /**
     * The client has to put the first-update on JMS.
     */
    CLIENT("client"),
    /**
     * The Server will publish a first-update of the received first value.
     */
    SERVER("server");

    /**
     * Lower-case configuration name. toString() returns it, and getByName() expects exactly this
     * spelling.
     */
    private final String name;

    private RemoteFirstUpdateType(final String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Gets the instance with the given name.
     *
     * @param name name of the instance to find instance with.
     *
     * @return instance with given name.
     */
    public static RemoteFirstUpdateType getByName(final String name) {
        // Matching is case-sensitive, so "No" is rejected. A null name matches nothing and raises
        // IllegalArgumentException.
        if (NO.name.equals(name)) {
            return NO;
        } else if (CLIENT.name.equals(name)) {
            return CLIENT;
        } else if (SERVER.name.equals(name)) {
            return SERVER;
        } else {
            throw new IllegalArgumentException("Unknown remote first-update type: " + name);
        }
    }
}

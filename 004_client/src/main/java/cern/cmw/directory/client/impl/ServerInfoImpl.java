package cern.cmw.directory.client.impl;

import cern.cmw.directory.client.ServerInfo;
import cern.cmw.directory.client.exception.ServerNotBoundException;

/**
 * A server and its location as the directory gives it: the domain prefix followed by the endpoint, e.g.
 * {@code rda3://host:port}. A location of {@code *NOT_BOUND*} or {@code *UNKNOWN*} means the server is not bound.
 */
public class ServerInfoImpl extends ServerInfo {

    private final String name;

    /**
     * Null when the server is not bound.
     */
    private final String location;

    private final Domain domain;

    public ServerInfoImpl(String name, String location) {
        this.name = name;
        boolean bound = location != null && !location.equals(DirectoryClientImpl.NOT_BOUND_LOCATION)
                && !location.equals(DirectoryClientImpl.UNKNOWN_SERVER);
        this.location = bound ? location : null;
        Domain found = Domain.UNKNOWN;
        for (Domain candidate : Domain.values()) {
            if (this.location != null && this.location.startsWith(candidate.getPrefix())) {
                found = candidate;
            }
        }
        this.domain = found;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getLocation() {
        return location;
    }

    /**
     * @throws ServerNotBoundException if the server is not bound
     */
    @Override
    public String getEndpoint() throws ServerNotBoundException {
        if (location == null) {
            throw new ServerNotBoundException("CMW::DIR Server '" + name + "' is not bound");
        }
        int prefixEnd = location.indexOf("://");
        return prefixEnd < 0 ? location : location.substring(prefixEnd + 3);
    }

    @Override
    public Domain getDomain() {
        return domain;
    }

    @Override
    public boolean isBound() {
        return location != null;
    }

    @Override
    public String toString() {
        return name + "@" + (location == null ? DirectoryClientImpl.NOT_BOUND_LOCATION : location);
    }
}

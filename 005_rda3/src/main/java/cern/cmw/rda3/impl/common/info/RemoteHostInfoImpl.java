package cern.cmw.rda3.impl.common.info;

import cern.cmw.rda3.common.info.RemoteHostInfo;

/**
 * A server's name and address.
 */
public class RemoteHostInfoImpl implements RemoteHostInfo {

    /** Stands for a server not looked up yet. */
    public static final RemoteHostInfo EMPTY = new RemoteHostInfoImpl("", "");

    private final String name;
    private final String address;

    public RemoteHostInfoImpl(final String name, final String address) {
        this.name = name;
        this.address = address;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return name + "@" + address;
    }
}

package cern.japc.directory.client;

import cern.cmw.directory.client.DirectoryClient;
import cern.cmw.directory.client.DirectoryProperties;
import cern.cmw.directory.client.impl.DirectoryClientImpl;
import cern.cmw.util.config.Configuration;

/**
 * Hands out the directory client shared by the process, configured by the {@code cmw.directory.client.*} settings
 * (system properties) when it is first asked for.
 */
public final class DirectoryLocator {

    private static DirectoryClient client;

    private DirectoryLocator() {
    }

    public static synchronized DirectoryClient get() {
        if (client == null) {
            client = new DirectoryClientImpl(new DirectoryProperties(new Configuration()));
        }
        return client;
    }
}

/*
 * Static helpers over two SLF4J loggers; each entry records the action, the connection id and the
 * request header.
 */
package cern.cmw.rda3.impl.server.service;

import cern.cmw.rda3.common.request.Request;
import cern.cmw.rda3.impl.server.connection.ServerConnectionHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs the requests a server serves: reads as diagnostics, writes also in the audit log.
 */
public final class DiagLogger {

    private static final Logger DIAG = LoggerFactory.getLogger(DiagLogger.class);
    /**
     * A separate logger name, the class name plus .audit, lets configuration route audit entries
     * apart.
     */
    private static final Logger AUDIT = LoggerFactory.getLogger(DiagLogger.class.getName() + ".audit");

    private DiagLogger() {
    }

    public static void logInfo(final String action, final ServerConnectionHandler connection, final Request request) {
        // Logs at debug level; placeholders defer formatting, though the header is still fetched.
        DIAG.debug("{} from {}: {}", action, connection.getId(), request.getHeader());
    }

    public static void logAudit(final String action, final ServerConnectionHandler connection, final Request request) {
        AUDIT.info("{} from {}: {}", action, connection.getId(), request.getHeader());
    }
}

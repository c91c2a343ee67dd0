/*
 * Adds filtering JMS appenders to the log4j root logger and removes them again by name.
 * requestAppender builds a CustomAppender named serverId.groupId, and removeAppender expects that
 * same name to find it.
 */
package cern.japc.ext.remote.log4j.loggingmanager.impl;

import cern.japc.ext.remote.log4j.loggingmanager.LoggingManager;

import org.apache.log4j.Appender;
import org.apache.log4j.Logger;

/**
 * Logging manager adding and removing filtering JMS appenders on the root logger.
 */
public class LoggingManagerImpl implements LoggingManager {

    private final Logger serverLogger = Logger.getRootLogger();

    private static final Logger LOGGER = Logger.getLogger(LoggingManagerImpl.class);

    @Override
    public void requestAppender(String appenderServerId, String appenderGroupId, String targetClientRegexp) {
        final CustomAppender filteringAppender = new CustomAppender(appenderServerId, appenderGroupId, targetClientRegexp);
        this.serverLogger.addAppender(filteringAppender);
        if (LoggingManagerImpl.LOGGER.isInfoEnabled()) {
            LoggingManagerImpl.LOGGER.info("Successfully added appender " + filteringAppender.getName());
        }
    }

    @Override
    public void removeAppender(String appenderName) {
        // The appender is fetched before it is detached so it can still be closed afterwards,
        // which shuts its JMS session; an unknown name leaves nothing to close and is only logged.
        final Appender appender = this.serverLogger.getAppender(appenderName);
        this.serverLogger.removeAppender(appenderName);
        if (appender != null) {
            appender.close();
        }
        if (LoggingManagerImpl.LOGGER.isInfoEnabled()) {
            LoggingManagerImpl.LOGGER.info("Removed appender " + appenderName);
        }
    }
}

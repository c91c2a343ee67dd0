package cern.japc.ext.remote.log4j.loggingmanager;

/**
 * In order to allow to remotely activate/deactive the Appender on server-side
 * we need to introduce this layer
 */
public interface LoggingManager {

	/**
	 * Initiates connection to the logging manager of the server.
	 * 
	 * @param appenderServerId
	 *            - server name / device name identifier where server parameter
	 *            is connected
	 * @param appenderGroupId
	 *            - used for defining the identifier of client name and client
	 *            address
	 * @param targetClientRegexp
	 *            - defining the filtering client
	 */
	public void requestAppender(String appenderServerId, String appenderGroupId,
			String targetClientRegexp);

	/**
	 * Removes the appender from the chain of appenders.
	 * 
	 * @param appenderName
	 *            - used for distinguishing between the appenders.
	 */
	public void removeAppender(String appenderName);

}

package cern.japc.ext.remote.logging;

import cern.japc.ext.remote.logging.log4j.Log4jRemoteLoggingService;

/**
 * A factory for RemoteLoggingService objects.
 * It instantiates the singleton used by clientside Publisher and Subscriber logging services.
 */
public class DefaultRemoteLoggingService {

	private static RemoteLoggingService singleton;

	/**
	 * Instantiates the remote logging service singleton
	 *
	 * @return the remote logging service singleton
	 */
	public static synchronized RemoteLoggingService get() {
		// Checked and set under the class lock, so concurrent first calls still create exactly one
		// instance.
		if (singleton == null) {
			singleton = new Log4jRemoteLoggingService();
		}
		return singleton;
	}
}

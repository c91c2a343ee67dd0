package cern.japc.ext.remote.spi.srv;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class providing {@link String} server ID that is expected to be configured with JVM property -DserverId=...
 */
public class ServerIdentifier {
	/**
	 * Logger
	 */
	private static final Logger log = LoggerFactory.getLogger(ServerIdentifier.class);

	public static final String SYSPROP_SERVERID = "serverId";

	/**
	 * This sentinel is cached when the property is missing or blank, so the property is read at
	 * most once.
	 */
	private static final String SERVER_ID_NOT_PROVIDED = "!@#$%^&*";

	private static String serverId = null;

	private static String initServerId() {
		String id = System.getProperty(SYSPROP_SERVERID);
		if ((id == null) || "".equals(id.trim())) {
			log.warn("You should specify a serverId with -DserverId=<unique server id> or in Spring otherwise clients won't receive updates when the server is restarted");
			return SERVER_ID_NOT_PROVIDED;
		}
		return id.trim();
	}

	/**
	 * @return a unique identifier of the server
	 * @throws NullPointerException if the server ID is not provided by configuration
	 */
	public static synchronized String getServerId() {
		// Once the sentinel is cached, every later call throws until an instance is constructed
		// with a valid ID.
		if (serverId == null) {
			serverId = initServerId();
		}

		if (SERVER_ID_NOT_PROVIDED.equals(serverId)) {
			throw new NullPointerException("serverId is not provided");
		}

		return serverId;
	}

	/**
	 * Sets the server ID to the given, trimmed value.
	 */
	public ServerIdentifier(String serverIdentifier) {
		if ((serverIdentifier == null) || "".equals(serverIdentifier.trim())) {
			throw new IllegalArgumentException("Invalid serverId: " + serverIdentifier);
		}
		serverId = serverIdentifier.trim();
	}
}

package cern.japc.ext.remote.logging;

import org.slf4j.Logger;

/**
 * The (abstract) remote logging API (source agnostic).
 *
 */
public interface RemoteLoggingService {

	/**
	 * Creates a Jms Topic Publication from the logger with the specified name.
	 *
	 * @param loggerName identification string of the logger or name of the MBean
	 *
	 * @return an opaque handle to the publication
	 */
	Object startPublishing(String loggerName);

	/**
	 * Same as above, except that the server id is explicitly defined
	 * instead of relying on ServerIdentifier to resolve it.
	 *
	 * @param loggerName identification string of the logger or name of the MBean
	 * @param serverId   the server id
	 *
	 * @return an opaque handle to the publication
	 */
	Object startPublishing(String loggerName, String serverId);

	/**
	 * Stops the publication designed by this key.
	 *
	 * @param key the key returned by the {@link #startPublishing(String)} call
	 */
	void stopPublishing(Object key);

	/**
	 * Creates a Jms Topic Subscription on behalf of the client logger specified in argument.
	 * This will cause all remote log events to be listened to and
	 * broadcast to the client.
	 *
	 * @param loggerName name of the remote logger stream
	 * @param log        the local Logger that will receive the remote events.
	 *
	 * @return an opaque handle to the subscription
	 */
	Object startSubscription(String loggerName, Logger log);

	/**
	 * Same as above, except that the server id is explicitly defined
	 * instead of relying on ServerIdentifier to resolve it.
	 *
	 * @param loggerName name of the remote logger stream
	 * @param log        the local Logger that will receive the remote events.
	 * @param serverId   the server id
	 *
	 * @return an opaque handle to the subscription
	 */
	Object startSubscription(String loggerName, Logger log, String serverId);

	/**
	 * Stops the subscription to the remote source designed by this key.
	 *
	 * @param key the key returned by the {@link #startSubscription(String, Logger)} call
	 */
	void stopSubscription(Object key);

}

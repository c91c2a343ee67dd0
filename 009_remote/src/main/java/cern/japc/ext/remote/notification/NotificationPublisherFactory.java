package cern.japc.ext.remote.notification;

/**
 * Factory for notification publishers.
 */
public interface NotificationPublisherFactory {

	/** Number of first notification: numbering starts with {@value} */
	public final static int FIRST_NOTIFICATION_NUMBER = 1;

	/**
	 * <p>
	 * Creates (server side) a new notification publisher.
	 * </p>
	 * <p>
	 * NB: <i>clientParameterName</i> must be a valid, non null, non empty string that refers to an existing (remotely
	 * accessible) parameter.
	 * </p>
	 * 
	 * @param clientParameterName
	 *            A non null, non empty reference to an existing parameter name
	 * @param interfaceClass
	 *            packet interface to be published through the {@link cern.japc.ext.remote.notification.NotificationPublisher
	 *            NotificationPublisher} - it isn't necessary to declare that interface derives from NotificationPublisher
	 * @return A JAPC notification source that extends the given interface.
	 */
	public <T> T newNotificationPublisher(String clientParameterName, Class<T> interfaceClass);

	/**
	 * <p>
	 * Creates (server side) a new notification publisher that can report accumulated messages.
	 * </p>
	 * <p>
	 * NB: <i>clientParameterName</i> must be a valid, non null, non empty string that refers to an existing (remotely
	 * accessible) parameter.
	 * </p>
	 * 
	 * @param clientParameterName
	 *            A non null, non empty reference to an existing parameter name
	 * @param interfaceClass
	 *            packet interface to be published through the {@link cern.japc.ext.remote.notification.AccumulatingNotificationPublisher
	 *            AccumulatingNotificationPublisher} - it isn't necessary to declare that interface derives from it
	 * @return A JAPC notification source that extends the given interface.
	 */
	public <T> T newAccumulatingNotificationPublisher(String clientParameterName, Class<T> interfaceClass);
}

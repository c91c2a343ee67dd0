/*
 * Holds the JMS settings of the remote provider and hands out cached ActiveMQ connection factories
 * and started connections, one per broker-list string and per plain, queue or topic flavour, plus
 * single instances for the embedded broker. Settings start from interface defaults, are overridden
 * by system properties when the class loads, and can be changed later through the package-private
 * setters. Broker lists can be rewritten into their public equivalents when the host is not judged
 * operational, with results cached per input list. Loading the class also registers a JMX bean
 * that exposes part of this state.
 */
package cern.japc.ext.remote.spi;

import cern.accsoft.commons.util.proc.ProcUtils;
import cern.accsoft.commons.util.proc.ProcessInfo;
import cern.japc.spi.jmx.MBean;
import cern.japc.spi.jmx.MBeanRegistry;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.util.ClassLoadingAwareObjectInputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Japc Ext Remote configuration holder.
 */
public class JMSConfig implements JMSConstants {
	private static final Logger log = LoggerFactory.getLogger(JMSConfig.class);

	/**
	 * Factories read username and password only when first created, so changing these fields later
	 * affects only broker lists whose factory is not yet cached.
	 */
	private static String USERNAME = DEFAULT_USERNAME;
	private static String PASSWORD = DEFAULT_PASSWORD;
	private static String BROKER_LIST = JMS_BROKER_LIST_STD;
	private static String EMBEDDED_BROKER_URL = DEFAULT_EMBEDDED_BROKER_URL;
	private static boolean MSG_PERSISTANCE = DEFAULT_MSG_PERSISTANCE;
	private static int MSG_PRIORITY = DEFAULT_MSG_PRIORITY;
	private static int MSG_TIMETOLIVE = DEFAULT_MSG_TIMETOLIVE;
	private static String TOPIC_PREFIX = DEFAULT_TOPIC_PREFIX;

	/**
	 * The packages whose objects the connections accept in object messages, beside those ActiveMQ
	 * trusts: the project's values, exceptions, ids and notifications, the collections they hold,
	 * and the log4j events of the remote logging.
	 */
	private static final List<String> PAYLOAD_PACKAGES = Arrays.asList("cern", "java.util", "org.apache.log4j");

	/**
	 * Host classification and the operational-to-public rewrite cache, filled lazily by
	 * isOperationalHost and correctJmsBrokerListForPublicAccess.
	 */
	private static boolean OPER_PUB_SEPARATION_DISABLED = false;
	private static InetAddress localInetAddress = null;
	private static Boolean isOperationalHost = null;
	private static Map<String, String> oper2PubJmsBrokerMapping = new ConcurrentHashMap<String, String>();

	/**
	 * Caches keyed by the broker-list string exactly as passed, so two spellings of the same
	 * brokers get separate factories and connections.
	 */
	private static Map<String, ActiveMQConnectionFactory> activeMQConnectionFactories = new ConcurrentHashMap<String, ActiveMQConnectionFactory>();
	private static Map<String, ConnectionFactory> connectionFactories = new ConcurrentHashMap<String, ConnectionFactory>();
	private static Map<String, TopicConnectionFactory> topicConnectionFactories = new ConcurrentHashMap<String, TopicConnectionFactory>();
	private static Map<String, QueueConnectionFactory> queueConnectionFactories = new ConcurrentHashMap<String, QueueConnectionFactory>();

	/**
	 * One connection per broker list and flavour; an entry exists here before it is started, and
	 * start removes it again if starting fails.
	 */
	private static Map<String, Connection> connections = new ConcurrentHashMap<String, Connection>();
	private static Map<String, TopicConnection> topicConnections = new ConcurrentHashMap<String, TopicConnection>();
	private static Map<String, QueueConnection> queueConnections = new ConcurrentHashMap<String, QueueConnection>();

	/**
	 * Single embedded-broker instances guarded by the class lock; all three factory fields end up
	 * pointing at the same AMQ_ECF object.
	 */
	private static ActiveMQConnectionFactory AMQ_ECF = null;
	private static ConnectionFactory embeddedConnectionFactory = null;
	private static TopicConnectionFactory embeddedTopicConnectionFactory = null;
	private static QueueConnectionFactory embeddedQueueConnectionFactory = null;

	private static Connection embeddedConnection = null;
	private static TopicConnection embeddedTopicConnection = null;
	private static QueueConnection embeddedQueueConnection = null;

	static {
		String prop;

		// Null or empty property values leave the default in place.
		prop = System.getProperty(SYSPROP_JMS_USERNAME);
		if (prop != null && !"".equals(prop)) {
			USERNAME = prop;
		}
		prop = System.getProperty(SYSPROP_JMS_PASSWORD);
		if (prop != null && !"".equals(prop)) {
			PASSWORD = prop;
		}
		prop = System.getProperty(SYSPROP_JMS_BROKERLIST);
		if (prop != null && !"".equals(prop)) {
			BROKER_LIST = prop;
		}
		prop = System.getProperty(SYSPROP_JMS_EMBEDDED_BROKER_URL);
		if (prop != null && !"".equals(prop)) {
			EMBEDDED_BROKER_URL = prop;
		}

		// Boolean.getBoolean yields true only for the text "true" in any case, so an absent or
		// other value gives non-persistent delivery.
		MSG_PERSISTANCE = Boolean.getBoolean(SYSPROP_JMS_MSG_PERSISTANCE);

		// Integer.getInteger returns null when the property is absent or not a decimal number,
		// keeping the default.
		Integer propi = Integer.getInteger(SYSPROP_JMS_MSG_PRIORITY);
		if (propi != null) {
			MSG_PRIORITY = propi;
		}
		propi = Integer.getInteger(SYSPROP_JMS_MSG_TIMETOLIVE);
		if (propi != null) {
			MSG_TIMETOLIVE = propi;
		}

		prop = System.getProperty(SYSPROP_JMS_TOPIC_PREFIX);
		if (prop != null && !"".equals(prop)) {
			TOPIC_PREFIX = prop;
		}

		// Presence alone counts: any value, even an empty one, disables the operational/public
		// split.
		OPER_PUB_SEPARATION_DISABLED = System.getProperty(SYSPROP_JMS_OPERPUB_DISABLED) != null;

		// Runs last so the bean reports the values just read.
		initJmx();
	}

	/**
	 * Looks the address up once and caches it; if the lookup fails, null is logged and returned
	 * and the field stays null, so the next call tries again.
	 */
	private static synchronized InetAddress getInetAddress() {
		if (localInetAddress == null) {
			try {
				localInetAddress = InetAddress.getLocalHost();
			} catch (UnknownHostException uhe) {
				log.error("Failed to obtain the local IP address: " + uhe.getMessage(), uhe);
			}
		}
		return localInetAddress;
	}

	/**
	 * The host is considered operational if its IP address starts with "172.18."
	 * (but not "172.18.220.") and its host name does not start with the terminal
	 * server prefix.
	 *
	 * @return <code>true</code> if the code is running on operational network
	 */
	static synchronized boolean isOperationalHost() {
		// A null address returns false without caching, so a later call can still classify the
		// host once the address resolves.
		if (isOperationalHost == null) {
			InetAddress inetAddress = getInetAddress();
			if (inetAddress == null) {
				return false;
			}
			if (inetAddress.getHostAddress().startsWith("172.18.")
					&& !inetAddress.getHostAddress().startsWith("172.18.220.")
					&& !inetAddress.getHostName().startsWith("termsrv")) {
				isOperationalHost = Boolean.TRUE;
			} else {
				isOperationalHost = Boolean.FALSE;
			}
		}
		return isOperationalHost;
	}

	/**
	 * Corrects the specified JMS broker list in case the code runs on a public
	 * host, replacing the operational brokers with the corresponding public ones.
	 *
	 * @param jmsBrokerList
	 *            string with the JMS broker list
	 * @return if operational host is running the code (or the separation is
	 *         disabled), the original list is returned, otherwise a list
	 *         containing a corresponding public JMS broker URL is returned
	 */
	public static String correctJmsBrokerListForPublicAccess(String jmsBrokerList) {
		// With the split disabled, the host lookup is never done.
		if (OPER_PUB_SEPARATION_DISABLED || isOperationalHost()) {
			return jmsBrokerList;
		} else {
			// correction needed, try to work out the public JMS broker list from the
			// operational one
			String pubJmsBrokerList = oper2PubJmsBrokerMapping.get(jmsBrokerList);
			// Two threads may both miss and compute the value; both store the same string, so the
			// race only costs duplicate work.
			if (pubJmsBrokerList == null) {
				// not found already cached, produce one and cache it
				pubJmsBrokerList = producePublicJmsBrokerList(jmsBrokerList);
				oper2PubJmsBrokerMapping.put(jmsBrokerList, pubJmsBrokerList);
			}
			if (log.isInfoEnabled()) {
				log.info("Public host, switching to public JMS broker: " + pubJmsBrokerList);
			}
			return pubJmsBrokerList;
		}
	}

	/**
	 * Produces a public JMS broker list from the specified operational one.
	 *
	 * @param operJmsBrokerList
	 *            operational JMS broker list
	 * @return public JMS broker list
	 */
	static String producePublicJmsBrokerList(String operJmsBrokerList) {
		// Plain substring replacements; a list containing none of the standard operational URLs
		// comes back unchanged. For example, a list naming the first and second operational
		// brokers becomes one naming the first and second public brokers, with all other text
		// kept.
		String pubJmsBrokerList = operJmsBrokerList.replace(JMS_BROKER_STD_OPER_URL_1, JMS_BROKER_STD_PUB_URL_1);
		pubJmsBrokerList = pubJmsBrokerList.replace(JMS_BROKER_STD_OPER_URL_2, JMS_BROKER_STD_PUB_URL_2);

		// handle also the one without the index (old operational standard)
		pubJmsBrokerList = pubJmsBrokerList.replace(JMS_BROKER_STD_OPER_URL_OLD, JMS_BROKER_STD_PUB_URL_1);
		return pubJmsBrokerList;
	}

	private static ActiveMQConnectionFactory createConnectionFactory(String brokerList) {
		ActiveMQConnectionFactory AMQ_CF = null;
		// Interning makes equal broker-list strings share one lock object, so all getters below
		// serialise on the same monitor per list; the nested calls re-enter that monitor.
		String brokers = brokerList.intern();
		synchronized (brokers) {
			AMQ_CF = activeMQConnectionFactories.get(brokerList);
			if (AMQ_CF == null) {
				AMQ_CF = new ActiveMQConnectionFactory(getUsername(), getPassword(), brokerList);
				// Turns off the factory's watching of advisory topics.
				AMQ_CF.setWatchTopicAdvisories(false);
				trustPayloadPackages(AMQ_CF);

				ProcessInfo procInfo = ProcUtils.get().getProcessInfo();
				// Builds a prefix such as "op@h1[42]gui" for user op, host h1, pid 42 and
				// application gui, so the broker can tell which process owns a connection.
				String clientId = procInfo.getUserId() + "@" + procInfo.getHostName() + "[" + procInfo.getPid() + "]"
						+ procInfo.getApplicationName();
				if (log.isDebugEnabled()) {
					log.debug("JMS connection client ID: " + clientId);
				}
				AMQ_CF.setClientIDPrefix(clientId);

				activeMQConnectionFactories.put(brokerList, AMQ_CF);
			}
		}
		return AMQ_CF;
	}

	public static ConnectionFactory getConnectionFactory() {
		return getConnectionFactory(getBrokerList());
	}

	/**
	 * The same ActiveMQ factory object backs this and the queue and topic variants, because
	 * createConnectionFactory caches by broker list; these maps only keep per-type views of it.
	 */
	public static ConnectionFactory getConnectionFactory(String brokerList) {
		ConnectionFactory connectionFactory = null;
		String brokers = brokerList.intern();
		synchronized (brokers) {
			connectionFactory = connectionFactories.get(brokerList);
			if (connectionFactory == null) {
				connectionFactory = createConnectionFactory(brokerList);
				connectionFactories.put(brokerList, connectionFactory);
			}
		}
		return connectionFactory;
	}

	public static QueueConnectionFactory getQueueConnectionFactory() {
		return getQueueConnectionFactory(getBrokerList());
	}

	public static QueueConnectionFactory getQueueConnectionFactory(String brokerList) {
		QueueConnectionFactory queueConnectionFactory = null;
		String brokers = brokerList.intern();
		synchronized (brokers) {
			queueConnectionFactory = queueConnectionFactories.get(brokerList);
			if (queueConnectionFactory == null) {
				queueConnectionFactory = createConnectionFactory(brokerList);
				queueConnectionFactories.put(brokerList, queueConnectionFactory);
			}
		}
		return queueConnectionFactory;
	}

	public static TopicConnectionFactory getTopicConnectionFactory() {
		return getTopicConnectionFactory(getBrokerList());
	}

	public static TopicConnectionFactory getTopicConnectionFactory(String brokerList) {
		TopicConnectionFactory topicConnectionFactory = null;
		String brokers = brokerList.intern();
		synchronized (brokers) {
			topicConnectionFactory = topicConnectionFactories.get(brokerList);
			if (topicConnectionFactory == null) {
				topicConnectionFactory = createConnectionFactory(brokerList);
				topicConnectionFactories.put(brokerList, topicConnectionFactory);
			}
		}
		return topicConnectionFactory;
	}

	public static Connection getConnection() throws JMSException {
		return getConnection(getBrokerList());
	}

	/**
	 * The connection is created and cached under the lock but started outside it; needToStart
	 * makes sure only the creating thread calls start.
	 */
	public static Connection getConnection(String brokerList) throws JMSException {
		Connection connection = null;
		boolean needToStart = false;

		String brokers = brokerList.intern();
		synchronized (brokers) {
			connection = connections.get(brokerList);
			if (connection == null) {
				connection = getConnectionFactory(brokerList).createConnection();
				needToStart = true;
				connections.put(brokerList, connection);
			}
		}
		if (needToStart) {
			start(connections, brokerList, connection);
		}
		return connection;
	}

	/**
	 * Starts a newly cached connection. One that fails to start is dropped from the cache and
	 * closed, so the next call creates a new one.
	 */
	private static <C extends Connection> void start(Map<String, C> cache, String brokerList, C connection)
			throws JMSException {
		try {
			connection.start();
		} catch (JMSException e) {
			// The two-argument remove drops the entry only if it still maps to this connection.
			cache.remove(brokerList, connection);
			try {
				connection.close();
			} catch (JMSException closeFailure) {
				log.debug("Failed to close the unstarted JMS connection", closeFailure);
			}
			// The original start failure is rethrown, not the close failure.
			throw e;
		}
	}

	public static QueueConnection getQueueConnection() throws JMSException {
		return getQueueConnection(getBrokerList());
	}

	public static QueueConnection getQueueConnection(String brokerList) throws JMSException {
		QueueConnection queueConnection = null;
		boolean needToStart = false;

		String brokers = brokerList.intern();
		synchronized (brokers) {
			queueConnection = queueConnections.get(brokerList);
			if (queueConnection == null) {
				queueConnection = getQueueConnectionFactory(brokerList).createQueueConnection();
				needToStart = true;
				queueConnections.put(brokerList, queueConnection);
			}
		}
		if (needToStart) {
			start(queueConnections, brokerList, queueConnection);
		}
		return queueConnection;
	}

	public static TopicConnection getTopicConnection() throws JMSException {
		return getTopicConnection(getBrokerList());
	}

	public static TopicConnection getTopicConnection(String brokerList) throws JMSException {
		TopicConnection topicConnection = null;
		boolean needToStart = false;
		String brokers = brokerList.intern();
		synchronized (brokers) {

			topicConnection = topicConnections.get(brokerList);
			if (topicConnection == null) {
				topicConnection = getTopicConnectionFactory(brokerList).createTopicConnection();
				needToStart = true;
				topicConnections.put(brokerList, topicConnection);
			}
		}
		if (needToStart) {
			start(topicConnections, brokerList, topicConnection);
		}
		return topicConnection;
	}

	private static synchronized ActiveMQConnectionFactory createEmbeddedConnectionFactory() {
		if (AMQ_ECF == null) {
			// The URL set on the next line replaces the one given to the constructor, so the
			// configured embedded broker URL is what connections use.
			AMQ_ECF = new ActiveMQConnectionFactory("vm://localhost?broker.persistent=false");
			AMQ_ECF.setBrokerURL(getEmbeddedBrokerUrl());
			trustPayloadPackages(AMQ_ECF);
		}
		return AMQ_ECF;
	}

	/**
	 * Adds the payload packages to the factory's trusted packages, unless all are trusted already
	 * (system property org.apache.activemq.SERIALIZABLE_PACKAGES=*).
	 */
	private static void trustPayloadPackages(ActiveMQConnectionFactory factory) {
		// When all packages are already allowed, adding more would change nothing.
		if (!ClassLoadingAwareObjectInputStream.isAllAllowed()) {
			// Copies the factory's current list so existing trusted entries are kept and the
			// payload packages are appended.
			List<String> trusted = new ArrayList<String>(factory.getTrustedPackages());
			trusted.addAll(PAYLOAD_PACKAGES);
			factory.setTrustedPackages(trusted);
		}
	}

	private static synchronized ConnectionFactory getEmbeddedConnectionFactory() {
		if (embeddedConnectionFactory == null) {
			embeddedConnectionFactory = createEmbeddedConnectionFactory();
		}
		return embeddedConnectionFactory;
	}

	private static synchronized QueueConnectionFactory getEmbeddedQueueConnectionFactory() {
		if (embeddedQueueConnectionFactory == null) {
			embeddedQueueConnectionFactory = createEmbeddedConnectionFactory();
		}
		return embeddedQueueConnectionFactory;
	}

	private static synchronized TopicConnectionFactory getEmbeddedTopicConnectionFactory() {
		if (embeddedTopicConnectionFactory == null) {
			embeddedTopicConnectionFactory = createEmbeddedConnectionFactory();
		}
		return embeddedTopicConnectionFactory;
	}

	/**
	 * Created and started under the class lock, so at most one embedded connection of this flavour
	 * is built; later calls reuse it.
	 */
	public static synchronized Connection getEmbeddedConnection() throws JMSException {
		if (embeddedConnection == null) {
			embeddedConnection = getEmbeddedConnectionFactory().createConnection();
			embeddedConnection.start();
		}
		return embeddedConnection;
	}

	public static synchronized QueueConnection getEmbeddedQueueConnection() throws JMSException {
		if (embeddedQueueConnection == null) {
			embeddedQueueConnection = getEmbeddedQueueConnectionFactory().createQueueConnection();
			embeddedQueueConnection.start();
		}
		return embeddedQueueConnection;
	}

	public static synchronized TopicConnection getEmbeddedTopicConnection() throws JMSException {
		if (embeddedTopicConnection == null) {
			embeddedTopicConnection = getEmbeddedTopicConnectionFactory().createTopicConnection();
			embeddedTopicConnection.start();
		}
		return embeddedTopicConnection;
	}

	public static String getUsername() {
		return USERNAME;
	}

	public static String getPassword() {
		return PASSWORD;
	}

	/**
	 * No-argument getters read this at call time, so after setBrokerList they create and cache a
	 * new factory and connection for the new list, while those for the old list stay cached.
	 */
	public static String getBrokerList() {
		return BROKER_LIST;
	}

	public static String getEmbeddedBrokerUrl() {
		return EMBEDDED_BROKER_URL;
	}

	public static int getMsgPersistance() {
		// Maps the stored flag onto the JMS DeliveryMode constants.
		return MSG_PERSISTANCE ? DeliveryMode.PERSISTENT : DeliveryMode.NON_PERSISTENT;
	}

	public static int getMsgPriority() {
		return MSG_PRIORITY;
	}

	public static int getMsgTimeToLive() {
		return MSG_TIMETOLIVE;
	}

	public static String getTopicPrefix() {
		return TOPIC_PREFIX;
	}

	static void setUsername(String username) {
		USERNAME = username;
	}

	static void setPassword(String password) {
		PASSWORD = password;
	}

	static void setBrokerList(String brokerList) {
		BROKER_LIST = brokerList;
	}

	static void setEmbeddedBrokerUrl(String embeddedBrokerUrl) {
		EMBEDDED_BROKER_URL = embeddedBrokerUrl;
	}

	static void setMsgPersistance(int msgPersistance) {
		// Any value other than DeliveryMode.PERSISTENT, including invalid ones, switches to
		// non-persistent delivery.
		MSG_PERSISTANCE = (msgPersistance == DeliveryMode.PERSISTENT);
	}

	static void setMsgPriority(int msgPriority) {
		MSG_PRIORITY = msgPriority;
	}

	static void setMsgTimeToLive(int msgTimeToLive) {
		MSG_TIMETOLIVE = msgTimeToLive;
	}

	static void setTopicPrefix(String topicPrefix) {
		TOPIC_PREFIX = topicPrefix;
	}

	/* Handle JMX instrumentation */
	private static void initJmx() {
		// Registered once, from the static initialiser, under a fixed object name.
		MBeanRegistry.get().registerMBean("cern.japc:type=ext.remote,name=config", new Jmx(), log);
	}

	/**
	 * Named after the Jmx class plus the MBean suffix, following the standard MBean naming pattern
	 * so these getters become the bean's attributes.
	 */
	public static interface JmxMBean {
		boolean isOperPubSeparationDisabled();

		boolean isOperationalHost();

		String getJmsBrokerUrl();

		String getJmsTopicPrefix();
	}

	private static class Jmx implements JmxMBean, MBean {

		public String getDescription() {
			return "JAPC-EXT-REMOTE Configuration JMX interface";
		}

		@Override
		public boolean isOperPubSeparationDisabled() {
			return OPER_PUB_SEPARATION_DISABLED;
		}

		@Override
		public boolean isOperationalHost() {
			// Calls the outer method, so reading this attribute can trigger the first host lookup.
			return JMSConfig.isOperationalHost();
		}

		@Override
		public String getJmsBrokerUrl() {
			// Reports the configured list, not a public-corrected one.
			return BROKER_LIST;
		}

		@Override
		public String getJmsTopicPrefix() {
			return TOPIC_PREFIX;
		}
	}
}

package cern.japc.ext.remote.jms;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.proc.ProcUtils;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.ext.remote.spi.JMSConfig;
import cern.japc.ext.remote.spi.JmsService;
import cern.japc.ext.remote.spi.srv.ServerIdentifier;
import cern.japc.spi.ParameterUrl;
import cern.japc.spi.ParameterUrlImpl;
import cern.japc.spi.util.ThreadedParameterValueListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.jms.JMSException;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JMS subscription service.
 */
public class JmsServiceImpl implements JmsService {

    /** the logger. */
    private static final Logger LOGGER = LoggerFactory.getLogger(JmsServiceImpl.class);

    /** singletons are stored here. */
    private final static Map<String, JmsServiceImpl> singletons = new HashMap<String, JmsServiceImpl>();

    /**
     * Shared by all instances, so tokens are unique across every JmsServiceImpl in the JVM. The
     * first token handed out is 0.
     */
    private final static AtomicLong COUNTER = new AtomicLong(0);

    /** the JMS serverId-part. */
    private String serverId;
    /** the list of JMS brokers to connect to. */
    private final String jmsBrokerList;

    /**
     * When true, the cycle selector goes into the JMS message selector and the topic name stops at
     * the device. When false, the selector is encoded into the topic name instead.
     */
    private final boolean filterCycleWithJmsSelector;

    /**
     * -1 makes the JMS session get created in the calling thread.
     */
    public static JmsService getSingleton() {
	return getSingleton(JMS_CONNECT_IN_CURRENT_THREAD);
    }

    /**
     * Synchronized so concurrent callers see one lookup-and-create. The constructor registers the
     * new instance itself. A JMSException is only logged, and null is returned.
     */
    public static synchronized JmsService getSingleton(final long waitJmsConnection) {
	JmsServiceImpl jsi = singletons.get(findJmsBrokerListToUse(null));
	if (jsi == null) {
	    try {
		jsi = new JmsServiceImpl(waitJmsConnection);
	    } catch (JMSException e) {
		LOGGER.error("Exception caught", e);
	    }
	}
	return jsi;
    }

    /** the JMS topic-part. */
    private String jmsTopicPrefix = JMSConfig.getTopicPrefix();

    /** the current JMS subscription session. */
    private volatile TopicSession topicSession = null;
    /**
     * this map contains all the JMS subscriptions, keyed by their subscription token.
     */
    private final Map<Long, TopicSubscriber> knownTopicSubscribers = Collections.synchronizedMap(new HashMap<Long, TopicSubscriber>());

    /**
     * Creates a new JMS subscription service that uses the serverId from
     * {@link ServerIdentifier#getServerId()}.
     *
     * @throws JMSException on JMS errors.
     *
     */
    public JmsServiceImpl() throws JMSException {
	this(null);
    }

    /**
     * Creates a new JMS subscription service that uses the supplied serverId instead of the one provided by
     * {@link ServerIdentifier#getServerId()}.
     *
     * @param serverId the server Id to use. Is ignored if <code>null</code>.
     * @throws JMSException on JMS errors.
     */
    public JmsServiceImpl(final String serverId) throws JMSException {
	this(serverId, JMS_CONNECT_IN_CURRENT_THREAD);
    }

    public JmsServiceImpl(final long waitJmsConnection) throws JMSException {
	this(null, waitJmsConnection);
    }

    public JmsServiceImpl(final String serverId, final long waitJmsConnection) throws JMSException {
	this(serverId, waitJmsConnection, null);
    }

    public JmsServiceImpl(final String serverId, final String jmsBrokerList) throws JMSException {
	this(serverId, JMS_CONNECT_IN_CURRENT_THREAD, jmsBrokerList);
    }

    public JmsServiceImpl(final String serverId, final long waitJmsConnection, final String jmsBrokerList) throws JMSException {
	this(serverId, waitJmsConnection, jmsBrokerList, false);
    }

    /**
     * Creates a new instance of the JMS subscription service.
     *
     * @param serverId the Server ID. If it is <code>null</code> then {@link ServerIdentifier#getServerId()} is used.
     * @param waitJmsConnection the number of milliseconds to wait for a JMS connection initialized in a separate
     *            thread. Pass -1, if initialization should be done in the calling thread.
     * @param jmsBrokerList the configured values of the JMS broker.
     * @param filterCycleWithJmsSelector should the filtering by cycle selector be applied by JMS selector.
     */
    public JmsServiceImpl(final String serverId, final long waitJmsConnection, final String jmsBrokerList, final boolean filterCycleWithJmsSelector) {
	// Reads the process info once, before any JMS connection is created.
	initProcUtils();
	this.serverId = findServerIdToUse(serverId);
	this.jmsBrokerList = findJmsBrokerListToUse(jmsBrokerList);
	this.filterCycleWithJmsSelector = filterCycleWithJmsSelector;
	// Runs before registration. The instance is registered even if topicSession is still null, and
	// subscribe then throws ParameterException while it stays null.
	init(waitJmsConnection);
	registerSingleton();
    }

    private static void initProcUtils() {
	ProcUtils.get().getProcessInfo();
    }

    private static String findServerIdToUse(String serverId) {
	return serverId == null ? ServerIdentifier.getServerId() : serverId;
    }

    private static String findJmsBrokerListToUse(String jmsBrokerList) {
	String jmsBrList = (jmsBrokerList == null) ? JMSConfig.getBrokerList() : jmsBrokerList;
	// Supplied and configured broker lists both pass through the public-access correction.
	return JMSConfig.correctJmsBrokerListForPublicAccess(jmsBrList);
    }

    private void init(long waitJmsConnection) {
	// Only exactly -1 initializes synchronously. Any other value, including 0 or other negatives,
	// starts a thread, and await returns at once for values of 0 or less.
	if (waitJmsConnection == JMS_CONNECT_IN_CURRENT_THREAD) {
	    init();
	} else {
	    initInSeparateThread(waitJmsConnection);
	}
    }

    private void init() {
	this.topicSession = createTopicSession();
    }

    /**
     * The thread is not stopped on timeout. topicSession is volatile, so a session it creates
     * later becomes visible to subscribe.
     */
    private void initInSeparateThread(long waitJmsConnection) {
	final CountDownLatch latch = new CountDownLatch(1);
	new Thread("JAPC JMS Service Initializer"){
	    @Override
	    public final void run() {
		JmsServiceImpl.this.init();
		// Reached even when the session is null, because createTopicSession catches JMSException
		// and returns null.
		latch.countDown();
	    }
	}.start();
	try {
	    boolean initialized = latch.await(waitJmsConnection, TimeUnit.MILLISECONDS);
	    if (initialized) {
		LOGGER.debug("JmsService is initialized for {}", jmsBrokerList);
	    } else {
		LOGGER.warn("JmsService was not initialized within {} ms for {}", waitJmsConnection, jmsBrokerList);
	    }
	} catch (InterruptedException exception) {
	    // Restores the interrupt flag. Construction continues without waiting further.
	    Thread.currentThread().interrupt();
	    LOGGER.error("Wait for JAPC JMS Service initialization interrupted", exception);
	}
    }

    private void registerSingleton() {
	synchronized (JmsServiceImpl.class) {
	    singletons.put(jmsBrokerList, this);
	}
    }

    @Override
    public long subscribe(final String parameterName, final ParameterValueListener pvl, final String topicPrefix) throws ParameterException {
	return subscribe(parameterName, pvl, topicPrefix, null);
    }

    @Override
    public long subscribe(final String parameterName, final ParameterValueListener pvl, final String topicPrefix, final Selector selector)
	    throws ParameterException {
	assert parameterName != null;
	return subscribe(new ParameterUrlImpl(parameterName), pvl, topicPrefix, selector);
    }

    @Override
    public long subscribe(final ParameterUrl parameterUrl, final ParameterValueListener pvl, final String topicPrefix) throws ParameterException {
	return subscribe(parameterUrl, pvl, topicPrefix, null);
    }

    @Override
    public long subscribe(final ParameterUrl parameterUrl, final ParameterValueListener pvl, final String topicPrefix, final Selector selector)
	    throws ParameterException {
	LOGGER.debug("Subscribing to {}@{}", parameterUrl, selector);
	// Checked in order: serverId, then listener, then session. A failing check throws before any
	// JMS object is created.
	Assert.state(serverId != null, "serverId is not provided");
	Assert.argNotNull(pvl, "ParameterValueListener");
	assertServiceInitializedBeforeSubscription(parameterUrl);

	String topicName = composeTopicName(parameterUrl, topicPrefix, selector);
	String jmsSelector = createJmsSelector(parameterUrl, selector);
	MessageListener subListener = createMessageListener(parameterUrl, pvl);

	try {
	    // The token is allocated and stored only after the subscriber and its listener are set up.
	    // A JMSException here therefore leaves no map entry.
	    Topic topic = topicSession.createTopic(topicName);
	    TopicSubscriber ts = topicSession.createSubscriber(topic, jmsSelector, false);
	    ts.setMessageListener(subListener);
	    long subToken = getNextToken();
	    knownTopicSubscribers.put(subToken, ts);
	    // The token reaches the listener after the message listener is attached, so a message can
	    // arrive before setSubscriptionToken is called.
	    if (pvl instanceof JmsSubscriptionTokenAware) {
		((JmsSubscriptionTokenAware) pvl).setSubscriptionToken(subToken);
	    }
	    return subToken;
	} catch (JMSException exception) {
	    String message = "Failed to subscribe to JMS topic: " + topicName + " with JMS selector " + jmsSelector;
	    LOGGER.error(message, exception);
	    throw new ParameterException(message, exception);
	}
    }

    private void assertServiceInitializedBeforeSubscription(ParameterUrl parameterUrl) throws ParameterException {
	if (topicSession == null) {
	    throw new ParameterException("Failed to subscribe to " + parameterUrl + ". JMS Subscription Service isn't initialized!");
	}
    }

    private String composeTopicName(ParameterUrl parameterUrl, String topicPrefix, Selector selector) {
	return filterCycleWithJmsSelector
	    ? composeTopicNameWithoutJapcSelector(parameterUrl, topicPrefix)
	    : composeTopicNameWithJapcSelector(parameterUrl, topicPrefix, selector);
    }

    private String composeTopicNameWithoutJapcSelector(ParameterUrl parameterUrl, String topicPrefix) {
	// A null prefix falls back to the instance prefix. For example, prefix "P", serverId "S" and
	// device "D" give "P.S.D".
	String tp = (topicPrefix == null) ? jmsTopicPrefix : topicPrefix;
	return tp + "." + serverId + "." + parameterUrl.getDeviceName();
    }

    private String composeTopicNameWithJapcSelector(ParameterUrl parameterUrl, String topicPrefix, Selector selector) {
	String selStr = "";
	if ((selector != null) && (selector.getId() != null)) {
	    // Wildcards become a subtree match. "A.B.ALL" gives ".SEL.A.B.>", "A.*" gives ".SEL.A.>",
	    // and "ALL" or "" give ".SEL.>" because lastIndexOf returns -1. A null selector or id adds
	    // no suffix.
	    if (("ALL".equals(selector.getId())) || (selector.getId().endsWith(".ALL")) || ("".equals(selector.getId())) || selector.getId().endsWith("*")) {
		int k = selector.getId().lastIndexOf(".");
		selStr = ".SEL." + selector.getId().substring(0, k + 1) + ">";
	    } else {
		selStr = ".SEL." + selector.getId();
	    }
	}
	return composeTopicNameWithoutJapcSelector(parameterUrl, topicPrefix) + selStr;
    }

    /**
     * Complements composeTopicName: the selector is used either here or in the topic name, never
     * in both.
     */
    private String createJmsSelector(ParameterUrl parameterUrl, Selector selector) {
	return filterCycleWithJmsSelector
	    ? createJmsSelectorWithJapcSelector(parameterUrl, selector)
	    : createJmsSelectorWithoutJapcSelector(parameterUrl);
    }

    private static String createJmsSelectorWithJapcSelector(ParameterUrl parameterUrl, Selector selector) {
	return JmsPubSubUtil.createJmsSelector(parameterUrl.getPropertyName(), selector);
    }

    private static String createJmsSelectorWithoutJapcSelector(ParameterUrl parameterUrl) {
	return JmsPubSubUtil.createJmsSelector(parameterUrl.getPropertyName());
    }

    /**
     * The listener is wrapped in ThreadedParameterValueListener before the JMS adapter is built
     * around it.
     */
    private static MessageListener createMessageListener(ParameterUrl parameterUrl, ParameterValueListener pvl) {
	ParameterValueListener threadedPvl = new ThreadedParameterValueListener(pvl);
	return new Jms2ParameterValueListener(parameterUrl.getParameterName(), threadedPvl);
    }

    /**
     * {@inheritDoc}
     *
     * Closes the JMS subscriber registered for the token.
     */
    @Override
    public boolean unsubscribe(final long subscriptionToken) {
	Long subscriptionTokenLong = Long.valueOf(subscriptionToken);
	try {
	    // Removed first, so the token is forgotten even if close throws. In that case the method
	    // returns false.
	    TopicSubscriber sub = knownTopicSubscribers.remove(subscriptionTokenLong);
	    if (sub == null) {
		LOGGER.debug("ignoring attempt to unsubscribe from unknown subscription {}", subscriptionTokenLong);
		return false;
	    }
	    // The listener is detached before closing, so no further messages reach it.
	    sub.setMessageListener(null);
	    sub.close();
	    return true;
	} catch (JMSException exception) {
	    LOGGER.error("Failed to unsubscribe with JMS subscription token " + subscriptionTokenLong, exception);
	    return false;
	}
    }

    /**
     * Sets the server Id to be used for this MOM subscription service. The server Id is referenced in the JMS
     * topic name.
     *
     * @param serverId the new server Id to use.
     */
    public void setServerId(final String serverId) {
	// The topic name is built at subscribe time, so only later subscriptions use the new serverId.
	this.serverId = serverId;
    }

    /**
     * @return the JMS topic prefix used.
     */
    public String getJmsTopicPrefix() {
	return jmsTopicPrefix;
    }

    /**
     * Sets the JMS topic prefix to use, default is determined in JAPC properties.
     *
     * @param jmsTopicPrefix sets the JMS topic prefix
     */
    public void setJmsTopicPrefix(final String jmsTopicPrefix) {
	this.jmsTopicPrefix = jmsTopicPrefix;
    }

    private static long getNextToken() {
	return COUNTER.getAndIncrement();
    }

    /**
     * Creates the TopicSession, or returns <code>null</code> on JMS errors.
     */
    /* package */TopicSession createTopicSession() {
	try {
	    TopicConnection connection = JMSConfig.getTopicConnection(jmsBrokerList);
	    // A non-transacted session with automatic acknowledgement.
	    return connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
	} catch (JMSException exception) {
	    LOGGER.error("Failed to initialize JMS Subscription Service", exception);
	    return null;
	}
    }
}

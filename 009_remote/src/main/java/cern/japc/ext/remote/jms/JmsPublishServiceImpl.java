package cern.japc.ext.remote.jms;

import cern.accsoft.commons.util.proc.ProcUtils;
import cern.japc.AcquiredParameterValue;
import cern.japc.Selector;
import cern.japc.ext.remote.spi.JMSConfig;
import cern.japc.ext.remote.spi.JmsPublishService;
import cern.japc.ext.remote.spi.srv.ServerIdentifier;
import cern.japc.spi.ParameterUrl;
import cern.japc.spi.ParameterUrlImpl;

import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JmsPublishServiceImpl implements JmsPublishService {

    private static final Logger LOGGER = LoggerFactory.getLogger(JmsPublishServiceImpl.class);

    /**
     * Stamps at or above this value (10^9 * 10^9 = 10^18) are taken as nanoseconds since the
     * epoch. 10^18 ns is about 31.7 years after 1970, and the product still fits in a long (max
     * about 9.2 * 10^18).
     */
    private static final long NANOSECONDS_LOW_LIMIT = 1000000000L * 1000000000L;

    /**
     * 10^15: stamps from here up to the nanosecond limit are read as microseconds (10^15 us is
     * about 31.7 years).
     */
    private static final long MICROSECONDS_LOW_LIMIT = 1000000000L * 1000000L;

    /**
     * 10^12: stamps from here up to the microsecond limit are read as milliseconds. Anything below
     * is in unknown units.
     */
    private static final long MILLISECONDS_LOW_LIMIT = 1000000000L * 1000L;

    /**
     * Property name to specify update expire timeout (pubs with longer transit times will not be published)
     */
    private static final String SYSPROP_UPDATE_EXPIRE_TIMEOUT = "update.expire.timeout";

    /**
     * Maximal transport time for pubs in milliseconds (pubs with longer time needed to deliver will not be published)
     */
    static long UPDATE_EXPIRE_TIMEOUT = 20000;

    private static final String SYSPROP_JMS_SESSION_POOL_SIZE = "japc.ext.remote.session.pool.size";

    /**
     * Max size of session object pool
     */
    private static int DEFAULT_POOL_SIZE = 5;

    private static final String SYSPROP_JMS_SESSION_POOL_TIMEOUT = "japc.ext.remote.session.pool.timeout";

    /**
     * Maximal timeout to wait for an available jms session in the pool
     */
    private static long DEFAULT_SESSION_POOL_TIMEOUT_MS = 10000;

    static {
        // An unparsable value logs a warning and keeps the compiled default. Range is not checked
        // here.
        String uet = System.getProperty(SYSPROP_UPDATE_EXPIRE_TIMEOUT, "" + UPDATE_EXPIRE_TIMEOUT);
        try {
            UPDATE_EXPIRE_TIMEOUT = Long.parseLong(uet);
        } catch (NumberFormatException nfe) {
            LOGGER.warn("Failed to parse " + SYSPROP_UPDATE_EXPIRE_TIMEOUT, nfe);
        }

        // Must be at least 1, or the ArrayBlockingQueue in createPool throws
        // IllegalArgumentException.
        String sps = System.getProperty(SYSPROP_JMS_SESSION_POOL_SIZE, "" + DEFAULT_POOL_SIZE);
        try {
            DEFAULT_POOL_SIZE = Integer.parseInt(sps);
        } catch (NumberFormatException nfe) {
            LOGGER.warn("Failed to parse " + SYSPROP_JMS_SESSION_POOL_SIZE, nfe);
        }

        String spt = System.getProperty(SYSPROP_JMS_SESSION_POOL_TIMEOUT, "" + DEFAULT_SESSION_POOL_TIMEOUT_MS);
        try {
            DEFAULT_SESSION_POOL_TIMEOUT_MS = Long.parseLong(spt);
        } catch (NumberFormatException nfe) {
            LOGGER.warn("Failed to parse " + SYSPROP_JMS_SESSION_POOL_TIMEOUT, nfe);
        }
    }

    private static JmsPublishServiceImpl singleton = null;

    /**
     * Get a published instance of the service, for debugging purpose for example.
     */
    public static synchronized JmsPublishService getInstance() {
        // -1 makes the first construction connect synchronously on the calling thread.
        return getInstance(JMS_CONNECT_IN_CURRENT_THREAD);
    }

    /**
     * Get a published instance of the service, for debugging purpose for example. Like
     * {@link #getInstance()} but allows you to give the JMS connection timeout.
     *
     * @param waitJmsConnection time in milliseconds the thread is waiting for the connection with the JMS broker.
     *
     * @see #JmsPublishServiceImpl(long)
     */
    public static synchronized JmsPublishService getInstance(final long waitJmsConnection) {
        // Only the first successful call builds an instance, so later waitJmsConnection values are
        // ignored. If construction throws JMSException, null is returned and the next call tries
        // again.
        if (singleton == null) {
            try {
                singleton = new JmsPublishServiceImpl(waitJmsConnection);
            } catch (JMSException e) {
                LOGGER.error("Exception caught", e);
            }
        }
        return singleton;
    }

    private String jmsTopicPrefix = JMSConfig.getTopicPrefix();
    private volatile BlockingQueue<TopicCombination> pool = null;

    // Statistics related variables
    private long numberOfSentMessages = 0L;
    private Date lastResetTime = new Date();

    // switch for delivery time check
    private volatile boolean deliveryTimeCheckEnabled = true;

    /**
     * Creates the publish service for the default server.
     *
     * @throws JMSException when the connection fails
     *
     * @see #JmsPublishServiceImpl(String)
     * @see #JmsPublishServiceImpl(String, String)
     */
    public JmsPublishServiceImpl() throws JMSException {
        this(null);
    }

    /**
     * Creates the publish service for the specified server.
     *
     * @param serverId the server identifier for publishing
     * @throws JMSException when the connection fails
     *
     * @see #JmsPublishServiceImpl(String, String)
     */
    public JmsPublishServiceImpl(final String serverId) throws JMSException {
        this(serverId, JMS_CONNECT_IN_CURRENT_THREAD);
    }

    /**
     * Creates the publish service for the default server, waiting up to the given time for the connection.
     *
     * @param waitJmsConnection time in milliseconds the thread is waiting for the connection with the JMS broker
     * @throws JMSException when the connection fails
     * @see #JmsPublishServiceImpl(String)
     * @see #JmsPublishServiceImpl(String, String)
     */
    public JmsPublishServiceImpl(final long waitJmsConnection) throws JMSException {
        this(null, waitJmsConnection);
    }

    /**
     * Creates the publish service for the specified server and wait for connection for a specified duration.
     *
     * @param serverId the server identifier for publishing
     * @param waitJmsConnection time in milliseconds the thread is waiting for the connection with the JMS broker
     * @throws JMSException when the connection fails
     *
     * @see #JmsPublishServiceImpl(String, String)
     * @see #JmsPublishServiceImpl()
     */
    public JmsPublishServiceImpl(String serverId, long waitJmsConnection) throws JMSException {
        this(serverId, waitJmsConnection, null);
    }

    /**
     * Creates the publish service for the specified server, using specified broker list.
     *
     * @param serverId the server identifier for publishing
     * @param jmsBrokerList the JMS broker URLs
     * @throws JMSException when the connection fails
     */
    public JmsPublishServiceImpl(String serverId, String jmsBrokerList) throws JMSException {
        this(serverId, JMS_CONNECT_IN_CURRENT_THREAD, jmsBrokerList);
    }

    /**
     * Creates the publish service for the specified server, using specified broker list, waiting for a specified period,
     * and setup jms connexion without filtering on cycle via JMS selector
     *
     * @param serverId the server identifier for publishing
     * @param waitJmsConnection time in milliseconds the thread is waiting for the connection with the JMS broker
     * @param jmsBrokerList the JMS broker URLs
     */
    public JmsPublishServiceImpl(final String serverId, final long waitJmsConnection, final String jmsBrokerList) {
        this(serverId, waitJmsConnection, jmsBrokerList, false);
    } 

    /**
     * Creates the publish service for the specified server, using specified broker list, waiting for a specified period,
     * and set up jms connexion with or without filtering on cycle via JMS selector
     *
     * @param serverId the server identifier for publishing
     * @param waitJmsConnection time in milliseconds the thread is waiting for the connection with the JMS broker
     * @param jmsBrokerList the JMS broker URLs
     * @param filterCycleWithJmsSelector compose topic for filtering with jms selectors if it is set to true or
     *                                     use a dedicated one topic name otherwise
     */
    public JmsPublishServiceImpl(final String serverId, final long waitJmsConnection, final String jmsBrokerList
                            , final boolean filterCycleWithJmsSelector) { 
        this.filterCycleWithJmsSelector = filterCycleWithJmsSelector;
        ProcUtils.get().getProcessInfo();

        this.jmsBrokerList = jmsBrokerList == null ? JMSConfig.getBrokerList() : jmsBrokerList;
        this.serverId = serverId == null ? ServerIdentifier.getServerId() : serverId;

        if (pool == null) {
            // -1 blocks until the pool is built. Any other value waits at most that many ms; 0 or
            // another negative value returns at once. The service can return with pool still null,
            // and publish then drops updates until init finishes.
            if (waitJmsConnection == JMS_CONNECT_IN_CURRENT_THREAD) {
                init();
            } else {
                initInSeparateThread(waitJmsConnection);
            }
        }

        // Every construction replaces the singleton, so getInstance returns the most recently
        // built instance, including ones created directly.
        singleton = this;
    }

    /**
     * Initialise pool in separate thread waiting specified time for initialization.
     */
    private void initInSeparateThread(long waitJmsConnection) {
        final CountDownLatch latch = new CountDownLatch(1);
        new Thread("JAPC JMS Publisher Service Initializer") {
            @Override
            public void run() {
                init();
                latch.countDown();
            }
        }.start();
        try {
            // On timeout the initializer thread keeps running and may still assign pool later.
            boolean initialized = latch.await(waitJmsConnection, TimeUnit.MILLISECONDS);
            if (initialized) {
                LOGGER.debug("JmsPublishService is initialized for {}", jmsBrokerList);
            } else {
                LOGGER.error("JmsPublishService was not initialized within {} ms for {}", waitJmsConnection,
                             jmsBrokerList);
            }
        } catch (InterruptedException ie) {
            LOGGER.error("Exception caught while waiting for initialization of JmsPublishService", ie);
        }
    }

    private void init() {
        long start = System.currentTimeMillis();
        if (pool != null) {
            LOGGER.warn("JmsPublishService has been already initialized!!");
            return;
        }
        // createPool returns null on JMSException, which leaves the service uninitialized for
        // good, since init is not retried.
        pool = createPool();
        LOGGER.debug("Connection took {} ms", (System.currentTimeMillis() - start));
    }

    public String getServerId() {
        return serverId;
    }

    public String getJmsBrokerList() {
        return jmsBrokerList;
    }

    public String getJmsTopicPrefix() {
        return jmsTopicPrefix;
    }

    public void setJmsTopicPrefix(String jmsTopicPrefix) {
        this.jmsTopicPrefix = jmsTopicPrefix;
    }

    @Override
    public void publish(String parameterName, AcquiredParameterValue value, final String topicPrefix) {
        publish(parameterName, value, topicPrefix, null);
    }

    @Override
    public void publish(String parameterName, AcquiredParameterValue value, final String topicPrefix, Selector selector) {
        assert (parameterName != null);
        publish(new ParameterUrlImpl(parameterName), value, topicPrefix, selector);
    }

    @Override
    public void publish(ParameterUrl parameterUrl, AcquiredParameterValue value, final String topicPrefix) {
        publish(parameterUrl, value, topicPrefix, null);
    }

    @Override
    public void publish(final ParameterUrl parameterUrl, final AcquiredParameterValue value, final String topicPrefix
            , final Selector selector) {
        LOGGER.debug("Publishing for {} (Selector: {})", parameterUrl, selector);

        // checkTimeout returns false only for an expired update. It dereferences the header, so
        // the header must be non-null while this check is enabled.
        if (deliveryTimeCheckEnabled && !checkTimeout(parameterUrl, value)) {
            // publication is expired and shouldn't be published
            return;
        }
        
        if (pool == null) {
            LOGGER.error("Failed to publish for {} (BrokerList: {}). JMS Publish Service isn't initialized!", parameterUrl, jmsBrokerList);
            return; 
        }        

        // With selector filtering the topic leaves out the selector, and the cycle travels as the
        // "cycleName" message property set below.
        final String topicName = filterCycleWithJmsSelector ? composeTopicName(parameterUrl, topicPrefix)
                                    : composeTopicName(parameterUrl, topicPrefix, selector);

        final TopicCombination tc;
        try {
            // The pool size caps how many publishes can be in flight. Callers block here for up to
            // the pool timeout, and null means none was freed in time.
            tc = pool.poll(DEFAULT_SESSION_POOL_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e1) {
            LOGGER.error("Failed to publish update", e1);
            return;
        }
        if (tc == null) {
            LOGGER.error("Failed to publish update because no available JMS session has appeared within the timeout in the pool!");
            return;
        }

        // The session is taken out of the queue before the task runs, so each JMS session is used
        // by only one thread at a time. The finally block must always return it, or the pool
        // shrinks for good.
        JmsExecutor.get().execute(new Runnable() {
            @Override
            public void run() {
                try {

                    ObjectMessage msg = JmsPubSubUtil.createJapcObjectMsg(tc.getTopicSession(), value,
                            parameterUrl.getPropertyName());

                    if (filterCycleWithJmsSelector && value.getHeader() != null &&
                            JmsPubSubUtil.isConcreteCycleName(value.getHeader().getSelector())) {
                        msg.setStringProperty("cycleName", value.getHeader().getSelector().getId());
                    }

                    Topic topic = tc.getTopicSession().createTopic(topicName);

                    tc.getTopicPublisher().publish(topic, msg, JMSConfig.getMsgPersistance(), JMSConfig.getMsgPriority(),
                            JMSConfig.getMsgTimeToLive());
                    increaseJMSMessagesSentCount();

                } catch (JMSException e) {
                    // Clears the interrupt flag so that pool.put below does not throw
                    // InterruptedException at once and lose the session.
                    if (Thread.interrupted()) {
                        LOGGER.error("Clearing thread interrupted flag");
                    }
                    LOGGER.error("Unable to publish to topic {}", topicName, e);
                } finally {
                    try {
                        // Never blocks: the queue's capacity equals the number of sessions, and
                        // this one was taken from it.
                        pool.put(tc);
                    } catch (InterruptedException e) {
                        LOGGER.error("Should never be thrown", e);
                    }
                }
            }
        });
    }

    /**
     * Example: prefix "P", server "S", device "D" and selector "A.B.*" give "P.S.D.SEL.A.B.ALL".
     * Selector "" or "*" gives "P.S.D.SEL.ALL", "X" gives "P.S.D.SEL.X", and a null selector or id
     * gives "P.S.D".
     */
    private String composeTopicName(ParameterUrl parameterUrl, final String topicPrefix, Selector selector) {
        // A null prefix falls back to this instance's prefix, which setJmsTopicPrefix can change.
        String tp = topicPrefix == null ? jmsTopicPrefix : topicPrefix;
        String selStr;
        if (selector != null && selector.getId() != null) {
            if("".equals(selector.getId())) {
                selStr = ".SEL.ALL";
            } else {
                if(selector.getId().endsWith("*")) {
                    // For "*" with no dot, k is -1 and substring(0, 0) is empty, which yields
                    // ".SEL.ALL".
                    int k = selector.getId().lastIndexOf(".");
                    selStr = ".SEL." + selector.getId().substring(0, k+1) + "ALL";
                } else {
                    selStr = ".SEL." + selector.getId();
                }
            }
        }
        else selStr = "";

        return tp + "." + serverId + "." + parameterUrl.getDeviceName() + selStr;
    }

    private String composeTopicName(ParameterUrl parameterUrl, final String topicPrefix) {
        String tp = topicPrefix == null ? jmsTopicPrefix : topicPrefix;
        return tp + "." + serverId + "." + parameterUrl.getDeviceName();
    }

    ////////////////////// TIMEOUT CHECKING

    private static boolean checkTimeout(ParameterUrl parameterUrl, final AcquiredParameterValue value) {
        // check cycleStamp
        checkCycleStamp(parameterUrl, value);
        // check acqStamp
        if (checkAcqStampTimeout(parameterUrl, value)) {
            // Only the acqStamp decides. The cycleStamp check above only logs.
            return true;
        }
        return false;
    }

    private static void checkCycleStamp(final ParameterUrl parameterUrl, final AcquiredParameterValue value) {
        long cycleStampNanos = value.getHeader().getCycleStamp();

        // Zero or negative means no cycleStamp was given, so nothing is checked.
        if (cycleStampNanos > 0) { // cycleStamp has been provided
            String parameterName = parameterUrl.getParameterName();

            if (cycleStampNanos < MILLISECONDS_LOW_LIMIT) {
                LOGGER.debug("WARNING: '{}' has cycleStamp in unknown time units [{}]", parameterName, cycleStampNanos);
            } else if (cycleStampNanos < MICROSECONDS_LOW_LIMIT) {
                LOGGER.debug("WARNING: '{}' has cycleStamp in wrong units (milliseconds) [{}]", parameterName,
                        cycleStampNanos);
            } else if (cycleStampNanos < NANOSECONDS_LOW_LIMIT) {
                LOGGER.debug("WARNING: '{}' has cycleStamp in wrong units (microseconds) [{}]", parameterName,
                        cycleStampNanos);
            }
        }
    }

    private static boolean checkAcqStampTimeout(final ParameterUrl parameterUrl, final AcquiredParameterValue value) {
        long acqStampNanos = value.getHeader().getAcqStamp();
        String parameterName = parameterUrl.getParameterName();
        long acqStampMillis;

        // Stamps below 10^12, including 0 and negatives, cannot be converted and are let through
        // as not expired.
        if (acqStampNanos < MILLISECONDS_LOW_LIMIT) {
            LOGGER.debug("WARNING: '{}' has acqStamp in unknown time units [{}]", parameterName, acqStampNanos);
            return true;
        }
        if (acqStampNanos < MICROSECONDS_LOW_LIMIT) {
            LOGGER.debug("WARNING: '{}' has acqStamp in wrong units (milliseconds) [{}]", parameterName, acqStampNanos);
            // Example: 1.6 * 10^12 is used as milliseconds unchanged.
            acqStampMillis = acqStampNanos;
        } else if (acqStampNanos < NANOSECONDS_LOW_LIMIT) {
            LOGGER.debug("WARNING: '{}' has acqStamp in wrong units (microseconds) [{}]", parameterName, acqStampNanos);
            // Example: 1.6 * 10^15 us becomes 1.6 * 10^12 ms.
            acqStampMillis = acqStampNanos / 1000; // us -> ms
        } else {
            acqStampMillis = value.getHeader().getAcqStampMillis();
        }

        // Negative when the stamp lies in the future, and such updates always pass.
        long timeToDeliver = System.currentTimeMillis() - acqStampMillis;
        // With the default of 20000, an update acquired 25 s ago (timeToDeliver 25000) is
        // discarded, and one acquired 20 s ago passes.
        if (timeToDeliver > UPDATE_EXPIRE_TIMEOUT) {
            LOGGER.warn("Too long time needed to deliver update for {} : {} ms ( > {} ms) - discarded!", parameterName,
                    timeToDeliver, UPDATE_EXPIRE_TIMEOUT);
            return false;
        }

        return true;
    }

    ////////////////////// STATISTICS AND DIAGNOSTICS

    /**
     * Reset statistics counter.
     */
    @Override
    public synchronized void resetJMSMessagesSentCount() {
        numberOfSentMessages = 0;
        lastResetTime = new Date();
        LOGGER.info("Sent JMS messages count was just reset!");
    }

    /**
     * Get time of last counter reset.
     *
     * @return Date of last counter reset
     */
    @Override
    public Date getLastResetTime() {
        return lastResetTime;
    }

    /**
     * Get number of sent JMS messages since counter initialization.
     *
     * @return number of sent JMS messages
     */
    @Override
    public synchronized long getJMSMessagesSentCount() {
        return numberOfSentMessages;
    }

    /**
     * Increase number of sent JMS messages
     */
    private synchronized void increaseJMSMessagesSentCount() {
        numberOfSentMessages++;
    }

    ////////////////////// SETTERS AND GETTERS

    /**
     * Check if delivery time check is enabled.
     *
     * @return true if enabled
     */
    public boolean isDeliveryTimeCheckEnabled() {
        return deliveryTimeCheckEnabled;
    }

    /**
     * Set delivery time check.
     *
     * @param dtc - new value of delivery time check attribute
     */
    @Override
    public void setDeliveryTimeCheck(boolean dtc) {
        // Read without locking on every publish, hence the volatile field.
        deliveryTimeCheckEnabled = dtc;
        if (dtc) {
            LOGGER.info("Delivery time check was activated with timeout of " + UPDATE_EXPIRE_TIMEOUT + " ms");
        } else {
            LOGGER.info("Delivery time check was disabled");
        }
    }

    /**
     * Get current update expire time out.
     *
     * @return maximal duration for delivery in milliseconds
     */
    public long getUpdateExpireTimeout() {
        return UPDATE_EXPIRE_TIMEOUT;
    }

    BlockingQueue<TopicCombination> createPool() {
        try {
            // Capacity equals the number of sessions created below, so every put succeeds without
            // blocking.
            BlockingQueue<TopicCombination> tmpPool = new ArrayBlockingQueue<>(DEFAULT_POOL_SIZE);
            // One connection is shared, and only the sessions with their publishers are pooled.
            final TopicConnection connection = JMSConfig.getTopicConnection(jmsBrokerList);
            for (int i = 0; i < DEFAULT_POOL_SIZE; i++) {
                final TopicSession topicSession = connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);

                // create a topic publisher with default destination
                final TopicPublisher topicPublisher = topicSession.createPublisher(null);

                try {
                    tmpPool.put(new TopicCombination(topicSession, topicPublisher));
                } catch (InterruptedException e) {
                    LOGGER.error("Should never be thrown", e);
                }
            }
            return tmpPool;
        } catch (JMSException e) {
            LOGGER.error("Failed to initialize JMS Publish Service for {}", jmsBrokerList, e);
        }
        // Callers treat null as "not initialized".
        return null;
    }

    /**
     * Keeps each publisher with the session that created it, because a JMS publisher may only be
     * used through its own session.
     */
    static class TopicCombination {
        private final TopicSession topicSession;
        private final TopicPublisher topicPublisher;

        TopicCombination(TopicSession topicSession, TopicPublisher topicPublisher) {
            this.topicSession = topicSession;
            this.topicPublisher = topicPublisher;
        }

        TopicPublisher getTopicPublisher() {
            return topicPublisher;
        }

        TopicSession getTopicSession() {
            return topicSession;
        }
    }

    /**
     * Compose topic for filtering with jms selectors if it is set to true or use a dedicated one topic name otherwise
     */
    private final boolean filterCycleWithJmsSelector;

    private final String serverId;
    private final String jmsBrokerList;
}

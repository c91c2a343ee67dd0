/*
 * Polls clients over a JMS topic for the subscriptions they still hold for one server id, and
 * returns them as a set. The constructor resolves the server id and broker list first. It then
 * builds the session, message factory and requester, either in the calling thread or in a helper
 * thread that it waits on for a bounded time. Until that setup has finished, poll returns an empty
 * set. close releases the requester.
 */
package cern.japc.ext.remote.spi.admin;

import cern.accsoft.commons.util.proc.ProcUtils;
import cern.japc.ext.remote.spi.JMSConfig;
import cern.japc.ext.remote.spi.JMSConstants;
import cern.japc.ext.remote.spi.jms.JmsMessageFactory;
import cern.japc.ext.remote.spi.jms.JmsTopicRequestConstants;
import cern.japc.ext.remote.spi.jms.JmsTopicRequester;
import cern.japc.ext.remote.spi.srv.ServerIdentifier;
import cern.japc.ext.remote.util.SubscriptionId;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubscriptionConfirmationRequester implements JmsTopicRequestConstants, JMSConstants {

    private final static Logger log = LoggerFactory.getLogger(SubscriptionConfirmationRequester.class);
    private final String serverId;
    private final String jmsBrokerList;
    private final long pollTimeout;
    /**
     * Volatile because init may assign these fields from the initializer thread while poll reads
     * them from another thread; both stay null until init succeeds.
     */
    private volatile JmsMessageFactory messageFactory;
    private volatile JmsTopicRequester poller;
    /**
     * Reply timeout used by the two-argument constructor and handed to requestReply by poll.
     */
    public static final long DEFAULT_SUBSCRIPTION_TIMEOUT = 20000;
    
    /**
     * @param serverId -- if null is passed, the server id from ServerIdentifier is used.
     * @param jmsBrokerList -- if null is passed, the broker list from JMSConfig is used.
     * 
     * @throws JMSException
     */
    public SubscriptionConfirmationRequester(String serverId, String jmsBrokerList) throws JMSException {
        this(serverId, jmsBrokerList, DEFAULT_SUBSCRIPTION_TIMEOUT);
    }
    
    protected SubscriptionConfirmationRequester(String serverId, String jmsBrokerList, long clientReplyTimeout) throws JMSException {
        this(serverId,  jmsBrokerList,  clientReplyTimeout, DEFAULT_TIME_FOR_JMS_CONNECT);
    }
    
    protected SubscriptionConfirmationRequester(String serverId, String jmsBrokerList, long clientReplyTimeout, long waitJmsConnection) throws JMSException {
        ProcUtils.get().getProcessInfo();
        // Both fields are set before init runs, because createSession reads jmsBrokerList and
        // newJmsTopicRequester reads serverId.
        this.jmsBrokerList = jmsBrokerList == null ? JMSConfig.getBrokerList() : jmsBrokerList;
        this.serverId = serverId == null ? ServerIdentifier.getServerId() : serverId;
        this.pollTimeout = clientReplyTimeout;
        /*
         *  -1 initializes in the calling thread; otherwise initialization runs in
         *  a separate thread and is awaited for at most waitJmsConnection ms.
         */
        if(waitJmsConnection == JMS_CONNECT_IN_CURRENT_THREAD) {
          init();
        } else {
          initInSeparateThread(waitJmsConnection);
        }
    }

    private void initInSeparateThread(long waitJmsConnection) {
      // The latch is counted down after init even when init only logged a failure, so the wait
      // never lasts longer than init itself.
      final CountDownLatch latch = new CountDownLatch(1);
      Thread t = new Thread(new Runnable() {

        @Override
        public void run() {
          init();
          latch.countDown();
        }
        
      }, "JAPC JMS Subscription Confirmation Requester Initializer");
      t.start();
      
      
      try {
        // Returns when init ends or after waitJmsConnection ms, whichever comes first; with 5000
        // and an 8 s connect, the constructor returns at 5 s and init finishes later.
        latch.await(waitJmsConnection, TimeUnit.MILLISECONDS);
      } catch(InterruptedException exception) {
         log.error("Exception caught", exception);
      }
    }

    private void init() {
      try {
          // A single session serves both objects. If createSession throws, both fields stay null;
          // if only the requester fails, poller stays null, and poll still refuses to run.
          TopicSession topicSession = createSession(); 
          messageFactory = newJmsMessageFactory(topicSession);
          poller = newJmsTopicRequester(topicSession);
      } catch (JMSException exception) {
          log.error("Failed to initialize JMS Publish Service", exception);
      }
    }
    
    TopicSession createSession() throws JMSException {
        TopicConnection connection = JMSConfig.getTopicConnection(jmsBrokerList);
        TopicSession topicSession = connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
        return topicSession;
    }

    JmsMessageFactory newJmsMessageFactory(TopicSession topicSession) {
        return new JmsMessageFactory(topicSession);
    }
    
    /**
     * The SERVERID name paired with serverId matches the filter that SubscriptionConfirmer builds.
     */
    JmsTopicRequester newJmsTopicRequester(TopicSession topicSession) throws JMSException {
        return new JmsTopicRequester(topicSession, "CERN.JAPC.SUBSCRIPTION.CONFIRM", "SERVERID", serverId);
    }

    public Set<SubscriptionId> poll() throws JMSException {
        if(messageFactory == null || poller == null) {
            log.error("Can't run subscription confirmation task. JMS Subscription Confirmation Requestor isn't initialized!");
            return Collections.emptySet();
        }
        
        log.debug("polling active subscriptions for serverId = {}", serverId);
        
        // The request body is the server id itself, which each SubscriptionConfirmer compares with
        // its own.
        TextMessage textMsg = messageFactory.createTextMessage(serverId);
        Message[] messages = poller.requestReply(textMsg, -1, pollTimeout);
        // The HashSet keeps one copy of equal SubscriptionIds replied by several clients; with no
        // replies the set is empty.
        Set<SubscriptionId> activeSubscriptions = new HashSet<SubscriptionId>();
        SubscriptionId sid;
        for(Message message : messages) {
            sid = (SubscriptionId) ((ObjectMessage)message).getObject();
            activeSubscriptions.add(sid);
        }
        
        log.debug("Clients replied with subscriptions: {}", activeSubscriptions);
        
        return activeSubscriptions;
    }

    public void close() throws JMSException {
        log.debug("closing subscription confirmation");
		// When init failed or hasn't finished, poller is null and close only logs.
		if(poller != null) {
	        poller.close();
		}
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            close();
        }catch(Throwable t) {
        }
        super.finalize();
    }

}

/*
 * Keeps one SubscriptionConfirmerFactory per JMS broker list and creates SubscriptionConfirmer
 * instances on its replier session. Both static get methods look up or build the factory under the
 * class lock. createSubscriptionConfirmer throws when confirmerSession is null instead of building
 * a confirmer.
 */
package cern.japc.ext.remote.spi.admin;

import cern.japc.ext.remote.spi.JMSConfig;
import cern.japc.ext.remote.spi.jms.JmsTopicRequestReplyFactory;
import cern.japc.ext.remote.util.SubscriptionId;

import java.util.HashMap;
import java.util.Map;

import javax.jms.JMSException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubscriptionConfirmerFactory extends JmsTopicRequestReplyFactory {
    private final static Logger LOGGER = LoggerFactory.getLogger(SubscriptionConfirmerFactory.class);

    /**
     * HashMap keyed by broker list, guarded by the class lock that both synchronized static get
     * methods take.
     */
    private static final Map<String, SubscriptionConfirmerFactory> singletons = new HashMap<>();

	public synchronized static SubscriptionConfirmerFactory get(){
		return get(JMSConfig.getBrokerList());
	}

    /**
     * @param jmsBrokerList -- the JMS broker list; one factory is kept per broker list.
     * @return the factory, or null if it could not be created
     */
    public synchronized static SubscriptionConfirmerFactory get(String jmsBrokerList) {
        SubscriptionConfirmerFactory scf = singletons.get(jmsBrokerList);
        // When construction throws, nothing is cached and null is returned, so the next call for
        // the same broker list tries again.
        if (scf == null) {
            try {
                scf = new SubscriptionConfirmerFactory(jmsBrokerList);
                singletons.put(jmsBrokerList, scf);
			} catch (JMSException exception) {
				LOGGER.error("Exception caught", exception);
			}
        }
        return scf;
    }

    private SubscriptionConfirmerFactory(String jmsBrokerList) throws JMSException {
        super(jmsBrokerList);
    }

    public SubscriptionConfirmer createSubscriptionConfirmer(SubscriptionId sid, String serverId, Object owner) throws JMSException {
    	if(confirmerSession == null) {
    	  throw new JMSException("Failed to create subscription confirmer for " + sid + ". JMS Subscription Confirmer Factory isn't initialized!");
    	}
        // Each confirmer is built on the session returned by getReplierSession, filtered by the
        // given serverId.
        return new SubscriptionConfirmer(getReplierSession(), sid, serverId, owner);
    }
}

package cern.japc.ext.remote.spi;

import cern.japc.ext.remote.spi.srv.ServerIdentifier;

/**
 * Public instance setters forwarding to JMSConfig's package-private static setters. Every instance
 * changes the same process-wide settings, and only factories and connections created afterwards
 * see them.
 */
public class JapcExtRemoteConfigurator {

	/** Set JMS Username */
	public void setUsername(String username) {
		JMSConfig.setUsername(username);
	}

	/** Set JMS Password */
	public void setPassword(String password) {
		JMSConfig.setPassword(password);
	}

	/** Set JMS broker list */
	public void setBrokerList(String brokerList) {
		JMSConfig.setBrokerList(brokerList);
	}

	/** Set JMS broker list for Embedded Connections */
	public void setEmbeddedBrokerUrl(String embeddedBrokerUrl) {
		JMSConfig.setEmbeddedBrokerUrl(embeddedBrokerUrl);
	}

	/** Set JMS Message persistence mode */
	public void setMsgPersistance(int msgPersistance) {
		JMSConfig.setMsgPersistance(msgPersistance);
	}

	/** Set JMS Message priority */
	public void setMsgPriority(int msgPriority) {
		JMSConfig.setMsgPriority(msgPriority);
	}

	/** Set JMS message Time to Live */
	public void setMsgTimeToLive(int msgTimeToLive) {
		JMSConfig.setMsgTimeToLive(msgTimeToLive);
	}

	/** Set JMS Topic prefix */
	public void setTopicPrefix(String topicPrefix) {
		JMSConfig.setTopicPrefix(topicPrefix);
	}

	/** Set Server Id */
	public void setServerId(String serverId) {
		// The constructed object is discarded, so this call matters only through what the
		// ServerIdentifier constructor does.
		new ServerIdentifier(serverId);
	}
}

package cern.japc.ext.remote.spi;

import javax.jms.Message;

import org.apache.activemq.ActiveMQConnection;

/**
 * This class contains constants used by the remote JAPC provider's modules.
 */
public interface JMSConstants {
	/* keys for setting of system properties */
	/** {@value} */
	public static final String SYSPROP_JMS_BROKERLIST = "japc.remote.jms.brokerlist";
	/** {@value} */
	public static final String SYSPROP_JMS_USERNAME = "japc.remote.jms.username";
	/** {@value} */
	public static final String SYSPROP_JMS_PASSWORD = "japc.remote.jms.password";
	/** {@value} */
	public static final String SYSPROP_JMS_EMBEDDED_BROKER_URL = "japc.remote.jms.embedded.broker.url";
	/** {@value} */
	public static final String SYSPROP_JMS_MSG_PERSISTANCE = "japc.remote.jms.msgpersistance";
	/** {@value} */
	public static final String SYSPROP_JMS_MSG_PRIORITY = "japc.remote.jms.msgpriority";
	/** {@value} */
	public static final String SYSPROP_JMS_MSG_TIMETOLIVE = "japc.remote.jms.msgtimetolive";
	/** {@value} */
	public static final String SYSPROP_JMS_TOPIC_PREFIX = "japc.remote.jms.topic.prefix";

	/* default values (only valid if corresponding override properties not set) */
	/** {@value} */
	public static final String DEFAULT_USERNAME = ActiveMQConnection.DEFAULT_USER;
	/** {@value} */
	public static final String DEFAULT_PASSWORD = ActiveMQConnection.DEFAULT_PASSWORD;
	/** {@value} */
	public static final String DEFAULT_EMBEDDED_BROKER_URL = "tcp://localhost:51515";
	/** {@value} */
	public static final boolean DEFAULT_MSG_PERSISTANCE = false;
	/** {@value} */
	public static final int DEFAULT_MSG_PRIORITY = Message.DEFAULT_PRIORITY;
	/** {@value} */
	public static final int DEFAULT_MSG_TIMETOLIVE = 20000;
	/** {@value} */
	public static final String DEFAULT_TOPIC_PREFIX = "CERN.DEFAULT_JMS_TOPIC_PREFIX";

	/* Config switch to disable operational-public split */
	/** {@value} */
	public static final String SYSPROP_JMS_OPERPUB_DISABLED = "japc.remote.jms.operpub.disabled";

	/* URLs of the standard JMS brokers */
	/** {@value} */
	public static final String JMS_BROKER_STD_OPER_URL_OLD = "opsbroker.example:61660";

	/** {@value} */
	public static final String JMS_BROKER_STD_OPER_URL_1 = "opsbroker1.example:61660";
	/** {@value} */
	public static final String JMS_BROKER_STD_OPER_URL_2 = "opsbroker2.example:61665";

	/** {@value} */
	public static final String JMS_BROKER_STD_PUB_URL_1 = "extbroker1.example:61661";
	/** {@value} */
	public static final String JMS_BROKER_STD_PUB_URL_2 = "extbroker2.example:61662";

	/** {@value} */
	public static final String JMS_BROKER_LIST_STD = "failover:(tcp://opsbroker1.example:61660?wireFormat.tcpNoDelayEnabled=true,tcp://opsbroker2.example:61665?wireFormat.tcpNoDelayEnabled=true)?jms.prefetchPolicy.all=1000";
	/** {@value} */
	public static final String JMS_BROKER_LIST_STD_DEV = "failover:(tcp://devbroker.example:61670?wireFormat.tcpNoDelayEnabled=true)?jms.prefetchPolicy.all=1000";

	/** {@value} */
	public static final String DEFAULT_BROKER_LIST = JMS_BROKER_LIST_STD;
	/** {@value} */
	public static final String JMS_WILDCARD = ">";

	/** {@value} */
	public static final long JMS_CONNECT_IN_CURRENT_THREAD = -1L;
	/** {@value} */
	public static final long DEFAULT_TIME_FOR_JMS_CONNECT = 3000L;
}

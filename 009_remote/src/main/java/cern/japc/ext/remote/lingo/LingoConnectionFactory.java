package cern.japc.ext.remote.lingo;

import cern.japc.ext.remote.spi.JMSConfig;

import org.apache.activemq.ActiveMQConnectionFactory;

/**
* ActiveMQ connection factory preconfigured with the broker list from JMSConfig.
*/
public class LingoConnectionFactory extends ActiveMQConnectionFactory
{
    /**
     * Serial UID.
     */
    private static final long serialVersionUID = 7833302572524655532L;

    /**
     * Creates a connection factory connected to the configured JMS brokers.
     */
    public LingoConnectionFactory()
    {
        super(JMSConfig.getBrokerList());
    }
}

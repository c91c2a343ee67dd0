/*
 * Shared names: the destination on which requests arrive, and a SERVERID property name.
 */
package cern.japc.ext.remote.spi.jms;

public interface JmsTopicRequestConstants {

	//constant topic
    public static final String REQUESTOR_TOPIC = "CERN.JAPC.SUBSCRIPTION.CONFIRM";
    
    public static final String SERVERID = "SERVERID";
}

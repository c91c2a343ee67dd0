package cern.japc.ext.remote.jms;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.util.StringUtils;
import cern.japc.ParameterException;
import cern.japc.Selector;

import java.io.Serializable;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Session;

/**
 * Provides JMS-related utility methods and constants.
 * 
 */
public class JmsPubSubUtil {
	/** "propertyName" JMS payload property must contain received parameter name (w/o device name) */
	static final String PROPERTY_NAME = "propertyName";
	
	/** "cycleName" JMS payload property must contain concrete name of the destination cycle */	
	static final String CYCLE_NAME = "cycleName";

	/**
	 * Creates a JMS selector used to pass only updates relevant to one selector
	 * 
	 * @param propName name of the requested Japc property (w/o device name)
	 * @return JMS selector string
	 */
	static String createJmsSelector(String propName) {
		Assert.argHasText(propName, "property name");

		return PROPERTY_NAME + " = '" + escapeLiteral(propName) + "'";
	}

	/**
	 * Creates a JMS selector used to pass only updates relevant to one
	 * selector.
	 * 
	 * @param propName name of the requested Japc property (w/o device name)
	 * @param selector JAPC selector (may be null)
	 * @return JMS selector string
	 */
	static String createJmsSelector(String propName, Selector selector) {
		String jmsSel = createJmsSelector(propName);
		if (isConcreteCycleName(selector)) {
			jmsSel += " AND " + CYCLE_NAME + " = '" + escapeLiteral(selector.getId()) + "'";
		}
		return jmsSel;
	}

	/** Doubles single quotes so the value stays inside a JMS selector string literal. */
	private static String escapeLiteral(String value) {
		return value.replace("'", "''");
	}

	/**
	 * creates ObjectMessage according to Japc to JMS mapping rules.
	 * 
	 * @param session JMS Session used to create messages
	 * @param payLoad object being sent as message's payload
	 * @param propertyName property name (w/o devices) being subscribed to
	 * @return message to be sent over JMS
	 */
	public static ObjectMessage createJapcObjectMsg(Session session, Serializable payLoad,
			String propertyName) throws JMSException {
		Assert.argHasText(propertyName, "propertyName");
		ObjectMessage msg = session.createObjectMessage();
		msg.setObject(payLoad);
		msg.setStringProperty(JmsPubSubUtil.PROPERTY_NAME, propertyName);
		return msg;
	}

    /**
     * Creates Message according to Japc to JMS mapping rules and sets "cycleName" message property.
     * 
     * @see JmsPubSubUtil.createJapcObjectMsg
     */
    public static ObjectMessage createJapcObjectMsg(Session session, Serializable payLoad,
            String propertyName, String cycleName) throws JMSException {
        Assert.argHasText(cycleName, "cycleName");
        ObjectMessage msg = createJapcObjectMsg(session, payLoad, propertyName);
        msg.setStringProperty(JmsPubSubUtil.CYCLE_NAME, cycleName);
        return msg;
    }
	
	/**
	 * Validates Japc JMS message
	 * @param message to check
	 * @param propertyName property name to check agains
	 * @throws ParameterException in case of unexpected/missing "propertyName" JMS payload property
	 */
	static void checkJapcMessageValid (Message message, String propertyName) throws ParameterException {
		try {
			String propName = message.getStringProperty(JmsPubSubUtil.PROPERTY_NAME);
			if (propName == null || ! propertyName.equals(propName)) {
				throw new ParameterException(
				        "Null or unexpected JMS property '" + PROPERTY_NAME + "' in a JMS message: " 
				                + propName + ". Expected: " + propertyName);
			}
		}
		catch (JMSException e) {
			throw new ParameterException("Can't extract JMS property '" + PROPERTY_NAME + "' from a JMS message", e);
		}
	}

	/**
	 * @param selector one to check
	 * @return true if selector denotes concrete cycle name, neither all nor supercycle
	 */
	static boolean isConcreteCycleName(Selector selector) {
		if (selector == null) {
			return false;
		}
		final String cycleName = selector.getId();
		return StringUtils.hasLength(cycleName) && ! (cycleName.endsWith(".ALL") || "ALL".equals(cycleName) || cycleName.endsWith("*"));
	}
}

package cern.japc.ext.remote.spi;

import cern.japc.AcquiredParameterValue;
import cern.japc.Selector;
import cern.japc.spi.ParameterUrl;

import java.util.Date;

/**
 * Interface for objects publishing parameter data over JMS, belonging to the
 * "data sender" side.
 */
public interface JmsPublishService extends JMSConstants {
	/**
	 * Publishes parameter data (on a JMS topic).
	 *
	 * @param parameterName
	 *            parameter name
	 * @param value
	 *            the "parameter data"
	 * @param devgroup
	 *            the device group to which the parameter belongs (can be
	 *            <code>null</code>)
	 */
	void publish(String parameterName, AcquiredParameterValue value, String devgroup);

	/**
	 * Publishes parameter data (on a JMS topic).
	 *
	 * @param parameterName
	 *            parameter name
	 * @param value
	 *            the "parameter data"
	 * @param devgroup
	 *            the device group to which the parameter belongs (can be
	 *            <code>null</code>)
	 * @param selector
	 *            selector (acquisition data, acquisition context, parameter
	 *            context)
	 */
	void publish(String parameterName, AcquiredParameterValue value, String devgroup, Selector selector);

	/**
	 * Publishes parameter data (on a JMS topic).
	 *
	 * @param parameterUrl
	 *            parameter URL
	 * @param value
	 *            the "parameter data"
	 * @param devgroupPubTopicName
	 *            the device group to which the parameter belongs
	 */
	void publish(ParameterUrl parameterUrl, AcquiredParameterValue value, String devgroupPubTopicName);

	/**
	 * Publishes parameter data (on a JMS topic).
	 *
	 * @param parameterUrl
	 *            parameter URL
	 * @param value
	 *            the "parameter data"
	 * @param devgroupPubTopicName
	 *            the device group to which the parameter belongs
	 * @param selector
	 *            selector (acquisition data, acquisition context, parameter
	 *            context)
	 */
	void publish(ParameterUrl parameterUrl, AcquiredParameterValue value, String devgroupPubTopicName,
			Selector selector);

	/**
	 * Resets the counter of JMS messages sent.
	 */
	void resetJMSMessagesSentCount();

	/**
	 * Gets the counter of JMS messages sent.
	 *
	 * @return the number of issued JMS messages since the startup or the last reset
	 *         of the counter
	 */
	long getJMSMessagesSentCount();

	/**
	 * @return the last time when the JMS messages count statistics was reset
	 */
	Date getLastResetTime();

	/**
	 * Sets whether the JMS delivery time checks should be enabled.
	 *
	 * @param enable
	 *            if <code>true</code> enables the delivery time checks
	 */
	void setDeliveryTimeCheck(boolean enable);
}

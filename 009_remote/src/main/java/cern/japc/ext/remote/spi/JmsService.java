package cern.japc.ext.remote.spi;

import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.spi.ParameterUrl;

/**
 * Interface for objects subscribing for receiving parameter values over JMS,
 * belonging to the "data requester" side.
 */
public interface JmsService extends JMSConstants {
	/**
	 * Interface fields are implicitly static and final, so this is one shared constant. Every
	 * subscribe overload returns it on failure. Implementations handing out tokens must keep real
	 * tokens from ever taking the value -1, for example by counting up from zero.
	 */
	public final long NO_SUBSCRIPTION_TOKEN = -1L;

	/**
	 * Subscribes to parameter data (backed up by JMS topic consumer with a message
	 * selector).
	 *
	 * @param parameterName
	 *            parameter name
	 * @param valueListener
	 *            callback to be notified from value updates
	 * @param devgroup
	 *            the device group to which the parameter belongs (can be
	 *            <code>null</code>)
	 * @return the subscription identifier, <code>NO_SUBSCRIPTION_TOKEN</code> is
	 *         returned if the subscription was not successful
	 */
	long subscribe(String parameterName, ParameterValueListener valueListener, String devgroup)
			throws ParameterException;

	/**
	 * Subscribes to parameter data (backed up by JMS topic consumer with a message
	 * selector).
	 *
	 * @param parameterName
	 *            parameter name
	 * @param valueListener
	 *            callback to be notified from value updates
	 * @param devgroup
	 *            the device group to which the parameter belongs (can be
	 *            <code>null</code>)
	 * @param selector
	 *            selector (acquisition data, acquisition context, parameter
	 *            context)
	 * @return the subscription identifier, <code>NO_SUBSCRIPTION_TOKEN</code> is
	 *         returned if the subscription was not successful
	 */
	long subscribe(String parameterName, ParameterValueListener valueListener, String devgroup, Selector selector)
			throws ParameterException;

	/**
	 * Subscribes to parameter data (backed up by JMS topic consumer with a message
	 * selector).
	 *
	 * @param parameterUrl
	 *            parameter URL
	 * @param valueListener
	 *            callback to be notified from value updates
	 * @param devgroupPubTopicName
	 *            the device group to which the parameter belongs (can be
	 *            <code>null</code>)
	 * @return the subscription identifier, <code>NO_SUBSCRIPTION_TOKEN</code> is
	 *         returned if the subscription was not successful
	 */
	long subscribe(ParameterUrl parameterUrl, ParameterValueListener valueListener, String devgroupPubTopicName)
			throws ParameterException;

	/**
	 * Subscribes to parameter data (backed up by JMS topic consumer with a message
	 * selector).
	 *
	 * @param parameterUrl
	 *            parameter URL
	 * @param valueListener
	 *            callback to be notified from value updates
	 * @param devgroupPubTopicName
	 *            the device group to which the parameter belongs (can be
	 *            <code>null</code>)
	 * @param selector
	 *            selector (acquisition data, acquisition context, parameter
	 *            context)
	 * @return the subscription identifier, <code>NO_SUBSCRIPTION_TOKEN</code> is
	 *         returned if the subscription was not successful
	 */
	long subscribe(ParameterUrl parameterUrl, ParameterValueListener valueListener, String devgroupPubTopicName,
			Selector selector) throws ParameterException;

	/**
	 * Unsubscribes identified subscription.
	 *
	 * @param subscriptionToken
	 *            the subscription identifier
	 * @return <code>true</code> if unsubscription has been successful (the
	 *         identified subscription has been successfully cancelled),
	 *         <code>false</code> otherwise
	 */
	boolean unsubscribe(long subscriptionToken);
}

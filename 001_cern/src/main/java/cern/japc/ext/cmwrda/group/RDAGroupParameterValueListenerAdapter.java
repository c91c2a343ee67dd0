/*
 * Joins a parameter group to a single RDA list subscription: the non-constant parameters are
 * subscribed together through one GroupValueListenerHandler, and each constant parameter gets its
 * own JAPC subscription. Replies reach the nested subscription source through a
 * ThreadedParameterValueListener. The SubscriptionStrategyHolder is registered with that source
 * and keeps one push or pull strategy per parameter name, each built with this adapter.
 * startMonitoringImpl maps each per-entry failure to the group positions it affects. valueReceived
 * and exceptionOccured fan every event out to all the parameters the group says it services,
 * cutting single fields out of map values where needed.
 */
package cern.japc.ext.cmwrda.group;

import cern.cmw.Data;
import cern.cmw.rda.client.SubscriptionEntry;
import cern.japc.AcquiredParameterValue;
import cern.japc.MapParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.Parameters;
import cern.japc.Selector;
import cern.japc.SimpleParameterValue;
import cern.japc.SubscriptionHandle;
import cern.japc.SubscriptionProblemException;
import cern.japc.ext.cmwrda.DeviceFactory;
import cern.japc.ext.cmwrda.JapcRdaUtils;
import cern.japc.group.FailSafeParameterValueListener;
import cern.japc.group.GroupSubscriptionHandle;
import cern.japc.spi.AbstractWeakSubscriptionSource;
import cern.japc.spi.AcquiredParameterValueImpl;
import cern.japc.spi.PullSubscriptionStrategy;
import cern.japc.spi.PushSubscriptionStrategy;
import cern.japc.spi.SubscriptionStrategy;
import cern.japc.spi.group.AbstractGroupParameterValueListenerAdapter;
import cern.japc.spi.group.GroupSubscriptionStrategyFactory;
import cern.japc.spi.util.ThreadedParameterValueListener;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ParameterValueListenerAdapter used to manage parameter groups
 */
@Deprecated
class RDAGroupParameterValueListenerAdapter extends AbstractGroupParameterValueListenerAdapter {

	private static final Logger LOGGER = LoggerFactory.getLogger(RDAGroupParameterValueListenerAdapter.class);
	/**
	 * The group's full parameter array; positions in it are the indices used by
	 * setSubscriptionProblem and peekValue.
	 */
	private final Parameter[] parameters;
	private final RDAImmutableParameterGroup parameterGroup;
	private final RDAGroupSubscriptionSource subscriptionSource;
	private final SubscriptionStrategyHolder subscriptionStrategyHolder;

	public RDAGroupParameterValueListenerAdapter(FailSafeParameterValueListener listener, RDAImmutableParameterGroup parameterGroup,
			GroupSubscriptionStrategyFactory groupingStrategyFactory) {
		// With no selector and createSubscription false, neither a source nor a holder is built,
		// and setDataDeliveryModeImpl does nothing.
		this(listener, parameterGroup, null, groupingStrategyFactory, false);
	}

	public RDAGroupParameterValueListenerAdapter(FailSafeParameterValueListener listener, RDAImmutableParameterGroup parameterGroup, Selector selector,
			GroupSubscriptionStrategyFactory groupingStrategyFactory) {
		// This constructor always builds the source and the holder, even when selector is null.
		this(listener, parameterGroup, selector, groupingStrategyFactory, true);
	}

	private RDAGroupParameterValueListenerAdapter(FailSafeParameterValueListener listener, RDAImmutableParameterGroup parameterGroup,
			Selector selector, GroupSubscriptionStrategyFactory groupingStrategyFactory, boolean createSubscription) {
		super(listener, parameterGroup.getParameters(), selector, groupingStrategyFactory, createSubscription);

		this.parameterGroup = parameterGroup;
		this.parameters = parameterGroup.getParameters();

		if (!createSubscription) {
			subscriptionSource = null;
			subscriptionStrategyHolder = null;
		} else {
			// The source's constructor throws IllegalArgumentException when the group has no
			// non-constant parameters, so such a group fails here.
			subscriptionSource = new RDAGroupSubscriptionSource(parameterGroup.getName(), parameterGroup.getNonConstantParameters(),
					parameterGroup.getConstantParameters(), selector);

			// without a listener values are pulled (PULL_MODE), otherwise pushed (PUSH_MODE)
			if (listener == null) {
				subscriptionStrategyHolder = new SubscriptionStrategyHolder(GroupSubscriptionHandle.PULL_MODE);
			} else {
				subscriptionStrategyHolder = new SubscriptionStrategyHolder(GroupSubscriptionHandle.PUSH_MODE);
			}

			// The holder must exist before this call because it is handed to the source, which
			// happens before any startSubscription.
			subscriptionSource.initializeSubscriptionSource(subscriptionStrategyHolder);
		}
	}

	@Override
	protected final void startMonitoringImpl() throws ParameterException {
		// Old problems are cleared first so that only failures of this start remain recorded.
		resetSubscriptionProblems();
		subscriptionSource.startSubscription();

		// This array has the same order as getNonConstantParameters(), because the source built
		// its entries from that list in order; a null slot means that the entry succeeded or
		// failed without an exception.
		SubscriptionProblemException[] problems = subscriptionSource.getSubscriptionProblems();

		for (int i = 0; i < problems.length; i++) {
			if (problems[i] != null) {
				// pick info about failed parameter
				String parameterName = parameterGroup.getNonConstantParameters().get(i).getName();
				// A single failed entry marks every group parameter it services. For example, if a
				// property and one of its fields are both serviced, each gets the problem at its
				// own index j.
				Set<String> servicedParameters = parameterGroup.getServicedParameters(parameterName);
				for (String servicedParameter : servicedParameters) {
					for (int j = 0; j < parameters.length; j++) {
						if (servicedParameter.equals(parameters[j].getName())) {
							setSubscriptionProblem(j, problems[i]);
						}
					}
				}
				
				// forward exception to listener handler
				this.exceptionOccured(parameterName, problems[i].getMessage(), problems[i]);
			}
		}
	}

	@Override
	protected final void stopMonitoringImpl() {
		subscriptionSource.stopSubscription();
	}

	@Override
	protected void setDataDeliveryModeImpl(int dataDeliveryMode) {
		// Null when the adapter was built without a selector.
		if (subscriptionStrategyHolder == null) {
			return;
		}
		subscriptionStrategyHolder.setDataDeliveryMode(dataDeliveryMode);
	}

	@Override
	public final AcquiredParameterValue peekValue(int index, long cycleId) throws ParameterException {
		// index is a position in the group's full parameter array, not in the non-constant list.
		return subscriptionStrategyHolder.peekValue(index, cycleId);
	}

	@Override
	public void exceptionOccured(String parameterName, String description, ParameterException exception) {
		// Each serviced parameter gets the same description and exception.
		Set<String> servicedParameters = parameterGroup.getServicedParameters(parameterName);

		for (String pName : servicedParameters) {
			super.exceptionOccured(pName, description, exception);
		}
	}

	@Override
	public void valueReceived(String parameterName, AcquiredParameterValue value) {
		Set<String> servicedParameters = parameterGroup.getServicedParameters(parameterName);

		// If the serviced names are the received name and one naming field f of it, the first gets
		// the value unchanged and the second gets a new value holding only f.
		for (String pName : servicedParameters) {
			if (pName.equals(parameterName)) {
				super.valueReceived(pName, value);
			} else {
				// forward only to listener
				String fieldName = Parameters.extractPropertyField(pName);
				// The cast requires the received value to be a map whenever a serviced name
				// differs from the received name.
				SimpleParameterValue fieldSpv = ((MapParameterValue) value.getValue()).get(fieldName);

				// A missing field fails only that serviced parameter; the others still get their
				// values.
				if (fieldSpv == null) {
					final String msg = "Field '" + fieldName + "' is missing in the value of " + parameterName;
					ParameterException pe = new ParameterException(msg);
					super.exceptionOccured(pName, msg, pe);
				} else {
					AcquiredParameterValueImpl fieldApv = new AcquiredParameterValueImpl(pName, fieldSpv);
					// Copying the header gives the field value the same cycle stamp and header
					// data as the whole value.
					fieldApv.setHeader(value.getHeader());
					super.valueReceived(pName, fieldApv);
				}
			}
		}
	}

	/**
	 * Owns the RDA list subscription entries for the non-constant parameters and the subscription
	 * handles of the constant ones, and records a problem for each entry that failed to start.
	 */
	private static class RDAGroupSubscriptionSource extends AbstractWeakSubscriptionSource {

		private final Parameter[] constantParameters;
		private final Parameter[] nonConstantParameters;
		/**
		 * Null before the first start and again after a stop.
		 */
		private SubscriptionHandle[] constantParameterShs = null;
		private SubscriptionEntry[] subscriptionEntries;
		/**
		 * Replaced on each start and set to null on stop, so getSubscriptionProblems returns null
		 * between a stop and the next start.
		 */
		private SubscriptionProblemException[] problems = null;

		RDAGroupSubscriptionSource(String groupName, List<Parameter> nonConstantParametersList, List<Parameter> constantParametersList,
				Selector selector) {

			super(groupName, selector);

			if (nonConstantParametersList.size() == 0) {
				throw new IllegalArgumentException("No non-constant parameters! Can't start subscritpion");
			} else {
				nonConstantParameters = nonConstantParametersList.toArray(new Parameter[nonConstantParametersList.size()]);
			}

			constantParameters = constantParametersList.toArray(new Parameter[constantParametersList.size()]);

			// Replies go to this source through a ThreadedParameterValueListener wrapper.
			ParameterValueListener threadedPVL = new ThreadedParameterValueListener(this);
			// All entries share this one handler, which tells replies apart by device and property
			// name.
			GroupValueListenerHandler replyHandler = new GroupValueListenerHandler(nonConstantParameters, threadedPVL, selector);
			subscriptionEntries = new SubscriptionEntry[nonConstantParametersList.size()];
			// Every entry gets the same cycle selector, on-change flag and context; with a null
			// selector, on-change is false.
			boolean onChange = selector == null ? false : selector.isOnChange();
			Data ctx = JapcRdaUtils.createContextData(selector);
			int i = 0;

			for (Parameter p : nonConstantParametersList) {
				SubscriptionEntry subEntry = new SubscriptionEntry(p.getDeviceName(), p.getPropertyName(), replyHandler);
				subEntry.setCycleSelector(JapcRdaUtils.convertSelectorAsString(selector));
				subEntry.setOnChange(onChange);
				subEntry.setContext(ctx);
				subscriptionEntries[i++] = subEntry;
			}
		}

		@Override
		protected void startSubscriptionImpl() throws ParameterException {
			ParameterValueListener threadedPVL = new ThreadedParameterValueListener(this);

			long time = System.currentTimeMillis();

			// A single list call starts every non-constant entry; each entry's result is read
			// afterwards through hasSucceeded and getException.
			DeviceFactory.getInstance().getRdaService().listSubscribe(subscriptionEntries);

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Array monitor on for " + nonConstantParameters.length + " parameters took "
						+ (System.currentTimeMillis() - time) + " ms.");
			}

			constantParameterShs = new SubscriptionHandle[constantParameters.length];
			for (int i = 0; i < constantParameters.length; i++) {
				// Each constant parameter is subscribed on its own with the same selector and
				// started at once.
				constantParameterShs[i] = (constantParameters[i].createSubscription(selector, threadedPVL));
				constantParameterShs[i].startMonitoring();
			}

			problems = new SubscriptionProblemException[nonConstantParameters.length];

			int problemsCount = 0;
			int subscriptionResultIndex = 0;
			// The index runs in parallel with nonConstantParameters, since the entries were
			// created from the same list in the same order.
			for (SubscriptionEntry entry : subscriptionEntries) {
				if (!entry.hasSucceeded()) {
					if (entry.getException() != null) {
						String errorMsg = "Failed to start subscription on parameter: "
								+ nonConstantParameters[subscriptionResultIndex].getName();
						problems[subscriptionResultIndex] = new SubscriptionProblemException(errorMsg, entry.getException());
						problemsCount++;
						if (LOGGER.isDebugEnabled()) {
							LOGGER.debug(errorMsg);
						}
					} else {
						problems[subscriptionResultIndex] = null;
					}
				}
				subscriptionResultIndex++;
			}

			// An exception is thrown only when every entry failed with an exception. With three
			// entries and three failures it throws; with two failures it returns, leaving those
			// problems for startMonitoringImpl.
			if (problemsCount == subscriptionEntries.length) {
				throw new ParameterException(
						"Failed to start array subscription, all parameters failed! (Old CMW version on the server?)");
			}
		}

		@Override
		protected void stopSubscriptionImpl() {
			// Only entries that started are passed to listUnsubscribe.
			List<SubscriptionEntry> activeRequests = new LinkedList<>();
			for (SubscriptionEntry entry : subscriptionEntries) {
				if (entry.hasSucceeded()) {
					activeRequests.add(entry);
				}
			}

			DeviceFactory.getInstance().getRdaService().listUnsubscribe(activeRequests.toArray(new SubscriptionEntry[0]));

			// The guard covers a stop that happens without a completed start.
			if (constantParameterShs != null) {
				for (SubscriptionHandle sh : constantParameterShs) {
					sh.stopMonitoring();
				}
				constantParameterShs = null;
			}
			problems = null;
		}

		private SubscriptionProblemException[] getSubscriptionProblems() {
			return problems;
		}
	}

	private class SubscriptionStrategyHolder implements ParameterValueListener {

		/**
		 * A ConcurrentHashMap, so setDataDeliveryMode can replace entries while valueReceived and
		 * exceptionOccured look them up, without extra locking.
		 */
		private final Map<String, SubscriptionStrategy> subscriptionStrategies = new ConcurrentHashMap<>();

		SubscriptionStrategyHolder(int dataDeliveryMode) {
			this.setDataDeliveryMode(dataDeliveryMode);
		}

		/**
		 * Replaces the strategy of every group parameter. A mode of PUSH_MODE gives push; any other value
		 * gives pull.
		 */
		void setDataDeliveryMode(int dataDeliveryMode) {

			// Each call creates new strategy objects for every name, replacing the previous ones
			// in place, so a later mode change does not reuse the earlier strategies.
			for (Parameter p : parameterGroup.getNonConstantParameters()) {
				SubscriptionStrategy o = dataDeliveryMode == GroupSubscriptionHandle.PUSH_MODE ? new PushSubscriptionStrategy(
						RDAGroupParameterValueListenerAdapter.this) : new PullSubscriptionStrategy(
						RDAGroupParameterValueListenerAdapter.this, p.getName());
				subscriptionStrategies.put(p.getName(), o);
			}
			for (Parameter p : parameterGroup.getConstantParameters()) {
				SubscriptionStrategy o = dataDeliveryMode == GroupSubscriptionHandle.PUSH_MODE ? new PushSubscriptionStrategy(
						RDAGroupParameterValueListenerAdapter.this) : new PullSubscriptionStrategy(
						RDAGroupParameterValueListenerAdapter.this, p.getName());
				subscriptionStrategies.put(p.getName(), o);
			}
		}

		@Override
		public void exceptionOccured(String parameterName, String description, ParameterException exception) {
			// Only the names of the group's constant and non-constant parameters have strategies
			// here.
			subscriptionStrategies.get(parameterName).exceptionOccured(parameterName, description, exception);
		}

		@Override
		public void valueReceived(String parameterName, AcquiredParameterValue value) {
			subscriptionStrategies.get(parameterName).valueReceived(parameterName, value);
		}

		AcquiredParameterValue peekValue(int index, long cycleId) throws ParameterException {
			// The group position is turned into a parameter name to find its strategy.
			return subscriptionStrategies.get(parameters[index].getName()).peekValue(cycleId);
		}
	}

}

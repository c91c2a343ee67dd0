/*
 * Builds the group subscription handle by giving the abstract base the group, selector and
 * listener along with a new adapter made through its selector-taking constructor, so that adapter
 * always creates its RDA subscription source and strategy holder.
 */
package cern.japc.ext.cmwrda.group;

import cern.japc.Selector;
import cern.japc.group.FailSafeParameterValueListener;
import cern.japc.spi.group.AbstractGroupSubscriptionHandle;
import cern.japc.spi.group.GroupSubscriptionStrategyFactory;

/**
 * SubscriptionHandle used for parameter groups
 */
@Deprecated
class RDAGroupSubscriptionHandle extends AbstractGroupSubscriptionHandle {
	public RDAGroupSubscriptionHandle(RDAImmutableParameterGroup parameterGroup, Selector selector, FailSafeParameterValueListener listener,
			GroupSubscriptionStrategyFactory groupingStrategyFactory) {
		super(parameterGroup, selector, listener, new RDAGroupParameterValueListenerAdapter(listener, parameterGroup, selector,
				groupingStrategyFactory));
	}
	
}

/*
 * Exposes the RDA parameter group through the transactional group interface, inheriting its get,
 * set and subscription behaviour. Its only method besides the constructors, prepareValue, throws
 * UnsupportedOperationException.
 */
package cern.japc.ext.cmwrda.group;

import cern.japc.ParameterValue;
import cern.japc.Selector;
import cern.japc.group.TransactionalParameterGroup;
import cern.japc.spi.group.GroupSubscriptionStrategyFactory;
import cern.japc.transaction.CompositeTransaction;

@Deprecated
public class RDATransactionalParameterGroup extends RDAParameterGroup implements TransactionalParameterGroup {

    public RDATransactionalParameterGroup(String name, GroupSubscriptionStrategyFactory groupingStrategyFactory) {
        super(name, groupingStrategyFactory);
    }

    public RDATransactionalParameterGroup(GroupSubscriptionStrategyFactory groupingStrategyFactory) {
        super(groupingStrategyFactory);
    }

    public RDATransactionalParameterGroup(String name) {
        super(name);
    }

    public RDATransactionalParameterGroup() {
        super();
    }

    @Override
    public void prepareValue(Selector selector, ParameterValue[] values, CompositeTransaction transaction) {
        // Throws before touching the transaction, so this group can never be enlisted in a
        // composite transaction.
        throw new UnsupportedOperationException("TRANSACTION is not supported by RDA parameter group");
    }

}

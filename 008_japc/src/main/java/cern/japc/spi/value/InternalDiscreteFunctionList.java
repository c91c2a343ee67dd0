/*
 * Internal DiscreteFunctionList view that exposes its functions as internal functions; clone
 * returns this type.
 */
package cern.japc.spi.value;

import cern.japc.DiscreteFunctionList;

import java.util.List;

interface InternalDiscreteFunctionList extends DiscreteFunctionList {

    List<InternalDiscreteFunction> getFunctions();

    void setFunctions(List<InternalDiscreteFunction> functions);

    @Override
    InternalDiscreteFunctionList clone();
}

package cern.japc.spi.factory;

import cern.japc.ParameterDescriptor;
import cern.japc.ParameterException;
import cern.japc.ValueDescriptor;
import cern.japc.factory.ParameterFactory;
import cern.japc.spi.ParameterUrl;
import cern.japc.transaction.TransactionalParameter;

/**
 * A creator that also takes characteristics of the parameter wanted (e.g. an array call id).
 */
public interface AdvancedParameterCreator extends ParameterCreator {
	TransactionalParameter createParameter(ParameterUrl url, ParameterDescriptor parameterDescriptor,
			ValueDescriptor valueDescriptor, ParameterFactory factory, InternalParameterCharacteristics characteristics)
			throws ParameterException;
}

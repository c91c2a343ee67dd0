package cern.japc.spi.factory;

import cern.japc.ParameterDescriptor;
import cern.japc.ParameterException;
import cern.japc.ValueDescriptor;
import cern.japc.factory.ParameterFactory;
import cern.japc.spi.ParameterUrl;
import cern.japc.transaction.TransactionalParameter;

/**
 * Makes the parameters of one protocol and service. A creator class has a public constructor
 * taking the {@link java.util.Properties} of its entry in the settings (see
 * {@link cern.japc.spi.factory.impl.ParameterCreatorConfigurationManagerImpl}).
 */
public interface ParameterCreator {
	/**
	 * @param url the parsed name; {@link ParameterUrl#getParameterName()} carries no protocol prefix
	 * @param parameterDescriptor the descriptor the factory's provider found, may be null
	 * @param valueDescriptor the descriptor the factory's provider found, may be null
	 * @param factory the calling factory
	 */
	TransactionalParameter createParameter(ParameterUrl url, ParameterDescriptor parameterDescriptor,
			ValueDescriptor valueDescriptor, ParameterFactory factory) throws ParameterException;
}

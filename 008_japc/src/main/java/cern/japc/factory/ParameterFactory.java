package cern.japc.factory;

import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.spi.factory.InternalParameterCharacteristics;
import cern.japc.spi.factory.impl.ParameterFactoryImpl;
import cern.japc.spi.provider.DescriptorProvider;

/**
 * Makes parameters by name: {@code ParameterFactory.newInstance().newParameter("device/property")},
 * or {@code "protocol://serviceName/device/property#field"} to pick the creator. The settings are
 * read from the resources META-INF/japc/creators.properties and the system properties (see
 * {@link cern.japc.spi.factory.impl.ParameterCreatorConfigurationManagerImpl}).
 */
public abstract class ParameterFactory {

	/**
	 * @return a new factory, with the settings read now
	 * @throws FactoryConfigurationError if the settings cannot be used
	 */
	public static ParameterFactory newInstance() {
		return new ParameterFactoryImpl();
	}

	/**
	 * @throws ParameterException if the name is malformed, its protocol and service have no creator,
	 *             or the creator fails
	 */
	public abstract Parameter newParameter(String parameterName) throws ParameterException;

	/**
	 * Makes a parameter with characteristics (e.g. "arrayCallId"), which a creator that takes
	 * them uses.
	 */
	public abstract Parameter newParameter(String parameterName, InternalParameterCharacteristics characteristics)
			throws ParameterException;

	/**
	 * @return the provider of the descriptors handed to the creators
	 */
	public abstract DescriptorProvider getDescriptorProvider();
}

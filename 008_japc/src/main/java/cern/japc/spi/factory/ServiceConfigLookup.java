package cern.japc.spi.factory;

import cern.japc.spi.factory.impl.ParameterCreatorId;

import java.util.Properties;

/**
 * A source of creator settings that a caller puts before the shipped ones.
 */
public interface ServiceConfigLookup {
	/**
	 * @return the settings of the creator of this protocol and service, null if this lookup has none
	 */
	Properties getServiceConfig(ParameterCreatorId id);
}

package cern.japc.spi.factory.impl;

import java.util.Properties;

/**
 * Gives the settings of the creators.
 */
public interface ParameterCreatorConfigurationManager {
	/**
	 * @return the settings of the creator of this protocol and service, null if there is none
	 */
	Properties getConfig(ParameterCreatorId id);
}

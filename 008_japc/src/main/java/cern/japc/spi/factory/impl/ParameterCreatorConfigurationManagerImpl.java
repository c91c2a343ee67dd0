package cern.japc.spi.factory.impl;

import cern.japc.factory.FactoryConfigurationError;
import cern.japc.spi.factory.ServiceConfigLookup;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the settings of the parameter factory and of the creators from every resource named
 * {@value #CONFIG_RESOURCE} on the class path (the core ships one, each extension its own), then
 * from the system properties, which win over the resources. The keys:
 * <ul>
 * <li>{@code japc.creator.<entry>.class}: the {@link cern.japc.spi.factory.ParameterCreator} class
 * of an entry (its public constructor takes the entry's Properties);</li>
 * <li>{@code japc.creator.<entry>.protocol} and {@code japc.creator.<entry>.serviceName}: the names
 * it serves, {@code protocol://serviceName/device/property};</li>
 * <li>{@code japc.creator.<entry>.<key>}: any other setting of the entry. The creator gets all the
 * keys of its entry, without the {@code japc.creator.<entry>.} prefix;</li>
 * <li>{@value #DEFAULT_CREATOR}: {@code protocol://serviceName} of the creator of names without prefix;</li>
 * <li>{@value cern.japc.spi.provider.DescriptorProvider#VALUE_DESCRIPTOR_CATALOG}: the descriptor
 * provider class.</li>
 * </ul>
 */
public class ParameterCreatorConfigurationManagerImpl implements ParameterCreatorConfigurationManager {

	/** The name of the settings resources. */
	public static final String CONFIG_RESOURCE = "META-INF/japc/creators.properties";

	/** The prefix of the keys of the creator entries. */
	public static final String CREATOR_PREFIX = "japc.creator.";

	/** The setting that names the creator of names without protocol. */
	public static final String DEFAULT_CREATOR = "japc.defaultCreator";

	/** The entry key that names the creator class. */
	public static final String CLASS_KEY = "class";

	private static final String PROTOCOL_SEPARATOR = "://";

	private final ServiceConfigLookup[] lookups;

	private final Properties settings = new Properties();

	/**
	 * @param lookups asked first, in order, may be null
	 */
	public ParameterCreatorConfigurationManagerImpl(ServiceConfigLookup[] lookups) {
		this.lookups = lookups == null ? new ServiceConfigLookup[0] : lookups;
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		try {
			Enumeration<URL> resources = (loader == null ? getClass().getClassLoader() : loader).getResources(CONFIG_RESOURCE);
			while (resources.hasMoreElements()) {
				try (InputStream in = resources.nextElement().openStream()) {
					settings.load(in);
				}
			}
		} catch (IOException e) {
			throw new FactoryConfigurationError("Cannot read " + CONFIG_RESOURCE, e);
		}
		for (String key : System.getProperties().stringPropertyNames()) {
			if (key.startsWith("japc.")) {
				settings.setProperty(key, System.getProperty(key));
			}
		}
	}

	/**
	 * @return the settings of the lookups, else of the entry whose protocol and serviceName are the id's
	 */
	@Override
	public Properties getConfig(ParameterCreatorId id) {
		for (ServiceConfigLookup lookup : lookups) {
			Properties config = lookup.getServiceConfig(id);
			if (config != null) {
				return config;
			}
		}
		for (Properties entry : getEntries().values()) {
			if (id.equals(new ParameterCreatorId(entry.getProperty("protocol"), entry.getProperty("serviceName")))) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * @return the id of the creator of names without protocol, null if none is set
	 * @throws FactoryConfigurationError if the setting is not protocol://serviceName
	 */
	public ParameterCreatorId getDefaultCreatorId() {
		String value = settings.getProperty(DEFAULT_CREATOR);
		if (value == null || value.trim().isEmpty()) {
			return null;
		}
		int separator = value.indexOf(PROTOCOL_SEPARATOR);
		if (separator <= 0) {
			throw new FactoryConfigurationError(DEFAULT_CREATOR + " must be protocol://serviceName, not '" + value + "'");
		}
		return new ParameterCreatorId(value.substring(0, separator).trim(), value.substring(separator + PROTOCOL_SEPARATOR.length()).trim());
	}

	/**
	 * @return the value of a setting, null if it is not set
	 */
	public String getSetting(String key) {
		return settings.getProperty(key);
	}

	private Map<String, Properties> getEntries() {
		Map<String, Properties> entries = new LinkedHashMap<>();
		for (String key : settings.stringPropertyNames()) {
			int entryEnd = key.indexOf('.', CREATOR_PREFIX.length());
			if (key.startsWith(CREATOR_PREFIX) && entryEnd > 0) {
				entries.computeIfAbsent(key.substring(CREATOR_PREFIX.length(), entryEnd), e -> new Properties())
						.setProperty(key.substring(entryEnd + 1), settings.getProperty(key));
			}
		}
		return entries;
	}
}

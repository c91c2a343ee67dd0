/*
 * Turns a parameter name into a parameter. The name is parsed into a URL, and its protocol and
 * service, or the configured default id when there is no protocol, select a creator. The creator
 * then builds the parameter with the descriptors found for the name. Creators are made by
 * reflection from their configuration properties on first request and cached per id. The
 * descriptor provider is chosen once, in the constructor.
 */
package cern.japc.spi.factory.impl;

import cern.japc.Parameter;
import cern.japc.ParameterDescriptor;
import cern.japc.ParameterException;
import cern.japc.ValueDescriptor;
import cern.japc.factory.FactoryConfigurationError;
import cern.japc.factory.ParameterFactory;
import cern.japc.spi.ParameterUrl;
import cern.japc.spi.ParameterUrlImpl;
import cern.japc.spi.factory.AdvancedParameterCreator;
import cern.japc.spi.factory.InternalParameterCharacteristics;
import cern.japc.spi.factory.ParameterCreator;
import cern.japc.spi.provider.DefaultDescriptorProvider;
import cern.japc.spi.provider.DescriptorProvider;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The parameter factory: parses the name, picks the creator of its protocol and service (or the
 * default creator for a name without prefix), makes it on first use from the settings of
 * {@link ParameterCreatorConfigurationManagerImpl}, and has it create the parameter with the
 * descriptors of the descriptor provider.
 */
public class ParameterFactoryImpl extends ParameterFactory {

	/**
	 * Source of the provider class name, the default creator id and each creator's properties.
	 */
	private final ParameterCreatorConfigurationManagerImpl configuration = new ParameterCreatorConfigurationManagerImpl(null);

	/**
	 * Cache of built creators, read and written only inside synchronized getCreator.
	 */
	private final Map<ParameterCreatorId, ParameterCreator> creators = new HashMap<>();

	private final DescriptorProvider descriptorProvider;

	/**
	 * @throws FactoryConfigurationError if the descriptor provider set cannot be made
	 */
	public ParameterFactoryImpl() {
		// A missing setting falls back to the default provider. A class that fails to load,
		// construct or cast aborts construction of the whole factory.
		String providerClass = configuration.getSetting(DescriptorProvider.VALUE_DESCRIPTOR_CATALOG);
		if (providerClass == null) {
			descriptorProvider = new DefaultDescriptorProvider();
		} else {
			try {
				descriptorProvider = (DescriptorProvider) loadClass(providerClass).getConstructor().newInstance();
			} catch (ReflectiveOperationException | ClassCastException e) {
				throw new FactoryConfigurationError("Cannot create the descriptor provider " + providerClass, e);
			}
		}
	}

	@Override
	public Parameter newParameter(String parameterName) throws ParameterException {
		return newParameter(parameterName, null);
	}

	@Override
	public Parameter newParameter(String parameterName, InternalParameterCharacteristics characteristics) throws ParameterException {
		ParameterUrl url;
		try {
			url = new ParameterUrlImpl(parameterName);
		} catch (IllegalArgumentException e) {
			throw new ParameterException(e.getMessage(), e);
		}
		ParameterCreatorId id = url.getProtocol() == null ? configuration.getDefaultCreatorId()
				: new ParameterCreatorId(url.getProtocol(), url.getServiceName());
		// Reached only when the name has no protocol and no default creator id is configured.
		if (id == null) {
			throw new ParameterException("'" + parameterName + "' names no protocol://service/ and no default creator is set ("
					+ ParameterCreatorConfigurationManagerImpl.DEFAULT_CREATOR + ")");
		}
		ParameterCreator creator = getCreator(id);
		ParameterDescriptor parameterDescriptor = descriptorProvider.findParameterDescriptor(url.getParameterName());
		ValueDescriptor valueDescriptor = descriptorProvider.findValueDescriptor(url.getParameterName());
		// Characteristics go only to creators that accept them; for any other creator they are
		// dropped and the plain create call is used.
		if (characteristics != null && creator instanceof AdvancedParameterCreator) {
			return ((AdvancedParameterCreator) creator).createParameter(url, parameterDescriptor, valueDescriptor, this, characteristics);
		}
		return creator.createParameter(url, parameterDescriptor, valueDescriptor, this);
	}

	@Override
	public DescriptorProvider getDescriptorProvider() {
		return descriptorProvider;
	}

	/**
	 * The config must name a class under CLASS_KEY, and that class needs a public constructor
	 * taking Properties, which receives the whole config. A creator is cached only after it is
	 * built, so a failure is tried again on the next request. Synchronization ensures that
	 * concurrent first requests for one id build a single creator.
	 */
	private synchronized ParameterCreator getCreator(ParameterCreatorId id) throws ParameterException {
		ParameterCreator creator = creators.get(id);
		if (creator == null) {
			Properties config = configuration.getConfig(id);
			if (config == null || config.getProperty(ParameterCreatorConfigurationManagerImpl.CLASS_KEY) == null) {
				throw new ParameterException("Unknown protocol or service " + id + ": no parameter creator is set for it");
			}
			String creatorClass = config.getProperty(ParameterCreatorConfigurationManagerImpl.CLASS_KEY);
			try {
				creator = (ParameterCreator) loadClass(creatorClass).getConstructor(Properties.class).newInstance(config);
			} catch (InvocationTargetException e) {
				throw new ParameterException("Cannot create the parameter creator of " + id + ": " + e.getCause(), e.getCause());
			} catch (ReflectiveOperationException | ClassCastException e) {
				throw new ParameterException("Cannot create the parameter creator " + creatorClass + " of " + id, e);
			}
			creators.put(id, creator);
		}
		return creator;
	}

	/**
	 * Prefers the thread's context class loader and falls back to this class's loader when none is
	 * set. The name is trimmed so that stray whitespace in a setting does not break loading.
	 */
	private static Class<?> loadClass(String name) throws ClassNotFoundException {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		return Class.forName(name.trim(), true, loader == null ? ParameterFactoryImpl.class.getClassLoader() : loader);
	}
}

/*
 * Gives the client one lazily built Spring context and hands out remote business services through
 * the server registry bean that the context holds. The first getInstance call picks a client
 * properties file from the system properties, falling back to the PRO environment, and writes that
 * choice back. It then loads the context file and looks up the registry. Every getService call
 * passes through getInstance, so the first call pays for startup and later calls reuse the same
 * context. The nested Environment enum maps environment names and property file paths to each
 * other.
 */
package cern.configdb;

import cern.accsoft.commons.remoting.BusinessService;
import cern.accsoft.commons.remoting.ServerRegistry;
import cern.accsoft.commons.remoting.ServerRegistryImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Actual API to access to the full configdb service related functionalities
 */
public final class ServiceLocator {
    private static final Logger LOGGER = LoggerFactory.getLogger(ServiceLocator.class);

	/**
	 * Stays null until an initialization has fully succeeded, and is guarded by the class lock in
	 * getInstance.
	 */
	private static ServiceLocator holder;
	private ApplicationContext context;
	private ServerRegistry serverRegistry;

	/** Location of the Spring context file with the bean definitions */
    private final static String CONTEXT_LOCATION = "resources/configdb-client-context.xml";

	/**
	 * Private Constructor (singleton pattern)
	 */
	private ServiceLocator() {
	}

    /**
     * An explicit ccdb.client.contextPropertyLocation always wins, and the path comes from the
     * environment property only when that location is absent. With neither property set, the PRO
     * path is used. For example, environment "test" with no location gives the TEST properties
     * path, and an unrecognised environment name also ends at PRO.
     */
    private void initialize() {
        String propertyLocation = System.getProperty("ccdb.client.contextPropertyLocation");
        String environmentString = System.getProperty(Environment.CLIENT_ENVIRONMENT);
        if (environmentString != null) {
            Environment environment = Environment.getFromString(environmentString);
            if (propertyLocation == null) {
                propertyLocation = environment.path;
                // The path is written back before the context is created, so any later reader of
                // this system property sees the file that was actually chosen.
                System.setProperty("ccdb.client.contextPropertyLocation", environment.path);
            }
        } else if (propertyLocation == null) {
            propertyLocation = Environment.PRO.path;
            System.setProperty("ccdb.client.contextPropertyLocation", Environment.PRO.path);
        }

        LOGGER.info("Connecting using {} file", propertyLocation);
        this.context = new ClassPathXmlApplicationContext(CONTEXT_LOCATION);
        // If the context or the bean cannot be created, the exception leaves initialize before
        // holder is set.
        this.serverRegistry = this.context.getBean("serverRegistry", ServerRegistryImpl.class);
    }

	/**
	 * The class lock means concurrent first callers still create and initialize exactly one
	 * instance; later calls only return it. The instance is kept only once it is initialized, so
	 * after a failed start the next call tries again and reports the real error.
	 */
	public static synchronized ServiceLocator getInstance() {
		if (holder == null) {
			ServiceLocator locator = new ServiceLocator();
			locator.initialize();
			holder = locator;
		}

		return holder;
	}

	/**
	 * Takes the synchronized getInstance path on every call, then asks the registry for the
	 * service of the given type.
	 */
	public static <T extends BusinessService> T getService(final Class<T> serviceClazz) {
		return getInstance().serverRegistry.getServiceFor(serviceClazz);
	}

    public static enum Environment {
        PRO("resources/configdb-pro-client.properties"), @Deprecated NEXT("resources/configdb-next-client.properties"), @Deprecated NEXT_GPN(
                "resources/configdb-next-gpn-client.properties"), TEST("resources/configdb-test-client.properties"), DEV(
                "resources/configdb-dev-client.properties"), INT("resources/configdb-int-client.properties"),

        LOCAL("resources/configdb-local-client.properties");

        public static final String CLIENT_ENVIRONMENT = "ccdb.client.environment";

        private final String path;

        Environment(String path) {
            this.path = path;
        }

        /**
         * Returns false for null and for any path not held by one of the constants. Matching is
         * exact and case-sensitive.
         */
        public static boolean isPathRegistere(String path) {
            if (path != null) {
                for (Environment e : values()) {
                    if (e.path.equals(path)) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Unlike isPathRegistere, this treats an unknown or null path as an error and throws
         * IllegalArgumentException.
         */
        public static Environment getByPath(String path) {
            for (Environment e : values()) {
                if (e.path.equals(path)) {
                    return e;
                }
            }
            throw new IllegalArgumentException("Unregistered path: " + path);
        }

        /**
         * Matching ignores case, so "dev" and "DEV" both give DEV. Null and any unknown name give
         * PRO rather than failing.
         */
        public static Environment getFromString(String environmentName) {
            if (environmentName == null) {
                return PRO;
            } else if (environmentName.equalsIgnoreCase("PRO")) {
                return PRO;
            } else if (environmentName.equalsIgnoreCase("NEXT")) {
                return NEXT;
            } else if (environmentName.equalsIgnoreCase("NEXT_GPN")) {
                return NEXT_GPN;
            } else if (environmentName.equalsIgnoreCase("TEST")) {
                return TEST;
            } else if (environmentName.equalsIgnoreCase("DEV")) {
                return DEV;
            } else if (environmentName.equalsIgnoreCase("LOCAL")) {
                return LOCAL;
            } else if (environmentName.equalsIgnoreCase("INT")) {
                return INT;
            } else {
                return PRO;
            }

        }
    }
}

package cern.accsoft.security.rba.spi;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.security.rba.login.LoginPolicy;

import com.sun.security.auth.login.ConfigFile;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.security.auth.login.AppConfigurationEntry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stores configuration parameters for the service.
 * 
 */
public final class Configuration {


	/** RBAC server setup. */
	public enum RuntimeSetup {
		PRO, DEV, INT, TEST, LOCAL;
	}


	private static final Logger LOGGER = LoggerFactory.getLogger(Configuration.class);

	// Singleton instance
	private static volatile Configuration singleton;


	/** System property: identified setup is used. */
	public static final String SYSTEM_PROPERTY_RBAC_ENV = "rbac.env";

	/**
	 * Old system property setting the setup, still read as a fallback when {@link #SYSTEM_PROPERTY_RBAC_ENV} is not
	 * set.
	 */
	@Deprecated
	public static final String SYSTEM_PROPERTY_RBAC_SETUP = "rbac.setup";

	private static final String SYSTEM_PROPERTY_APP_TIMEOUT_ENABLED = "rbac.app-timeout.enabled";


	private static final String UNKNOWN_USERNAME = "unknown";

	private static final String CONTEXT_NAME_SEPARATOR = "-";


	// JAAS login configuration; its contexts serve to determine the remote servers.
	private javax.security.auth.login.Configuration loginConfig;


	private RuntimeSetup runtimeSetup;


	/** Current OS user name. */
	private String username;

	/** User home directory. */
	private String userHome;

	/** User keystore, where certificates are stored. */
	private String userKeystore;

	private String tokenCache;

	private boolean appTimeoutEnabled;

	/** Loaded from the JAAS configuration. */
	private List<String> serversList;


	/**
	 * Returns the singleton instance of the configuration.
	 */
	public static Configuration getInstance() {

		if (singleton != null) {
			return singleton;
		}

		// The check inside the class lock ensures the constructor runs at most once.
		synchronized (Configuration.class) {
			if (singleton == null) {
				singleton = new Configuration();
			}

			return singleton;
		}
	}


	private Configuration() {
		initialize();
	}


	/**
	 * @return Current OS user name.
	 */
	public String getUsername() {
		return username;
	}


	public String getUserHome() {
		return userHome;
	}


	public String getUserKeystore() {
		return userKeystore;
	}


	public String getTokenCache() {
		return tokenCache;
	}


	public boolean isAppTimeoutEnabled() {
		return appTimeoutEnabled;
	}


	public RuntimeSetup getRuntimeSetup() {
		return runtimeSetup;
	}


	/**
	 * Returns the remote servers for the current runtime setup.
	 */
	public List<String> getRemoteServers() {
		return serversList;
	}


	public javax.security.auth.login.Configuration getLoginConfiguration() {
		return loginConfig;
	}


	/**
	 * Given a context name, prepare a full context name for logging in to application. For example, if running in
	 * Development setup 'testing' is prepared to 'dev-testing'. In production, no context name is changed.
	 * 
	 * 
	 * @param ctxName
	 *            context name, e.g. 'testing'
	 * @return a full context name, e.g. 'dev-testing', glued from the runtime setup and the context name.
	 */
	public String prepareContextName(final String ctxName) {

		Assert.hasText(ctxName, "Login context name is null/empty");

		// Trimmed and lowercased before both the policy check and the prefixing.
		String ctxNameTrimmed = ctxName.trim().toLowerCase();

		warnUseOfObsoleteContext(ctxNameTrimmed);

		return prepareContextNameImpl(ctxNameTrimmed);
	}


	private static void warnUseOfObsoleteContext(final String ctxName) {

		boolean policyCtxName = false;

		for (LoginPolicy policy : LoginPolicy.values()) {
			if (policy.name().equalsIgnoreCase(ctxName)) {
				policyCtxName = true;
				break;
			}
		}

		// Names matching no LoginPolicy constant are still accepted, only warned about on the log
		// and stderr.
		if (!policyCtxName) {

			LOGGER.warn("RBA login context name '{}' is deprecated --> use instead LoginPolicy enum.", ctxName);
			System.err.println("RBA login context name '" + ctxName + "' is deprecated --> use instead LoginPolicy enum.");
		}
	}


	private String prepareContextNameImpl(final String ctxName) {

		// PRO never gets a prefix, and a name with "-" after its first character is taken as
		// already prefixed. In DEV, "testing" becomes "dev-testing" and "dev-testing" stays as is,
		// but "-x" becomes "dev--x".
		return runtimeSetup == RuntimeSetup.PRO || ctxName.indexOf(CONTEXT_NAME_SEPARATOR) > 0 ? //
						ctxName : runtimeSetup.name().toLowerCase() + CONTEXT_NAME_SEPARATOR + ctxName.toLowerCase();
	}


	private void initialize() {

		// Order matters: the login servers lookup needs both loginConfig and runtimeSetup, and the
		// user directories need the username.
		initLoginConfiguration();

		initRuntimeSetup();
		initCurrentUsername();
		initUserDirectories();
		initLoginServersConfig();
	}


	private void initLoginConfiguration() {

		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		URL url = loader.getResource("cern/accsoft/security/rba/spi/login/rba-login.properties");

		if (url == null) {
			// The file is resolved through the context class loader. Without it, getInstance
			// throws.
			throw new RuntimeException("RBA login config file not found: cern/accsoft/security/rba/spi/login/rba-login.properties");
		}

		try {
			this.loginConfig = new ConfigFile(url.toURI());

		} catch (Exception exc) {
			throw new RuntimeException("Failed to load RBA login config file: " + url, exc);
		}
	}


	private void initRuntimeSetup() {

		String setup = System.getProperty(SYSTEM_PROPERTY_RBAC_ENV);

		if (setup == null) {
			setup = System.getProperty(SYSTEM_PROPERTY_RBAC_SETUP);
		}

		if (setup == null) {
			// The default is written back so that later readers of rbac.env also see PRO.
			System.setProperty(SYSTEM_PROPERTY_RBAC_ENV, RuntimeSetup.PRO.name());
			setup = RuntimeSetup.PRO.name();
		}

		// Trimmed and case-insensitive, but a value matching no constant throws and aborts
		// construction.
		this.runtimeSetup = RuntimeSetup.valueOf(setup.trim().toUpperCase());

		// True only if the property equals "true", ignoring case. Absent or any other value gives
		// false.
		this.appTimeoutEnabled = Boolean.getBoolean(SYSTEM_PROPERTY_APP_TIMEOUT_ENABLED);
	}


	private void initCurrentUsername() {

		this.username = retrieveUsername();
	}


	private void initUserDirectories() {

		String path = System.getProperty("user.home");
		String fileSep = System.getProperty("file.separator");

		// If the username appears anywhere in user.home, the path is used as is. For example,
		// "/home/jdoe" gives "/home/jdoe/", while "/tmp" with user "jdoe" gives "/tmp/jdoe/".
		if (path.indexOf(this.username) >= 0) {
			this.userHome = path + fileSep;

		} else {
			String userFolder = path.endsWith(fileSep) ? this.username : fileSep + this.username;
			this.userHome = path + userFolder + fileSep;
		}

		this.userKeystore = userHome + "keystore";

		String hostname = "";
		try {
			if (InetAddress.getLocalHost() != null) {
				hostname = "." + InetAddress.getLocalHost().getHostName();
			}
		} catch (UnknownHostException exc) {
			// hostname remains empty
			LOGGER.warn("Failed to get hostname: {}", exc.getMessage(), exc);
		}

		// For example, "/home/jdoe/.myhost.rba.cache", or "/home/jdoe/.rba.cache" when the
		// hostname lookup failed.
		this.tokenCache = this.userHome + hostname + ".rba.cache";
	}


	private void initLoginServersConfig() {

		// Resolves to "default" in PRO and to "dev-default" in DEV, for example.
		String defaultPolicy = LoginPolicy.DEFAULT.name().toLowerCase();
		String contextName = prepareContextNameImpl(defaultPolicy);

		AppConfigurationEntry[] confEntries = this.loginConfig.getAppConfigurationEntry(contextName);
		Assert.notEmpty(confEntries, "Login configuration not found for login context: " + contextName);

		String server = null;
		for (AppConfigurationEntry entry : confEntries) {
			Map<String, ?> options = entry.getOptions();
			if (options != null) {
				// The first entry with a "server" option wins, and later entries are ignored.
				if ((server = (String) options.get("server")) != null) {
					break;
				}
			}
		}
		Assert.hasText(server, "Remote servers list not found for login context: " + contextName);

		// Split on commas without trimming, so "a, b" gives "a" and " b". The list cannot be
		// modified.
		this.serversList = Collections.unmodifiableList(Arrays.asList(server.split(",")));
	}


	/**
	 * The Java API for Windows or UNIX can be used to retrieve the OS username currently running the service. The
	 * username is assumed to be the current user, and hence his cached certificates.
	 */
	private static String retrieveUsername() {

		// Any os.name containing "Windows" selects the NT module. Everything else is treated as
		// Unix.
		if (System.getProperty("os.name").indexOf("Windows") != -1) {

			return retrieveUsernameFromModule("com.sun.security.auth.module.NTSystem", "getName");

		} else {

			return retrieveUsernameFromModule("com.sun.security.auth.module.UnixSystem", "getUsername");
		}
	}


	private static String retrieveUsernameFromModule(final String fullClassName, final String methodName) {

		try {
			Class<?> clazz = Class.forName(fullClassName);
			Method method = clazz.getMethod(methodName, (Class<?>[]) null);
			String osUsername = (String) method.invoke(clazz.newInstance(), (Object[]) null);

			// Always lowercased. A null or empty name from the OS becomes "unknown".
			return (osUsername != null && !osUsername.isEmpty()) ? osUsername.toLowerCase() : UNKNOWN_USERNAME;

		} catch (Exception exc) {
			// Any reflection failure, including a class missing on this JVM, aborts construction.
			LOGGER.error("Failed to retrieve the currently logged in username: {}", exc.getMessage(), exc);
			throw new RuntimeException("Failed to retrieve the currently logged in username: " + exc.getMessage(), exc);
		}
	}
}

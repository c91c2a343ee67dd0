/*
 * Extends the JAAS LoginContext so that each login and logout re-arms or stops an inactivity timer
 * taken from the application token. The constructors resolve the context name and login
 * configuration from Configuration, keep the RBASubject, and register a default listener that logs
 * out and clears the token cache on timeout. With a positive token timeout, a daemon thread
 * watches AWT key and mouse events and fires the listeners after that much idle time. The listener
 * set and the timer thread are guarded by separate locks.
 */
package cern.accsoft.security.rba.login;

import cern.accsoft.security.rba.RBASubject;
import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.spi.Configuration;
import cern.accsoft.security.rba.spi.RBASubjectImpl;
import cern.accsoft.security.rba.spi.login.TokenCache;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class represents a login context which can be used for modules as well as standalone Java applications. All
 * authentication mechanics are provided by the super class. This class adds an application timeout listener
 * mechanism: the registered callbacks are notified if the java runtime does no longer receive user interaction within
 * the application timeout. By default a forced logout is performed on timeout.
 */
public class RBALoginContext extends LoginContext {

    private static final Logger LOGGER = LoggerFactory.getLogger(RBALoginContext.class);

    private final String loginContextName;
    private final RBASubject rbaSubject;

    private final Object timeoutLock = new Object();
    private TimeoutThread timeoutThread;

    private final Set<ApplicationTimeoutListener> listeners = new LinkedHashSet<ApplicationTimeoutListener>();

    public RBALoginContext(final CallbackHandler callbackHandler) throws LoginException {
	this(LoginPolicy.DEFAULT, callbackHandler);
    }

    public RBALoginContext(final LoginPolicy policy, final CallbackHandler callbackHandler) throws LoginException {
	this(policy, new RBASubjectImpl(), callbackHandler);
    }

    public RBALoginContext(final RBASubject subj, final CallbackHandler callbackHandler) throws LoginException {
	this(LoginPolicy.DEFAULT, subj, callbackHandler);
    }

    public RBALoginContext(final LoginPolicy policy, final RBASubject subj, final CallbackHandler callbackHandler)
	    throws LoginException {
	// The context name is computed twice because the superclass constructor must run first, so its
	// result cannot be kept in a local beforehand.
	super(Configuration.getInstance().prepareContextName(policy.name()), subj.getSubject(), callbackHandler,
		Configuration.getInstance().getLoginConfiguration());
	this.loginContextName = Configuration.getInstance().prepareContextName(policy.name());
	this.rbaSubject = subj;
	LOGGER.info("{} = \"{}\"", "rbac.env", Configuration.getInstance()
		.getRuntimeSetup());

	addApplicationTimeoutListener(new ApplicationTimeoutListener() {
	    @Override
	    public void timeoutOccured() {
		LOGGER.warn("RBAC: Forced logout due to application timeout");
		try {
		    // This runs on the timer thread itself. If the subject has no app token after logout,
		    // the resulting setTimeout cancels this thread and starts none.
		    logout(true);
		} catch (LoginException e) {
		    // nothing to do
		}
	    }
	});

    }

    @Override
    public void login() throws LoginException {
	super.login();
	setTimeout();
    }

    @Override
    public void logout() throws LoginException {
        this.logout(false);
    }

    /**
     *
     * @param clearCache indicates if tokens resource caches should be deleted during logout.
     * @throws LoginException if the logout fails
     */
    public void logout(final boolean clearCache) throws LoginException {
        if (clearCache) {
            TokenCache.clear();
        }
        // The token is read before super.logout so that its expiration listeners can still be
        // removed once the logout is done.
        final RBAToken oldToken = getRBASubject().getAppToken();
        super.logout();
        if (oldToken != null) {
            oldToken.removeExpirationListeners();
        }
        setTimeout();
    }

    public String getContextName() {
	return loginContextName;
    }

    public RBASubject getRBASubject() {
	return rbaSubject;
    }

    public void addApplicationTimeoutListener(final ApplicationTimeoutListener listener) {
	synchronized (this.listeners) {
	    this.listeners.add(listener);
	}
    }

    public void removeApplicationTimeoutListener(final ApplicationTimeoutListener listener) {
	synchronized (this.listeners) {
	    this.listeners.remove(listener);
	}
	if (this.listeners.isEmpty()) {
	    stopTimeoutThread();
	}
    }

    public void removeApplicationTimeoutListeners() {
	synchronized (this.listeners) {
	    this.listeners.clear();
	}
	stopTimeoutThread();
    }

    private void fireApplicationTimeoutListeners() {
	LOGGER.info("RBAC: Application timeout occured");
	final Set<ApplicationTimeoutListener> copy;
	synchronized (this.listeners) {
	    // Listeners run on a copy taken under the lock, so a listener may add or remove listeners,
	    // or log out, without a concurrent modification and without holding the lock.
	    copy = new LinkedHashSet<ApplicationTimeoutListener>(this.listeners);
	}
	for (final ApplicationTimeoutListener listener : copy) {
	    try {
		listener.timeoutOccured();
	    } catch (final Exception ex) {
		LOGGER.error("Error in applicaton timeout listener", ex);
	    }
	}
    }

    private void setTimeout() {
	// When the app timeout is disabled, an existing timer is neither started nor stopped here.
	if (!Configuration.getInstance().isAppTimeoutEnabled()) {
	    return;
	}
	final RBAToken token = this.rbaSubject.getAppToken();
	if (token == null) {
	    setTimeout(-1);
	} else {
	    setTimeout(token.getApplication().getTimeout().intValue());
	}
    }

    private void setTimeout(final int timeoutMinutes) {
	synchronized (this.timeoutLock) {
	    // The previous thread is cancelled first, so only the newest one stays enabled. A token
	    // timeout of 30 minutes, for example, gives a limit of 1,800,000 ms.
	    stopTimeoutThread();
	    if (timeoutMinutes > 0) {
		this.timeoutThread = new TimeoutThread(timeoutMinutes);
		// The thread is a daemon so that an armed timer does not keep the JVM alive at exit.
		this.timeoutThread.setDaemon(true);
		this.timeoutThread.start();
	    }
	}
    }

    private void stopTimeoutThread() {
	synchronized (this.timeoutLock) {
	    if (this.timeoutThread != null) {
		this.timeoutThread.cancel();
	    }
	    this.timeoutThread = null;
	}
    }

    private class TimeoutThread extends Thread {

	private final long timeout;
	private volatile boolean enabled = true;
	private volatile boolean updated = false;
	private long lastUpdate = System.currentTimeMillis();

	private TimeoutThread(final int timeoutMinutes) {
	    super("RBAApplicationTimeoutThread");
	    this.timeout = timeoutMinutes * 60000L;
	}

	/**
	 * Cancelling only clears the flag. The thread finishes its current sleep of up to 5 seconds,
	 * then removes its AWT listener and ends.
	 */
	void cancel() {
	    this.enabled = false;
	}

	@Override
	public void run() {
	    LOGGER.debug("RBAC application timeout thread started");
	    final Toolkit toolkit = Toolkit.getDefaultToolkit();
	    final AWTEventListener listener = new AWTEventListener() {
		@Override
		public void eventDispatched(AWTEvent event) {
		    // Runs on the AWT event thread and only sets a volatile flag; the timer loop turns
		    // that flag into a timestamp.
		    updated = true;
		}
	    };
	    toolkit.addAWTEventListener(listener, AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK
		    | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	    while (this.enabled) {
		if (this.updated) {
		    this.lastUpdate = System.currentTimeMillis();
		    this.updated = false;
		} else if (System.currentTimeMillis() - this.lastUpdate > this.timeout) {
		    fireApplicationTimeoutListeners();
		}
		try {
		    Thread.sleep(5000);
		} catch (final InterruptedException ie) {
		}
	    }
	    toolkit.removeAWTEventListener(listener);
	    LOGGER.debug("RBAC application timeout thread completed");
	}
    }
}

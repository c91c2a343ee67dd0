package cern.accsoft.security.rba.login;

/**
 * How a login obtains its token; each policy has its own login context.
 */
public enum LoginPolicy {
    /** A still valid cached token of the same application, else a location login, else an explicit login. */
    DEFAULT,
    /** With the user name and password given by the callback handler. */
    EXPLICIT,
    /** Granted by the host the application runs on. */
    LOCATION;
}

package cern.accsoft.security.rba.login;

/**
 * Notified when the application got no user input within its timeout.
 */
public interface ApplicationTimeoutListener {

    void timeoutOccured();
}

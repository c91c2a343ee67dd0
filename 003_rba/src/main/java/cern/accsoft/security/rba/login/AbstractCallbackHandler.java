package cern.accsoft.security.rba.login;

import cern.accsoft.security.rba.Role;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Base of the RBAC callback handlers. The RBAC login module asks for the application, the user name and password, the
 * token lifetime and a SAML response, each with a standard callback and one of the prompts below; this class answers
 * them with the data of its subclass. When a password is asked, an interactive handler ({@link #isExplicitLogin()})
 * first collects the data ({@link #waitForValidData()}) and is reset once it has been handed out.
 */
public abstract class AbstractCallbackHandler implements CallbackHandler {

    public static final String PROMPT_APPLICATION = "Application";
    public static final String PROMPT_USER = "User name";
    public static final String PROMPT_PASSWORD = "Password";
    public static final String PROMPT_LIFETIME = "Token lifetime (minutes)";
    public static final String PROMPT_SAML = "SAML response";

    private volatile boolean useSSO;

    /**
     * @param useSSO true to ask for a token with the single sign-on lifetime instead of the token lifetime
     */
    public void setUseSSO(final boolean useSSO) {
        this.useSSO = useSSO;
    }

    @Override
    public void handle(final Callback[] callbacks) throws IOException, UnsupportedCallbackException {
        boolean interactive = isExplicitLogin()
                && Arrays.stream(callbacks).anyMatch(callback -> callback instanceof PasswordCallback);
        if (interactive) {
            waitForValidData();
        }
        try {
            if (interactive && isExplicitLoginCancelled()) {
                throw new IOException("Login cancelled");
            }
            for (Callback callback : callbacks) {
                String prompt = callback instanceof TextInputCallback ? ((TextInputCallback) callback).getPrompt() : "";
                if (callback instanceof NameCallback) {
                    NameCallback name = (NameCallback) callback;
                    name.setName(PROMPT_APPLICATION.equals(name.getPrompt()) ? getApplicationName() : getUserName());
                } else if (callback instanceof PasswordCallback) {
                    char[] password = getUserPassword();
                    ((PasswordCallback) callback).setPassword(password);
                    if (password != null) {
                        Arrays.fill(password, '\0');
                    }
                } else if (PROMPT_LIFETIME.equals(prompt)) {
                    ((TextInputCallback) callback).setText(String.valueOf(this.useSSO ? getSSOLifetime()
                            : getTokenLifetime()));
                } else if (PROMPT_SAML.equals(prompt)) {
                    ((TextInputCallback) callback).setText(getSamlResponse());
                } else {
                    throw new UnsupportedCallbackException(callback);
                }
            }
        } finally {
            if (interactive) {
                reset();
            }
        }
    }

    protected abstract String getApplicationName();

    protected abstract String getUserName();

    /** @return a copy of the password, wiped once handed out */
    protected abstract char[] getUserPassword();

    protected abstract String getSamlResponse();

    /** @return the token lifetime in minutes */
    protected abstract int getTokenLifetime();

    /** @return the single sign-on token lifetime in minutes */
    protected abstract int getSSOLifetime();

    /**
     * Lets the user narrow the roles of a login; no login step offers roles in this build.
     */
    protected abstract Role[] getSelectedRoles(Role[] roles, Role[] ssoRoles, Date timestamp);

    /** Collects the explicit login data, e.g. from the user; returns once it is entered or cancelled. */
    protected abstract void waitForValidData();

    /** Forgets the explicit login data once handed out. */
    protected abstract void reset();

    /** @return true if the explicit login data is collected interactively */
    public abstract boolean isExplicitLogin();

    protected abstract boolean isExplicitLoginCancelled();

    /** @return true if the user chose a location login; no login step asks it in this build */
    protected abstract boolean isLocationLogin();
}

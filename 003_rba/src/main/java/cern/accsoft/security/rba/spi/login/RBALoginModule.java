/*
 * The option "policy" selects the LoginPolicy, and login() builds the "login" request parameters
 * from callback answers. EXPLICIT goes straight to the explicit step. LOCATION makes a location
 * request and fails with it. DEFAULT tries the cached token, then a location request, then the
 * explicit step. JAAS calls login() before commit() or abort(), and the token field carries the
 * result between them.
 */
package cern.accsoft.security.rba.spi.login;

import cern.accsoft.security.rba.RBASubject;
import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.keys.RBAKeyStore;
import cern.accsoft.security.rba.login.AbstractCallbackHandler;
import cern.accsoft.security.rba.login.LoginPolicy;
import cern.accsoft.security.rba.request.ServerRequest;
import cern.accsoft.security.rba.spi.Configuration;
import cern.accsoft.security.rba.spi.RBASubjectImpl;
import cern.accsoft.security.rba.spi.request.ServerRequestInvokerImpl;
import cern.rba.util.holder.ClientTierSubjectHolder;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The JAAS login module of the RBAC login contexts. Its option "policy" names the {@link LoginPolicy}: EXPLICIT sends
 * the application, user name and password of the callback handler to the RBAC server; LOCATION asks the server for a
 * token granted by this host to the OS user; DEFAULT takes a still valid cached token of the application, else tries
 * a location and then an explicit login. The server's reply is a token signed by a key of the runtime setup's key
 * store. Commit puts it in the subject and the token cache, and hands the subject on to the client-tier holder.
 */
public class RBALoginModule implements LoginModule {

    private static final Logger LOGGER = LoggerFactory.getLogger(RBALoginModule.class);

    private Subject subject;
    private CallbackHandler callbackHandler;
    private LoginPolicy policy;
    private RBAToken token;

    @Override
    public void initialize(final Subject subject, final CallbackHandler callbackHandler,
            final Map<String, ?> sharedState, final Map<String, ?> options) {
        this.subject = subject;
        this.callbackHandler = callbackHandler;
        // The option name is upper-cased, so "explicit" selects EXPLICIT; a missing option becomes
        // "NULL" and, like any unknown name, makes valueOf throw IllegalArgumentException.
        this.policy = LoginPolicy.valueOf(String.valueOf(options.get("policy")).toUpperCase());
    }

    @Override
    public boolean login() throws LoginException {
        // Dropping the previous token means a failed login leaves commit() nothing to add.
        this.token = null;
        NameCallback application = new NameCallback(AbstractCallbackHandler.PROMPT_APPLICATION);
        TextInputCallback lifetime = new TextInputCallback(AbstractCallbackHandler.PROMPT_LIFETIME);
        Map<String, String> parameters = new LinkedHashMap<String, String>();
        // The first step asks only for application and lifetime; with no PasswordCallback present,
        // an interactive handler does not open its login dialog.
        if (this.policy != LoginPolicy.EXPLICIT) {
            handle(application, lifetime);
            // Only DEFAULT reads the cache; LOCATION always asks the server.
            this.token = this.policy == LoginPolicy.DEFAULT ? TokenCache.load(application.getName()) : null;
            parameters.put("policy", "location");
            parameters.put("application", application.getName());
            parameters.put("user", Configuration.getInstance().getUsername());
            parameters.put("lifetime", lifetime.getText());
            try {
                // A cached token wins; otherwise the location request is sent with the OS user
                // name of the configuration.
                this.token = this.token != null ? this.token : requestToken(parameters);
            } catch (LoginException ex) {
                // Under LOCATION the failure ends the login; under DEFAULT it is logged and the
                // token stays null, so the explicit step below runs.
                if (this.policy == LoginPolicy.LOCATION) {
                    throw ex;
                }
                LOGGER.info("RBAC location login failed, trying explicit login: {}", ex.getMessage());
            }
        }
        // Reached by EXPLICIT, or by DEFAULT with no cached token and a failed location request.
        // The application and lifetime callbacks are asked again, and each put below overwrites
        // the location value of the same key.
        if (this.token == null) {
            NameCallback user = new NameCallback(AbstractCallbackHandler.PROMPT_USER);
            PasswordCallback password = new PasswordCallback(AbstractCallbackHandler.PROMPT_PASSWORD, false);
            TextInputCallback saml = new TextInputCallback(AbstractCallbackHandler.PROMPT_SAML);
            handle(application, user, password, lifetime, saml);
            char[] passwordChars = password.getPassword();
            // Wipes the callback's own copy of the password once it has been read.
            password.clearPassword();
            parameters.put("policy", "explicit");
            parameters.put("application", application.getName());
            parameters.put("user", user.getName());
            // A null password stays null, and the invoker then leaves the "password" field out of
            // the form.
            parameters.put("password", passwordChars == null ? null : new String(passwordChars));
            parameters.put("lifetime", lifetime.getText());
            parameters.put("saml", saml.getText());
            this.token = requestToken(parameters);
        }
        return true;
    }

    private void handle(final Callback... callbacks) throws LoginException {
        try {
            this.callbackHandler.handle(callbacks);
        } catch (IOException | UnsupportedCallbackException ex) {
            throw failure(ex.getMessage(), ex);
        }
    }

    /**
     * A new invoker is used for each request; both a failed request and a rejected reply surface
     * as LoginException.
     */
    private static RBAToken requestToken(final Map<String, String> parameters) throws LoginException {
        byte[] reply;
        try {
            reply = new ServerRequestInvokerImpl().invokeRequest(new ServerRequest("login", parameters));
        } catch (IOException ex) {
            throw failure(ex.getMessage(), ex);
        }
        try {
            // Any exception thrown while decoding with the key store's public keys, whether a
            // format or an expiry error, rejects the reply.
            return RBAToken.decode(reply, RBAKeyStore.getPublicKeys());
        } catch (Exception ex) {
            throw failure("Token of the RBAC server not accepted: " + ex.getMessage(), ex);
        }
    }

    /**
     * LoginException takes only a message, so the cause is attached with initCause.
     */
    private static LoginException failure(final String message, final Throwable cause) {
        LoginException failure = new LoginException(message);
        failure.initCause(cause);
        return failure;
    }

    @Override
    public boolean commit() {
        // False tells the login context to ignore this module, as after a failed login.
        if (this.token == null) {
            return false;
        }
        RBASubject rbaSubject = new RBASubjectImpl(this.subject);
        // Earlier tokens are removed first, so the subject holds only this one and getAppToken
        // returns it.
        rbaSubject.clearAppToken();
        this.subject.getPrivateCredentials().add(this.token);
        // A cache write failure is only logged, and a token just read from the cache is written
        // back unchanged.
        TokenCache.store(this.token);
        // The token is already in the subject, so listeners notified here read the new token.
        ClientTierSubjectHolder.setSubject(rbaSubject);
        return true;
    }

    @Override
    public boolean abort() {
        // Reports whether this module had a token to discard.
        boolean loggedIn = this.token != null;
        this.token = null;
        return loggedIn;
    }

    @Override
    public boolean logout() {
        // Only the subject is cleared; the cache file stays, so a later DEFAULT login may still
        // take that token.
        new RBASubjectImpl(this.subject).clearAppToken();
        this.token = null;
        return true;
    }
}

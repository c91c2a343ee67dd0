/*
 * Logs in to the test environment with the explicit policy without prompting: fixed user name and
 * password constants are handed to a callback handler. It then prints the application token and
 * that token's user, application and location. A failed login prints the error and returns from
 * main without calling System.exit.
 */
package cern.accsoft.security.rba.demo;

import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.login.DefaultCallbackHandler;
import cern.accsoft.security.rba.login.LoginPolicy;
import cern.accsoft.security.rba.login.RBALoginContext;
import cern.accsoft.security.rba.spi.Configuration;

import javax.security.auth.login.LoginException;

/**
 * Demo the usage of the LoginPolicy.EXPLICIT policy.
 * The username / password credentials are passed to a callback handler
 * instead of being entered in a dialog.
 *
 */
public class ExplicitLoginWithoutDialogDemo {

    private static final String TEST_USER = "demo-user";
    private static final String TEST_PASSWD = "<password>";

    public static void main(String[] args) {
        // Set before the login context is built, so that the TEST runtime setup applies to this
        // login.
        System.setProperty("rbac.env", Configuration.RuntimeSetup.TEST.name());

        RBALoginContext ctx = null;
        RBAToken token = null;

        try {
            ctx = new RBALoginContext(LoginPolicy.EXPLICIT, new DefaultCallbackHandler("RBAC Demo", TEST_USER, TEST_PASSWD
                    .toCharArray()));
            ctx.login();
        } catch (LoginException exc) {
            System.err.println("RBAC login failed: " + exc.getMessage());
            return;
        }

        token = ctx.getRBASubject().getAppToken();

        System.out.println("New token: " + token);
        System.out.println("\nUser: " + token.getUser());
        System.out.println("\nApplication: " + token.getApplication());
        System.out.println("\nLocation: " + token.getLocation());
    }
}

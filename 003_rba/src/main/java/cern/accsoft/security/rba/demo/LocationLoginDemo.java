/*
 * Logs in to the test environment with the location policy, so no user name or password is
 * supplied. It then prints the application token and that token's user, application and location.
 * A failed login prints the error and returns.
 */
package cern.accsoft.security.rba.demo;

import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.login.DefaultCallbackHandler;
import cern.accsoft.security.rba.login.LoginPolicy;
import cern.accsoft.security.rba.login.RBALoginContext;
import cern.accsoft.security.rba.spi.Configuration;

import javax.security.auth.login.LoginException;

/**
 * Example: We avoid asking for username and password and log in with the
 * LoginPolicy.LOCATION policy, based on the computer where the program is started.
 *
 */
public class LocationLoginDemo {

    public static void main(String[] args) {
        System.setProperty("rbac.env", Configuration.RuntimeSetup.TEST.name());

        RBALoginContext ctx = null;
        RBAToken token = null;

        try {
            // The no-argument handler carries no credentials. With the LOCATION policy the login
            // relies on the machine the program runs on instead.
            ctx = new RBALoginContext(LoginPolicy.LOCATION, new DefaultCallbackHandler());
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

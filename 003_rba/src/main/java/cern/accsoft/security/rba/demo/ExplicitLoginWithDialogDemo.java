/*
 * Logs in to the test environment with the explicit policy, taking the user name and password from
 * a Swing login dialog. It then prints the resulting application token and that token's user,
 * application and location. A login exception or a missing token ends the process with exit status
 * 1.
 */
package cern.accsoft.security.rba.demo;

import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.login.LoginDialog;
import cern.accsoft.security.rba.login.LoginPolicy;
import cern.accsoft.security.rba.login.RBALoginContext;
import cern.accsoft.security.rba.spi.Configuration;

import java.awt.Frame;

import javax.security.auth.login.LoginException;

/**
 * Demo the usage of the LoginPolicy.EXPLICIT policy.
 * The user has to enter username / password in a login dialog.
 *
 */
public class ExplicitLoginWithDialogDemo {

    public static void main(String[] args) {
        // Set before the login context is built, so that the client picks up the TEST runtime
        // setup.
        System.setProperty("rbac.env", Configuration.RuntimeSetup.TEST.name());

        // The dialog has no owner frame because this demo opens no window of its own.
        LoginDialog loginDialog = new LoginDialog((Frame) null, "RBAC Demo");
        RBALoginContext ctx = null;
        RBAToken token = null;
        try {
            ctx = new RBALoginContext(LoginPolicy.EXPLICIT, loginDialog.getCallbackHandler());
            ctx.login();
        } catch (LoginException exc) {
            System.err.println("RBAC login failed: " + exc.getMessage());
            System.exit(1);
            return;
        }

        token = ctx.getRBASubject().getAppToken();
        // A login can return without throwing yet still leave no application token, and that case
        // is reported as a failed authentication.
        if (token == null) {
            System.out.println("RBAC login failed, user not authenticated.");
            System.exit(1);
            return;
        }
        System.out.println("New token: " + token);
        System.out.println("\nUser: " + token.getUser());
        System.out.println("\nApplication: " + token.getApplication());
        System.out.println("\nLocation: " + token.getLocation());

        // final call to terminate any remaining Swing threads
        System.exit(0);
    }
}

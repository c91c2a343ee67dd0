/*
 * Logs in through a real LoginDialog: the login runs on the event thread, the test polls until the
 * dialog shows, then fills the user and password fields and clicks Login on that thread, and waits
 * up to 20 seconds for the token.
 */
package cern.accsoft.security.rba.login;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.spi.login.TokenCache;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import stubs.rba.RbaServer;

/** Needs a display (e.g. xvfb-run); skipped when headless. */
class LoginDialogTest {

    @Test
    void testLoginOnTheEventThroughTheDialog() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        System.setProperty("rbac.env", "TEST");
        RbaServer server = RbaServer.start(0);
        RBALoginContextTest.use(server);
        try {
            LoginDialog dialog = new LoginDialog((Frame) null, "RBAC Demo");
            RBALoginContext ctx = new RBALoginContext(LoginPolicy.EXPLICIT, dialog.getCallbackHandler());
            CompletableFuture<RBAToken> token = new CompletableFuture<>();
            SwingUtilities.invokeLater(() -> {
                try {
                    ctx.login();
                    token.complete(ctx.getRBASubject().getAppToken());
                } catch (Exception ex) {
                    token.completeExceptionally(ex);
                }
            });
            while (!dialog.isShowing()) {
                Thread.sleep(50);
            }
            SwingUtilities.invokeLater(() -> fill(dialog));
            assertEquals("demo-user [MCS-Tester]", token.get(20, TimeUnit.SECONDS).getUser().toString());
            dialog.dispose();
        } finally {
            TokenCache.clear();
            System.clearProperty("rbac.servers");
            server.stop();
        }
    }

    private static void fill(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof JPasswordField) {
                ((JPasswordField) component).setText("<password>");
            } else if (component instanceof JTextField) {
                ((JTextField) component).setText("demo-user");
            } else if (component instanceof Container) {
                fill((Container) component);
            }
        }
        for (Component component : container.getComponents()) {
            if (component instanceof JButton && "Login".equals(((JButton) component).getText())) {
                ((JButton) component).doClick();
            }
        }
    }
}

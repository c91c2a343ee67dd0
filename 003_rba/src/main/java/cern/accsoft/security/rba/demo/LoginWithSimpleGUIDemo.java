/*
 * Shows a Swing window whose buttons all act on one shared explicit-policy login context: log in,
 * log out, open the RBAC control panel and force a token renewal. After a login or a logout, the
 * read-only text area shows the subject's current application token. The window's own login dialog
 * supplies the callback handler that asks for credentials.
 */
package cern.accsoft.security.rba.demo;

import cern.accsoft.security.rba.RBAControlPanel;
import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.login.LoginDialog;
import cern.accsoft.security.rba.login.LoginPolicy;
import cern.accsoft.security.rba.login.RBALoginContext;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.security.auth.login.LoginException;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * Simple demo showing RBAC usage with login, logout, token renewal and the
 * RBAC control panel.
 *
 */
public class LoginWithSimpleGUIDemo extends JFrame {

    private static final long serialVersionUID = 1L;

    private final LoginDialog loginDialog = new LoginDialog(this, "RBAC Demo");
    /**
     * Created once in initRbac and reused for every login, logout and renewal, so all buttons work
     * on the same subject.
     */
    private RBALoginContext ctx;

    private RBAControlPanel cpanel;

    private final JButton buLogin = new JButton("Login");
    private final JButton buLogout = new JButton("Logout");
    private final JButton buControl = new JButton("Control Panel");
    private final JButton buRenew = new JButton("Renew Token");
    private final JTextArea info = new JTextArea();


    public static void main(String[] args) {
        LoginWithSimpleGUIDemo app = new LoginWithSimpleGUIDemo();
        // Order matters: initComponents builds the control panel from ctx, so calling it first
        // would dereference a null context.
        app.initRbac();
        app.initComponents();
    }

    /**
     * inits the {@link RBALoginContext}
     */
    private void initRbac() {
        try {
            ctx = new RBALoginContext(LoginPolicy.EXPLICIT, this.loginDialog.getCallbackHandler());
        } catch (LoginException ex) {
            throw new RuntimeException("RBAC client is misconfigured: " + ex.getMessage(), ex);
        }
    }

    /**
     * inits the layout
     */
    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setTitle("RBAC Example");
        // The panel is built once here and is only made visible when the Control Panel button is
        // pressed.
        this.cpanel = new RBAControlPanel(this, this.ctx.getRBASubject());

        this.buLogin.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                login();
            }
        });
        this.buLogout.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                logout();
            }
        });
        this.buControl.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cpanel.setVisible(true);
            }
        });
        this.buRenew.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                relogin();
            }
        });

        this.info.setEditable(false);
        this.info.setOpaque(false);
        this.info.setLineWrap(true);

        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(this.buLogin, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(12, 12, 6, 12), 0, 0));
        getContentPane().add(this.buLogout, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(6, 12, 6, 12), 0, 0));
        getContentPane().add(this.buControl, new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(6, 12, 6, 12), 0, 0));
        // The text area takes all spare space (weights 1 and 1, fill BOTH) and adds 300 by 100
        // pixels of internal padding, which largely sets the packed window size. Renew Token sits
        // below it in row 4.
        getContentPane().add(this.info, new GridBagConstraints(0, 3, 1, 1, 1, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(6, 12, 12, 6), 300, 100));
        getContentPane().add(this.buRenew, new GridBagConstraints(0, 4, 1, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(6, 12, 6, 12), 0, 0));

        pack();
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the window on screen: for example, a 1920 by 1080 screen and a 340 by 250 window
        // give the location (790, 415).
        setLocation((d.width - getWidth()) / 2, (d.height - getHeight()) / 2);
        setVisible(true);
    }

    /**
     * do the login
     */
    private void login() {
        // Login blocks on the event thread, so a wait cursor is shown and both buttons are
        // disabled while it runs. The finally block restores them whether the login succeeds or
        // throws.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        this.buLogin.setEnabled(false);
        this.buLogout.setEnabled(false);
        try {
            this.ctx.login();
            showToken();
        } catch (LoginException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), ex.getClass().getName(), JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(Cursor.getDefaultCursor());
            this.buLogin.setEnabled(true);
            this.buLogout.setEnabled(true);
        }
    }

    /**
     * do the logout
     */
    private void logout() {
        try {
            int res = JOptionPane.showConfirmDialog(this, "Remove any cached tokens, too?", "Cache Clean-Up",
                    JOptionPane.YES_NO_OPTION);
            // Only a Yes answer asks the context to also remove cached tokens. No, or closing the
            // confirmation dialog, logs out without clearing them.
            this.ctx.logout(res == JOptionPane.YES_OPTION);
            showToken();
        } catch (LoginException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), ex.getClass().getName(), JOptionPane.ERROR_MESSAGE);
        }
    }

    /** force renewal of an existing token */
    public void relogin() {
        // The application token is cleared before logging in again; this is how a renewal is
        // forced.
        this.ctx.getRBASubject().clearAppToken();
        login();
    }

    private void showToken() {
        RBAToken t = this.ctx.getRBASubject().getAppToken();
        // String.valueOf shows "null" instead of throwing when the subject holds no token.
        this.info.setText(String.valueOf(t));
    }
}

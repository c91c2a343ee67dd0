package cern.accsoft.security.rba.login;

import java.awt.Frame;
import java.awt.GridLayout;
import java.lang.reflect.InvocationTargetException;

import javax.security.auth.callback.CallbackHandler;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Modal dialog asking for the user name and password of an explicit login to an application. Its callback handler
 * shows it when the login needs them, from the event thread as from any other, and returns once it is closed.
 */
public class LoginDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final JTextField userField = new JTextField(16);
    private final JPasswordField passwordField = new JPasswordField(16);
    private volatile boolean cancelled;

    private final AbstractCallbackHandler callbackHandler;

    /**
     * @param owner the owner frame, or null
     * @param applicationName the application to log in to, also the title
     */
    public LoginDialog(final Frame owner, final String applicationName) {
        super(owner, applicationName, true);
        this.callbackHandler = new DefaultCallbackHandler(applicationName, null, null) {

            @Override
            protected String getUserName() {
                return userField.getText();
            }

            @Override
            protected char[] getUserPassword() {
                return passwordField.getPassword();
            }

            @Override
            protected void waitForValidData() {
                showAndWait();
            }

            @Override
            protected void reset() {
                passwordField.setText("");
            }

            @Override
            public boolean isExplicitLogin() {
                return true;
            }

            @Override
            protected boolean isExplicitLoginCancelled() {
                return cancelled;
            }
        };

        JButton login = new JButton("Login");
        login.addActionListener(e -> close(false));
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> close(true));
        // closing the window cancels, as the login is taken as cancelled until "Login" is pressed
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

        JPanel panel = new JPanel(new GridLayout(3, 2, 6, 6));
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        panel.add(new JLabel("User name:"));
        panel.add(this.userField);
        panel.add(new JLabel("Password:"));
        panel.add(this.passwordField);
        panel.add(login);
        panel.add(cancel);
        getContentPane().add(panel);
        getRootPane().setDefaultButton(login);
        pack();
        setLocationRelativeTo(owner);
    }

    public CallbackHandler getCallbackHandler() {
        return this.callbackHandler;
    }

    private void close(final boolean cancel) {
        this.cancelled = cancel;
        setVisible(false);
    }

    private void showAndWait() {
        this.cancelled = true;
        if (SwingUtilities.isEventDispatchThread()) {
            setVisible(true);
            return;
        }
        try {
            SwingUtilities.invokeAndWait(() -> setVisible(true));
        } catch (InterruptedException | InvocationTargetException ex) {
            this.cancelled = true;
        }
    }
}

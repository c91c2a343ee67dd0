/*
 * Opens an empty frame and queues an explicit-policy login on the Swing event thread. From the
 * main thread, it then fetches and prints the public MCS key for a fixed class, device and
 * property. Any exception from the setup or from the key request is printed.
 */
package cern.accsoft.security.rba.demo;

import cern.accsoft.security.rba.MCS;
import cern.accsoft.security.rba.login.LoginDialog;
import cern.accsoft.security.rba.login.LoginPolicy;
import cern.accsoft.security.rba.login.RBALoginContext;

import java.security.PublicKey;

import javax.security.auth.login.LoginException;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Demonstrates the usage of the MCS.
 */
public class McsDemo2 {

    public static void main(String[] args) throws Exception {
        try {
            JFrame frame = new JFrame();
            frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
            frame.setTitle("MCS");

            // login dialog asking for username/password
            LoginDialog loginDialog = new LoginDialog(frame, "MCS Demo");
            final RBALoginContext ctx = new RBALoginContext(LoginPolicy.EXPLICIT, loginDialog.getCallbackHandler());

            frame.pack();
            frame.setVisible(true);
            // invokeLater returns at once, so the login dialog runs on the event thread while main
            // goes on to the key request. The key lookup does not wait for the login to finish.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        ctx.login();
                    } catch (LoginException e) {
                        e.printStackTrace();
                    }
                }
            });

            MCS mcs = new MCS();

            PublicKey key = mcs.getMCSPublicKey("BPTLOG", "BPGCNGS", "InterlockSetting");

            System.out.println(key);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

/*
 * Opens a Swing window that runs an end-to-end MCS round trip each time Start is clicked. The
 * steps are: log in, check write access for one class, device and property, read the user's single
 * role, have the server sign 1024 random bytes, fetch that role's public key and verify the
 * signature locally. The login context and the MCS client are built once in the constructor and
 * shared by both buttons. Any failure during the test is printed, and the window stays open.
 */
package cern.accsoft.security.rba.demo;

import cern.accsoft.security.rba.MCS;
import cern.accsoft.security.rba.RBAToken;
import cern.accsoft.security.rba.Role;
import cern.accsoft.security.rba.login.LoginDialog;
import cern.accsoft.security.rba.login.LoginPolicy;
import cern.accsoft.security.rba.login.RBALoginContext;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Random;

import javax.security.auth.login.LoginException;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class McsDemo1 extends JFrame {

    private static final long serialVersionUID = 1L;

    public static void main(String[] args) {
        new McsDemo1();
    }

    private final LoginDialog logDia = new LoginDialog(this, "MCS Demo");
    /**
     * Built with the default policy; the window's login dialog supplies the callback handler.
     */
    private final RBALoginContext ctx;
    private final MCS mcs;

    /**
     * private Constructor
     */
    private McsDemo1() {
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setTitle("MCSExample1");

        try {
            this.ctx = new RBALoginContext(LoginPolicy.DEFAULT, this.logDia.getCallbackHandler());
        } catch (LoginException ex) {
            throw new RuntimeException("RBA client is misconfigured", ex);
        }

        try {
            // The MCS constructor throws an unchecked exception when no RSA key factory is
            // available; here it is rewrapped with a clearer message.
            this.mcs = new MCS();
        }catch (Exception ex) {
            throw new RuntimeException("MCS is misconfigured", ex);
        }

        JButton buStart = new JButton("Start The Test");
        buStart.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doTest();
            }
        });
        JButton buLogout = new JButton("Logout");
        buLogout.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Passing true also asks for cached tokens to be removed before the remaining
                    // token is printed.
                    ctx.logout(true);
                    RBAToken token = ctx.getRBASubject().getAppToken();
                    System.out.println("loged out, token = " + token);
                }catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // build
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(buStart, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(19, 19, 19, 19), 0, 0));
        getContentPane().add(buLogout, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(19, 19, 19, 19), 0, 0));

        pack();
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((d.width - getWidth()) / 2, (d.height - getHeight()) / 2);
        setVisible(true);

    }

    /** performs the MCS test */
    private void doTest() {
        try {
            System.out.println("+ MCS initialized");

            // 1. log in
            this.ctx.login();
            System.out.println("+ User is authenticated");

            // 2. get the token
            RBAToken token = this.ctx.getRBASubject().getAppToken();
            // 3. test isAuthorized
            boolean ok = false;
             // The result is only printed; a false answer does not stop the rest of the test.
             ok = mcs.isAuthorized(token, "MCS_Test2", "MCS_Test2_B",
                     "PropAllButBools");
             System.out.println("Is authorized =" + ok);
             // token, classname, devicename and property

             // 4. inspect the roles
            Role[] roles = token.getUser().getRoles();
            System.out.println("+ Number of roles: " + roles.length);
            // Exactly one role is required because step 7 fetches the public key by that role's
            // name. Zero roles or several roles abort the test with an exception that the catch
            // below prints.
            if (roles.length != 1) {
                throw new Exception("For this example, please only have one role. You currently have "
                    + roles.length + ".");
            }
            Role role = token.getUser().getRoles()[0];
            System.out.println("+ User's first role is " + role);

            // 5. create a sausage
            byte[] sausage = new byte[1024];
            // SecureRandom fills all 1024 bytes, so each run signs different data.
            Random r = new SecureRandom();
            r.nextBytes(sausage);
            System.out.println("+ Random sausage created, " + sausage.length + " bytes");

            // 6. sign the sausage
            byte[] sig = mcs.sign(token, sausage);
            System.out.println("+ Sausage signed, " + sig.length + " bytes");

            // 7. get the public key
            PublicKey pub = mcs.getMCSPublicKey(role.getName());
            System.out.println("+ Public MCS key obtained");

            // 8. verify the signed sausage
            boolean v = mcs.verify(sausage, sig, pub);
            // Verification uses SHA1withRSA with the fetched key. It prints "is verified" only
            // when the server's signature matches these bytes under that role's key.
            System.out.println("+ The signature is" + (v ? "" : " NOT") + " verified");
            System.out.println("END OF TEST\n\n\n");
        }
        catch (Exception ex) {
            // Every failure from steps 1 to 8 ends here, so the window stays open and Start can be
            // clicked again.
            ex.printStackTrace();
        }
    }
}

/*
 * Read-only dialog showing the user, application and location of the subject's application token,
 * followed by the token's full text. The text is rebuilt from getAppToken on every
 * setVisible(true), so a login or logout between showings is reflected. A null token shows "Not
 * logged in".
 */
package cern.accsoft.security.rba;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Dialog showing the application token of an RBAC subject, as it stands each time the dialog is shown.
 */
public class RBAControlPanel extends JDialog {

    private static final long serialVersionUID = 1L;

    private final RBASubject subject;
    private final JTextArea tokenInfo = new JTextArea(8, 40);

    public RBAControlPanel(final Frame owner, final RBASubject subject) {
        super(owner, "RBAC Control Panel");
        this.subject = subject;
        // The area is not editable and wraps, inside a scroll pane; pack sizes the dialog to the
        // 8-row, 40-column area before it is centred on the owner.
        this.tokenInfo.setEditable(false);
        this.tokenInfo.setLineWrap(true);
        getContentPane().add(new JScrollPane(this.tokenInfo));
        pack();
        setLocationRelativeTo(owner);
    }

    @Override
    public void setVisible(final boolean visible) {
        // The text is refreshed only when showing; hiding leaves the last text in place.
        if (visible) {
            RBAToken token = this.subject.getAppToken();
            this.tokenInfo.setText(token == null ? "Not logged in" : "User: " + token.getUser() + "\nApplication: "
                    + token.getApplication() + "\nLocation: " + token.getLocation() + "\n\n" + token);
        }
        super.setVisible(visible);
    }
}

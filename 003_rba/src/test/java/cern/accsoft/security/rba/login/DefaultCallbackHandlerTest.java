/*
 * Checks that DefaultCallbackHandler answers the JAAS callbacks a login module sends, matched by
 * the prompts defined in AbstractCallbackHandler: application name, user name, password and
 * lifetime as text. The same callback array is handled twice, before and after switching SSO on,
 * to show how the lifetime answer changes. A callback kind the handler does not know must be
 * refused.
 */
package cern.accsoft.security.rba.login;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.ConfirmationCallback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.junit.jupiter.api.Test;

class DefaultCallbackHandlerTest {

    @Test
    void testAnswersTheLoginModuleCallbacks() throws Exception {
        DefaultCallbackHandler handler = new DefaultCallbackHandler("App", "user", "secret".toCharArray());
        NameCallback application = new NameCallback(AbstractCallbackHandler.PROMPT_APPLICATION);
        NameCallback user = new NameCallback(AbstractCallbackHandler.PROMPT_USER);
        PasswordCallback password = new PasswordCallback(AbstractCallbackHandler.PROMPT_PASSWORD, false);
        TextInputCallback lifetime = new TextInputCallback(AbstractCallbackHandler.PROMPT_LIFETIME);
        Callback[] callbacks = { application, user, password, lifetime };

        handler.handle(callbacks);
        assertEquals("App", application.getName());
        assertEquals("user", user.getName());
        assertArrayEquals("secret".toCharArray(), password.getPassword());
        assertEquals("480", lifetime.getText());

        // the password handed out is wiped, not the handler's own; SSO asks for the SSO lifetime
        handler.setUseSSO(true);
        // Handling the same array again replaces every answer, so the second round reads the SSO
        // lifetime of 525600 in place of 480, while the password still reads secret.
        handler.handle(callbacks);
        assertArrayEquals("secret".toCharArray(), password.getPassword());
        assertEquals("525600", lifetime.getText());

        // A ConfirmationCallback fits none of the four prompts, so the handler is expected to
        // throw rather than skip it silently.
        assertThrows(UnsupportedCallbackException.class, () -> handler.handle(new Callback[] { new ConfirmationCallback(
                ConfirmationCallback.INFORMATION, ConfirmationCallback.OK_CANCEL_OPTION, ConfirmationCallback.OK) }));
    }
}

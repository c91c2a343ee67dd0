/*
 * Supplies fixed login data to the base callback handler for non-interactive login, either a
 * username/password pair with lifetimes or a SAML response. Each interactive hook is a no-op or
 * returns false or null, so waiting for valid data returns at once and no role choice is made.
 */
package cern.accsoft.security.rba.login;

import cern.accsoft.security.rba.Role;

import java.util.Date;

/**
 * This is a simple callback handler to be used for applications that don't override it with their own. This class does
 * not support interactive login. It is provided to facilitate programmatic login using a given username / password
 * pair or a given SAML response.
 */
public class DefaultCallbackHandler extends AbstractCallbackHandler {

    private final String appName;
    private final String userName;
    private final char[] userPasswd;
    private final int tokenLifetime;
    private final int ssoLifetime;
    private final String samlResponse;

    public DefaultCallbackHandler() {
	// With all three values null, the application name, user name, password and SAML response are
	// all null, and the default lifetimes apply.
	this((String) null, (String) null, (char[]) null);
    }

    public DefaultCallbackHandler(final String appName, final String userName, final char[] userPasswd) {
	// Defaults are a token lifetime of 480, SSO disabled and an SSO lifetime of 525600, in
	// whatever units the base handler uses.
	this(appName, userName, userPasswd, 480, false, 525600);
    }

    public DefaultCallbackHandler(final String appName, final String userName, final char[] userPasswd,
	    final int tokenLifetime, final boolean useSso, final int ssoLifetime) {
	this.appName = appName;
	this.userName = userName;
	// The password array is copied here and copied again on each read. The caller can therefore
	// wipe its own array after construction, and a consumer wiping a returned array does not erase
	// the stored copy.
	this.userPasswd = userPasswd != null ? userPasswd.clone() : null;
	this.tokenLifetime = tokenLifetime;
	setUseSSO(useSso);
	this.ssoLifetime = ssoLifetime;
	this.samlResponse = null;
    }

    public DefaultCallbackHandler(final String samlResponse) {
	this.appName = null;
	this.userName = null;
	this.userPasswd = null;
	this.tokenLifetime = 480;
	setUseSSO(false);
	this.ssoLifetime = 525600;
	this.samlResponse = samlResponse;
    }

    @Override
    protected String getApplicationName() {
	return appName;
    }

    @Override
    protected String getUserName() {
	return userName;
    }

    @Override
    protected char[] getUserPassword() {
	return userPasswd != null ? userPasswd.clone() : null;
    }

    @Override
    protected String getSamlResponse() {
	return samlResponse;
    }

    @Override
    protected int getTokenLifetime() {
	return tokenLifetime;
    }

    @Override
    protected int getSSOLifetime() {
	return ssoLifetime;
    }

    @Override
    protected Role[] getSelectedRoles(Role[] roles, Role[] ssoRoles, Date timestamp) {
	return null;
    }

    @Override
    protected void waitForValidData() {
    }

    @Override
    protected void reset() {
    }

    @Override
    public boolean isExplicitLogin() {
	return false;
    }

    @Override
    protected boolean isExplicitLoginCancelled() {
	return false;
    }

    @Override
    protected boolean isLocationLogin() {
	return false;
    }
}

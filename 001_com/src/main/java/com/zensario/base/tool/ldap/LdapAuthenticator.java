/*
 * Authenticates a user id and password against the configured LDAP directory and turns a
 * successful login into an application User. authenticate uses a fresh LdapConnector per call: it
 * looks the entry up with the configured service account, then tries to bind as that entry's DN
 * with the given password, and only then updates or creates the User through OAuthUserService.
 * isEnabled is a static check over the settings the connector reads.
 */
package com.zensario.base.tool.ldap;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.User;
import com.zensario.base.tool.oauth.OAuthUser;
import com.zensario.base.tool.oauth.OAuthUserService;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class LdapAuthenticator {
	private static LdapAuthenticator getInstance = new LdapAuthenticator();

	public static LdapAuthenticator getInstance() {
		return getInstance;
	}

	private Logger logger = Logger.getLogger(LdapAuthenticator.class.getName());

	/**
	 * Checks whether Ldap authentication is enabled.
	 * 
	 * @return true, if enabled
	 */
	public static boolean isEnabled() {
		// True only when the enable flag is on and all nine connection, search and attribute
		// settings have values.
		if (SystemSettings.enableLdap.getBoolean() && SystemSettings.ldapHost.hasValue()
				&& SystemSettings.ldapPort.hasValue() && SystemSettings.ldapPrincipal.hasValue()
				&& SystemSettings.ldapCredentials.hasValue() && SystemSettings.ldapBaseDn.hasValue()
				&& SystemSettings.ldapUserFilter.hasValue() && SystemSettings.ldapIdAttribute.hasValue()
				&& SystemSettings.ldapNameAttribute.hasValue() && SystemSettings.ldapMailAttribute.hasValue()) {
			return true;
		}

		return false;
	}

	/**
	 * Authenticates the given credentials.
	 * 
	 * @param uid
	 * @param password
	 * @return a user, if authorized
	 */
	public final User authenticate(String uid, String password) {
		// Any failure, including the RuntimeException searchUser throws on connection or search
		// errors, is logged and ends in the same null result as a rejected login.
		try {
			LdapConnector conn = null;
			Map<String, String> entry = (conn = new LdapConnector()).searchUser(uid);

			if (entry != null) {
				if (conn.canBind(entry.get("dn"), password)) {
					OAuthUser oauthUser = new OAuthUser();
					// The id is the uid as given, not the entry's id attribute; name and mail may
					// be null when the entry lacks those attributes.
					oauthUser.setId(uid);
					oauthUser.setName(entry.get("name"));
					oauthUser.setEmail(entry.get("mail"));
					oauthUser.setRoles("3rabbitz");
					oauthUser.parseGroups("3rabbitz");

					// update or create the user based on the ldap user from
					// ldap
					OAuthUserService userService = new OAuthUserService();
					User user = userService.updateUser(oauthUser);
					if (user == null) {
						oauthUser.assignRoles(null);
						user = userService.buildUser(oauthUser);
					}

					if (user != null) {
						user.setPreference("by_ldap", "true");
						return user;
					}
				} else {
					logger.info("ldap_authentication_failed" + "_(" + uid + ")");
				}
			} else {
				logger.info("ldap_unknown_user" + "_(" + uid + ")");
			}
		} catch (Throwable t) {
			logger.log(Level.WARNING, "ldap_exception_happened", t);
		}

		return null;
	}

}

/*
 * Authenticates a user name and password against an LDAP directory and turns a successful login
 * into an application User. authenticate looks the name up with a search, then binds as the found
 * entry's DN with the given password. Only if both succeed does it map the entry's name and mail
 * into a UserInfo that updates or creates the account. Any failure, including exceptions thrown by
 * the search, ends in a log line and a null result.
 */
package com.zensario.base.tool.ldap;

import com.zensario.base.domain.AppSettings;
import com.zensario.base.domain.User;
import com.zensario.base.tool.account.OAuthUserMapper;
import com.zensario.base.tool.account.UserInfo;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class LdapAuthenticator
{
	private static LdapAuthenticator instance = new LdapAuthenticator();


	public static LdapAuthenticator getInstance()
	{
		return instance;
	}


	private Logger logger = Logger.getLogger(LdapAuthenticator.class.getName());


	/**
	 * True only when the LDAP flag is on and all nine connection, search and attribute settings
	 * have values; any single missing one disables LDAP.
	 */
	public static boolean isLdapEnabled()
	{
		if(! AppSettings.ldapEnabled.getBoolean()) return false;
		if(! AppSettings.ldapHost.hasValue()) return false;
		if(! AppSettings.ldapPort.hasValue()) return false;
		if(! AppSettings.ldapPrincipal.hasValue()) return false;
		if(! AppSettings.ldapCredentials.hasValue()) return false;
		if(! AppSettings.ldapBaseDn.hasValue()) return false;
		if(! AppSettings.ldapUserFilter.hasValue()) return false;
		if(! AppSettings.ldapIdAttribute.hasValue()) return false;
		if(! AppSettings.ldapNameAttribute.hasValue()) return false;
		if(! AppSettings.ldapMailAttribute.hasValue()) return false;

		return true;
	}


	public final User authenticate(String username, String password)
	{
		try
		{
			LdapSearch search = new LdapSearch();
			Map entry = search.search(username);

			if(entry != null)
			{
				String dn = (String)entry.get("dn");
				if(search.bind(dn, password))
				{
					return buildUser(username, entry);
				}
				else
				{
					logger.info("ldap_authentication_failed_("+ username +")");
				}
			}
			else
			{
				logger.info("ldap_unknown_user_("+ username +")");
			}
		}
		catch(Throwable e)
		{
			logger.log(Level.WARNING, "ldap_exception_happened", e);
		}
		return null;
	}


	private static User buildUser(String id, Map attributes)
	{
		UserInfo info = new UserInfo();
		// The id is the name typed at login, not the directory's id attribute, so the account key
		// matches what the user entered.
		info.setId(id);
		info.setName((String)attributes.get("name"));
		info.setEmail((String)attributes.get("mail"));
		info.setRoles("3rabbitz");
		info.setGroups("3rabbitz");

		// update an existing account first, create one only if none matched
		OAuthUserMapper mapper = new OAuthUserMapper();
		User user = mapper.updateUser(info);
		if(user == null)
		{
			info.deriveRoles();
			user = mapper.createUser(info);
		}

		if(user != null)
		{
			user.setPreference("by_ldap", "true");
		}

		return user;
	}
}

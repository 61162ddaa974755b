/*
 * Talks JNDI to the LDAP server for LdapAuthenticator: searchUser binds as the configured service
 * principal and looks up one entry with a filter built from the escaped uid, and canBind checks a
 * password by trying to bind as a given DN. Both go through connect, which opens either a plain
 * simple-bind context or a StartTLS-upgraded one depending on a setting. Both also go through
 * closeContext, which closes the TLS session kept in the tlsResponse field along with the context.
 * Server settings are read from SystemSettings on every call.
 */
package com.zensario.base.tool.ldap;

import com.zensario.base.domain.SystemSettings;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.StartTlsRequest;
import javax.naming.ldap.StartTlsResponse;

class LdapConnector {
	private Logger logger = Logger.getLogger(LdapConnector.class.getName());

	/**
	 * Holds the StartTLS session of the most recent TLS connect, so closeContext can shut it down
	 * before the context.
	 */
	private StartTlsResponse tlsResponse;

	final Map<String, String> searchUser(String uid) {
		LdapContext ctx = null;
		try {
			ctx = connect(SystemSettings.ldapPrincipal.get(), SystemSettings.ldapCredentials.get());
			// Pattern.quote keeps the $ and { of the placeholder literal, and
			// Matcher.quoteReplacement stops the escaping's backslashes from being read as group
			// references; e.g. uid a*b with filter (uid=${uid}) becomes (uid=a\2ab), and every
			// placeholder occurrence is replaced.
			return searchEntry(ctx, SystemSettings.ldapBaseDn.get(), SystemSettings.ldapUserFilter.get()
					.replaceAll(Pattern.quote("${uid}"), Matcher.quoteReplacement(escapeFilterValue(uid))));
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			closeContext(ctx);
		}
	}

	// Escapes LDAP filter special characters in a value
	private static String escapeFilterValue(String value) {
		StringBuilder sb = new StringBuilder();
		// Each input character is mapped once, so backslashes produced by the escaping are never
		// escaped again; a null value throws NullPointerException.
		for (char ch : value.toCharArray()) {
			switch (ch) {
			case '\\':
				sb.append("\\5c");
				break;
			case '*':
				sb.append("\\2a");
				break;
			case '(':
				sb.append("\\28");
				break;
			case ')':
				sb.append("\\29");
				break;
			case '\0':
				sb.append("\\00");
				break;
			default:
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	final boolean canBind(String dn, String password) {
		// An empty password would result in an anonymous bind
		if (password == null || password.isEmpty()) {
			return false;
		}

		LdapContext ctx = null;
		try {
			// Success of connect alone proves the password: the plain path binds in the
			// InitialLdapContext constructor and the TLS path forces the bind with a read, and the
			// context is closed right away either way.
			ctx = connect(dn, password);
		} catch (Exception e) {
			// Rejected credentials and connection errors alike are logged at INFO and reported as
			// false.
			logger.log(Level.INFO, e.getMessage());
			return false;
		} finally {
			closeContext(ctx);
		}

		return true;
	}

	@SuppressWarnings("unchecked")
	private LdapContext connect(String dn, String password) throws IOException, NamingException {
		// Enable secure connection
		if (SystemSettings.enableLdapTlsConnection.getBoolean()) {
			Hashtable env = new Hashtable();
			env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
			env.put(Context.SECURITY_PROTOCOL, "SSLv3");
			env.put(Context.PROVIDER_URL, buildServerUrl());

			LdapContext ctx = new InitialLdapContext(env, null);
			// Upgrades the already opened plain connection; negotiate(null) uses the default SSL
			// socket factory, and credentials are added only afterwards so the bind travels over
			// the encrypted channel.
			tlsResponse = (StartTlsResponse) ctx.extendedOperation(new StartTlsRequest());
			tlsResponse.negotiate(null);

			ctx.addToEnvironment(Context.SECURITY_AUTHENTICATION, "simple");
			ctx.addToEnvironment(Context.SECURITY_PRINCIPAL, dn);
			ctx.addToEnvironment(Context.SECURITY_CREDENTIALS, password);

			// Perform an operation so that the bind takes place on the secured connection
			try {
				// Reading the root entry forces the simple bind; on failure the context and TLS
				// session are closed here because the caller never receives the context to close.
				ctx.getAttributes("");
			} catch (NamingException e) {
				closeContext(ctx);
				throw e;
			}

			return ctx;
		}

		// Enable default connection
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, buildServerUrl());
		env.put(Context.SECURITY_AUTHENTICATION, "simple");
		env.put(Context.SECURITY_PRINCIPAL, dn);
		env.put(Context.SECURITY_CREDENTIALS, password);

		return new InitialLdapContext(env, null);
	}

	private static String buildServerUrl() {
		String url = SystemSettings.ldapHost.get();
		if (!url.startsWith("ldap")) {
			url = "ldap://" + url;
		}

		url += ":" + SystemSettings.ldapPort.get();

		return url;
	}

	private Map<String, String> searchEntry(LdapContext ctx, String baseDn, String filter) {
		try {
			SearchControls constraints = new SearchControls();
			// At most one entry is fetched from the whole subtree below baseDn, and only the three
			// configured attributes are requested.
			constraints.setCountLimit(1);
			constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
			constraints.setReturningAttributes(new String[] { SystemSettings.ldapIdAttribute.get(),
					SystemSettings.ldapNameAttribute.get(), SystemSettings.ldapMailAttribute.get() });

			NamingEnumeration<SearchResult> res = ctx.search(baseDn, filter, constraints);
			if (!res.hasMoreElements()) {
				return null;
			}

			SearchResult searchResult = res.nextElement();
			Map<String, String> map = new HashMap<String, String>();
			// dn is always in the map and is the full name canBind binds with; id, name and mail
			// are added only when the attribute exists, using its first value.
			map.put("dn", searchResult.getNameInNamespace());

			Attribute attr = null;

			if ((attr = searchResult.getAttributes().get(SystemSettings.ldapIdAttribute.get())) != null) {
				map.put("id", attr.get().toString());
			}

			if ((attr = searchResult.getAttributes().get(SystemSettings.ldapNameAttribute.get())) != null) {
				map.put("name", attr.get().toString());
			}

			if ((attr = searchResult.getAttributes().get(SystemSettings.ldapMailAttribute.get())) != null) {
				map.put("mail", attr.get().toString());
			}

			return map;
		} catch (NamingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Never throws, since close failures are only logged, so it can run in finally blocks without
	 * replacing an exception already in flight.
	 */
	private void closeContext(LdapContext ldapCtx) {
		if (ldapCtx != null) {
			// Close TLS connection if exists
			if (tlsResponse != null) {
				try {
					tlsResponse.close();
				} catch (IOException e) {
					logger.log(Level.WARNING, "start_tls_response_close_failed", e);
				}
			}

			// Close LDAP connection
			try {
				ldapCtx.close();
			} catch (NamingException e) {
				logger.log(Level.WARNING, "ldap_context_close_failed", e);
			}
		}
	}

}

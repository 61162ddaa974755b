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

class LdapSearch
{
	private static final String sslProtocol = "SSLv3";


	private Logger logger = Logger.getLogger(LdapSearch.class.getName());

	private boolean connected;
	private boolean closed;

	private StartTlsResponse tlsResponse;


	final Map search(String username)
	{
		LdapContext context = null;
		try
		{
			context = openContext(SystemSettings.ldapPrincipal.get(), SystemSettings.ldapCredentials.get());
			return findEntry(context, SystemSettings.ldapBaseDn.get(), SystemSettings.ldapUserFilter.get().replaceAll(Pattern.quote("${uid}"), Matcher.quoteReplacement(escapeFilterValue(username))));
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			closeContext(context);
		}
	}


	final boolean bind(String dn, String password)
	{
		if(password == null || password.length() == 0) return false;
		LdapContext context = null;
		try
		{
			context = openContext(dn, password);
		}
		catch(Exception e)
		{
			logger.log(Level.INFO, e.getMessage());
			return false;
		}
		finally
		{
			closeContext(context);
		}
		return true;
	}


	private LdapContext openContext(String username, String password)
		throws IOException, NamingException
	{
		LdapContext context;
		if(SystemSettings.enableLdapTlsConnection.getBoolean())
		{
			Hashtable env = new Hashtable();
			env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
			env.put(Context.SECURITY_PROTOCOL, sslProtocol);
			env.put(Context.PROVIDER_URL, buildProviderUrl());

			context = new InitialLdapContext(env, null);

			boolean opened = false;
			try
			{
				tlsResponse = (StartTlsResponse)context.extendedOperation(new StartTlsRequest());
				tlsResponse.negotiate(null);

				context.addToEnvironment(Context.SECURITY_AUTHENTICATION, "simple");
				context.addToEnvironment(Context.SECURITY_PRINCIPAL, username);
				context.addToEnvironment(Context.SECURITY_CREDENTIALS, password);
				context.getAttributes("");
				opened = true;
			}
			finally
			{
				if(! opened) closeContext(context);
			}
		}
		else
		{
			Hashtable env = new Hashtable();
			env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
			env.put(Context.PROVIDER_URL, buildProviderUrl());
			env.put(Context.SECURITY_AUTHENTICATION, "simple");
			env.put(Context.SECURITY_PRINCIPAL, username);
			env.put(Context.SECURITY_CREDENTIALS, password);

			context = new InitialLdapContext(env, null);
		}
		return context;
	}


	private static String buildProviderUrl()
	{
		String host = SystemSettings.ldapHost.get();
		if(! host.startsWith("ldap")) host = "ldap://"+ host;
		return host +":"+ SystemSettings.ldapPort.get();
	}


	private static String buildUserDn(String username)
	{
		return SystemSettings.ldapUserFilter.get().replaceAll(Pattern.quote("${uid}"), Matcher.quoteReplacement(escapeFilterValue(username)));
	}


	private static String escapeFilterValue(String value)
	{
		StringBuilder sb = new StringBuilder(value.length());
		for(int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch(c)
			{
				case '\\': sb.append("\\5c"); break;
				case '*': sb.append("\\2a"); break;
				case '(': sb.append("\\28"); break;
				case ')': sb.append("\\29"); break;
				case '\u0000': sb.append("\\00"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}


	private Map findEntry(LdapContext context, String baseDn, String filter)
	{
		try
		{
			SearchControls searchCtrls = buildSearchControls();
			NamingEnumeration answer = context.search(baseDn, filter, searchCtrls);
			if(! answer.hasMoreElements()) return null;

			SearchResult result = (SearchResult)answer.nextElement();
			Map map = new HashMap();
			map.put("dn", result.getNameInNamespace());

			Attribute idAttribute = result.getAttributes().get(SystemSettings.ldapIdAttribute.get());
			if(idAttribute != null) map.put("id", idAttribute.get().toString());

			Attribute nameAttribute = result.getAttributes().get(SystemSettings.ldapNameAttribute.get());
			if(nameAttribute != null) map.put("name", nameAttribute.get().toString());

			Attribute mailAttribute = result.getAttributes().get(SystemSettings.ldapMailAttribute.get());
			if(mailAttribute != null) map.put("mail", mailAttribute.get().toString());

			return map;
		}
		catch(NamingException e)
		{
			throw new RuntimeException(e);
		}
	}


	private static SearchControls buildSearchControls()
	{
		SearchControls searchCtrls = new SearchControls();
		searchCtrls.setCountLimit(1);
		searchCtrls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		searchCtrls.setReturningAttributes(new String[] {
			SystemSettings.ldapIdAttribute.get(),
			SystemSettings.ldapNameAttribute.get(),
			SystemSettings.ldapMailAttribute.get()
		});
		return searchCtrls;
	}


	private void closeContext(LdapContext context)
	{
		if(context != null)
		{
			if(tlsResponse != null)
			{
				try
				{
					tlsResponse.close();
				}
				catch(IOException e)
				{
					logger.log(Level.WARNING, "start_tls_response_close_failed", e);
				}
			}

			try
			{
				context.close();
			}
			catch(NamingException e)
			{
				logger.log(Level.WARNING, "ldap_context_close_failed", e);
			}
		}
	}
}

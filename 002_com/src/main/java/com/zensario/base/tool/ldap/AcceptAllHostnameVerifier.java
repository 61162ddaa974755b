/*
 * Accepts every host name in a TLS session check by returning true, whatever the name or session.
 */
package com.zensario.base.tool.ldap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

final class AcceptAllHostnameVerifier
	implements HostnameVerifier
{
	@Override
	public final boolean verify(String s, SSLSession sslsession)
	{
	    return true;
	}
}

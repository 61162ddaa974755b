/*
 * Produces TLS sockets layered over an already connected socket, enabling either only anonymous
 * cipher suites or only the non-anonymous ones, as chosen at construction. Each call asks the
 * default SSLSocketFactory to wrap the socket. It then splits that socket's supported suites by
 * whether the name contains "anon" and enables one of the two sets. Cipher-suite queries go to the
 * same default factory. The overloads that would open a new connection throw
 * UnsupportedOperationException.
 */
package com.zensario.base.tool.ldap;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.HashSet;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

final class AnonFilteringSocketFactory extends SSLSocketFactory
{
	/**
	 * Set once by the constructor: true enables only suites containing "anon", false enables every
	 * other supported suite.
	 */
	private boolean anonOnly = false;


	AnonFilteringSocketFactory(boolean anonOnly)
	{
		this.anonOnly = anonOnly;
	}


	@Override
	public final Socket createSocket(Socket socket, String host, int port, boolean autoClose)
		throws IOException
	{
		SSLSocketFactory sslSocketFactory = (SSLSocketFactory)getDefault();
		SSLSocket ssl = (SSLSocket)sslSocketFactory.createSocket(socket, host, port, autoClose);
		String[] suites = ssl.getSupportedCipherSuites();

		HashSet anonCipherSuitesList = new HashSet();
		HashSet nonAnonCipherSuitesList = new HashSet();

		// The split is by substring, not prefix, so a supported suite with "anon" anywhere in its
		// name lands in the anonymous set; HashSet keeps no order, so the enabled list need not
		// follow the provider's order.
		for(int i = 0; i < suites.length; i++)
		{
			if(suites[i].indexOf("anon") != -1)
			{
				anonCipherSuitesList.add(suites[i]);
			}
			else
			{
				nonAnonCipherSuitesList.add(suites[i]);
			}
		}

		if(anonOnly)
			ssl.setEnabledCipherSuites((String[])anonCipherSuitesList.toArray(new String[0]));
		else
			ssl.setEnabledCipherSuites((String[])nonAnonCipherSuitesList.toArray(new String[0]));

		return ssl;
	}


	@Override
	public final String[] getDefaultCipherSuites()
	{
		SSLSocketFactory sslSocketFactory = (SSLSocketFactory)getDefault();
		return sslSocketFactory.getDefaultCipherSuites();
	}


	@Override
	public final String[] getSupportedCipherSuites()
	{
		SSLSocketFactory sslSocketFactory = (SSLSocketFactory)getDefault();
		return sslSocketFactory.getSupportedCipherSuites();
	}


	@Override
	public final Socket createSocket(String host, int port)
	{
		throw new UnsupportedOperationException("ldap_socket_factory_unsupport_this_method");
	}


	@Override
	public final Socket createSocket(InetAddress address, int port)
	{
		throw new UnsupportedOperationException("ldap_socket_factory_unsupport_this_method");
	}


	@Override
	public final Socket createSocket(String host, int port, InetAddress localAddress, int localPort)
	{
		throw new UnsupportedOperationException("ldap_socket_factory_unsupport_this_method");
	}


	@Override
	public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
	{
		throw new UnsupportedOperationException("ldap_socket_factory_unsupport_this_method");
	}
}

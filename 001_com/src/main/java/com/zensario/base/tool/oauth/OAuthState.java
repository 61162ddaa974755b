/*
 * Holds one issued login state: a random token, also written to the session's "state" attribute,
 * plus the session's "path" attribute and the session, which the store uses for expiry.
 */
package com.zensario.base.tool.oauth;

import java.math.BigInteger;
import java.security.SecureRandom;

import javax.servlet.http.HttpSession;

final class OAuthState {
	
	private final String state;
	private final String referrer;
	private final HttpSession session;
	
	OAuthState(HttpSession session) {
		this.session = session;
		// 130 random bits in base 32 give at most 26 characters.
		this.state = new BigInteger(130, new SecureRandom()).toString(32);
		session.getAttribute("OAUTH_TYPE");
		this.referrer = (String) session.getAttribute("path");
		session.setAttribute("state", state);
	}
	
	final String getState() {
		return state;
	}
	
	final String getPath() {
		return referrer;
	}
	
	final HttpSession getSession() {
		return session;
	}
}

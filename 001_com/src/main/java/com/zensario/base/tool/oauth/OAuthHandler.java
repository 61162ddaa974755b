/*
 * Runs a browser-redirect OAuth authorization-code login inside one servlet request/response pair.
 * login sends the browser to the subclass's authorization URL; ProviderOAuthHandler calls newState
 * while building that URL, which registers a state in the shared store and the session.
 * handleCallback checks the returned state against both places, posts the subclass's token body to
 * its token URL, and hands the reply to the subclass's fetchUser. The resulting OAuthUser goes to
 * completeLogin, which subclasses may override.
 */
package com.zensario.base.tool.oauth;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.Account;
import com.zensario.base.tool.account.OAuthProvider;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.util.AppUtils;
import com.zensario.util.StreamUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;

public abstract class OAuthHandler {
	
	protected HttpServletRequest request;
	protected HttpServletResponse response;
	
	public OAuthHandler(HttpServletRequest request, HttpServletResponse response) {
		this.request = request;
		this.response = response;
	}
	
	public final void login() {
		redirect(getAuthorizationUrl());
	}
	
	/**
	 * Creates the session if needed; the OAuthState constructor writes the token to the session's
	 * "state" attribute, and the store keys it by the same string.
	 */
	protected final String newState() {
		OAuthState state = OAuthStateStore.getInstance().createState(request.getSession(true));
		return state.getState();
	}

	private void redirect(String url) {
		try {
			response.sendRedirect(url);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public final void handleCallback() {
		String state = request.getParameter("state");
		// consumeState removes the entry even when the checks below fail, so each state value
		// serves one callback only.
		OAuthState oauthState = OAuthStateStore.getInstance().consumeState(state);
		// A missing or blank state gives a null entry, so the short-circuit keeps state.equals
		// from running on null; both the store and this session must agree.
		if (oauthState == null || !state.equals(getState())) {
			try {
				response.sendRedirect("/");
			} catch (IOException e) {
			}
			return;
		}
		OutputStreamWriter writer = null;
		try {
			URL url = new URL(getTokenUrl());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// With output enabled and no method set, HttpURLConnection sends the body as a POST.
			conn.setDoOutput(true);
			writer = new OutputStreamWriter(conn.getOutputStream());
			writer.write(getTokenBody());
			writer.flush();
			// getResponseCode inside readResponse is what sends the request and waits for the
			// reply.
			String json = readResponse(conn);
			OAuthUser oauthUser = fetchUser(json);
			completeLogin(oauthUser, oauthState);
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			StreamUtils.closeAll(writer);
		}
	}

	/**
	 * getSession(true) makes a fresh session when none exists, and this then returns null.
	 */
	protected final String getState() {
		HttpSession session = request.getSession(true);
		return (String) session.getAttribute("state");
	}
	
	/**
	 * A non-200 reply returns the error stream's body instead of throwing; no stream at all gives
	 * "". Every line gets a separator, so "a" and "b" come back as "a", separator, "b", separator.
	 */
	protected static String readResponse(HttpURLConnection conn) {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		try {
			InputStream in = null;
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				in = conn.getInputStream();
			} else {
				in = conn.getErrorStream();
			}
			if (in == null) {
				return "";
			}
			reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				sb.append(AppUtils.lineSeparator());
			}
			reader.close();
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			StreamUtils.closeAll(reader);
		}
	}
	
	/**
	 * Matches an Account by email and takes the first hit; with none, it builds a new Account from
	 * the OAuth profile and session data.
	 */
	protected void completeLogin(OAuthUser oauthUser, OAuthState oauthState) {
		String email = oauthUser.getEmail();
		Condition cond = new Condition();
		cond.addEqual("EMAIL", email);
		List<Account> records = ModelDao.findAllWhere(Account.class, cond);
		Account record = records.size() > 0 ? records.get(0) : null;
		if (record == null) {
			record = new Account();
			record.setEmail(email);
			record.setName(oauthUser.getName());
			StringBuilder sb = new StringBuilder();
			// Requires the session attribute OAUTH_TYPE; if it is absent, toString throws
			// NullPointerException. Provider "X" with referrer "/p" gives "X,/p".
			sb.append(((OAuthProvider) request.getSession().getAttribute("OAUTH_TYPE")).toString());
			String referrer = (String) request.getSession().getAttribute("_referrer");
			if (StringUtils.isNotBlank(referrer)) {
				sb.append(",").append(referrer);
			}
			record.setReferrer(sb.toString());
			record.setReceiveMail(1);
			record.setLocale(RequestContext.getLocale());
		}
		// Only a new record built from a profile without an email reaches this branch.
		if (record.getEmail() == null) {
			throw new RuntimeException("Oauth2 login failed");
		} else {
			record.touchLastLogin();
			// The logged-in user is stored under a new session id, so an id handed out before
			// login no longer reaches it.
			request.changeSessionId();
			request.getSession().setAttribute("user", record.getUser());
			redirect("/r/oauth/success#success");
		}
	}
	
	/**
	 * Concatenated as is, so the context path must supply any separator before "r/oauth/auth".
	 */
	protected static String getRedirectUri() {
		return AppUtils.getContextPath() + "r/oauth/auth";
	}
	
	
	protected abstract String getAuthorizationUrl();
	
	protected abstract String getTokenUrl();
	
	protected abstract String getTokenBody();
	
	/**
	 * Receives the raw token-endpoint reply returned by readResponse.
	 */
	protected abstract OAuthUser fetchUser(String body);

}

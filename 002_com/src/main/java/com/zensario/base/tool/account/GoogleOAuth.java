/*
 * Implements the Google side of the OAuthHandler flow, shaped like the other provider handlers.
 * The authorize URL asks for a code with email and profile scope, and the token body trades that
 * code for a token. fetchUserInfo reads access_token from the token response as JSON attributes
 * and then calls the userinfo endpoint. Client id and secret are read from AppSettings on every
 * call.
 */
package com.zensario.base.tool.account;

import com.zensario.base.domain.AppSettings;
import com.zensario.base.tool.json.Attributes;
import com.zensario.base.tool.json.AttributesParser;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class GoogleOAuth extends OAuthHandler {

	private String clientId;
	private String clientSecret;
	private String state;

	public GoogleOAuth(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	@Override
	protected final String getAuthorizeUrl() {
		StringBuilder sb;

		sb = new StringBuilder();

		sb.append("https://accounts.google.com/o/oauth2/auth");

		sb.append("?client_id=").append(getOAuthType());

		sb.append("&response_type=code");

		// The two scopes are separated by %20, an encoded space, because the URL is assembled by
		// hand and no encoder runs over it.
		sb.append("&scope=email%20https://www.googleapis.com/auth/userinfo.profile");

		sb.append("&redirect_uri=").append(getRedirectUri());

		sb.append("&state=").append(generateState());

		return sb.toString();
	}

	@Override
	protected final String getTokenUrl() {
		return "https://accounts.google.com/o/oauth2/token";
	}

	@Override
	protected final String getTokenBody() {
		StringBuilder sb;

		sb = new StringBuilder();

		// The code comes from the callback request, and redirect_uri is taken from the same
		// getRedirectUri used in the authorize URL.
		sb.append("code=").append(request.getParameter("code"));
		sb.append("&client_id=").append(getOAuthType());
		sb.append("&client_secret=").append(getClientSecret());
		sb.append("&redirect_uri=").append(getRedirectUri());
		sb.append("&grant_type=authorization_code");

		return sb.toString();
	}

	@Override
	protected final UserInfo fetchUserInfo(String tokenResp) {
		UserInfo userInfo = new UserInfo();

		AttributesParser parser = null;
		Attributes tokenAttr = null;

		parser = new AttributesParser();

		// The same parser instance is reused below for the profile response.
		tokenAttr = parser.parse(tokenResp);

		StringBuilder sb;

		sb = new StringBuilder("https://www.googleapis.com/oauth2/v1/userinfo");

		// The access token is passed as a query parameter, not as an Authorization header.
		sb.append("?access_token=").append(tokenAttr.get("access_token"));

		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(sb.toString()).openConnection();

			String resp = readResponse(connection);

			Attributes userInfoAttr = parser.parse(resp);

			// The values are stored exactly as parsed; unlike the Facebook handler, no
			// unescapeJava step is applied.
			userInfo.setEmail(userInfoAttr.get("email"));
			userInfo.setName(userInfoAttr.get("name"));

		}catch(Exception e) {
			throw new RuntimeException(e);
		}
		return userInfo;
	}

	private static String getOAuthType() {
		return AppSettings.googleClientId.get();
	}

	private static String getClientSecret() {
		return AppSettings.googleClientSecret.get();
	}
}

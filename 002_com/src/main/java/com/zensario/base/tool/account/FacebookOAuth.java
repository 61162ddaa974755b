/*
 * Implements the Facebook side of the OAuthHandler flow. getAuthorizeUrl builds the login dialog
 * link, and getTokenUrl with getTokenBody describe the exchange of the returned code for a token.
 * fetchUserInfo then turns the token response into a UserInfo by calling the Graph me endpoint.
 * The app id and secret are read from AppSettings on every call, and the code parameter is read
 * from the request held by the base class.
 */
package com.zensario.base.tool.account;

import com.zensario.base.domain.AppSettings;
import com.zensario.base.tool.json.Attributes;
import com.zensario.base.tool.json.AttributesParser;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringEscapeUtils;

public final class FacebookOAuth extends OAuthHandler {

	private String clientId;
	private String clientSecret;
	private String state;

	public FacebookOAuth(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	@Override
	protected final String getAuthorizeUrl() {
		StringBuilder sb;

		sb = new StringBuilder();

		sb.append("https://www.facebook.com/dialog/oauth");

		// getOAuthType returns the configured Facebook app id, which is what fills client_id here
		// and in the token body.
		sb.append("?client_id=").append(getOAuthType());

		sb.append("&redirect_uri=").append(getRedirectUri());

		sb.append("&state=").append(generateState());

		sb.append("&scope=email");

		return sb.toString();
	}

	@Override
	protected final String getTokenUrl() {
		return "https://graph.facebook.com/oauth/access_token";
	}

	@Override
	protected final String getTokenBody() {
		StringBuilder sb;

		sb = new StringBuilder();

		// code is the parameter Facebook adds to the redirect. A missing parameter is appended as
		// the text null, because StringBuilder.append writes null strings that way.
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

		// The token response is read as plain text: the token is the characters from index 13 up
		// to "&expires=". Without that marker, indexOf gives -1 and substring throws, which ends
		// the login with an exception.
		String accessToken = tokenResp.substring(13, tokenResp.indexOf("&expires="));

		StringBuilder sb;

		sb = new StringBuilder("https://graph.facebook.com/me?fields=email,name");

		sb.append("&access_token=").append(accessToken);

		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(sb.toString()).openConnection();

			String resp = readResponse(connection);

			AttributesParser parser = new AttributesParser();
			Attributes attr = parser.parse(resp);

			userInfo.setEmail(StringEscapeUtils.unescapeJava(attr.get("email")));
			userInfo.setName(StringEscapeUtils.unescapeJava(attr.get("name")));

		}catch(Exception e) {
			throw new RuntimeException(e);
		}
		return userInfo;
	}

	private static String getOAuthType() {
		return AppSettings.facebookAppId.get();
	}

	private static String getClientSecret() {
		return AppSettings.facebookAppSecret.get();
	}
}

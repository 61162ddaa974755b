package com.zensario.base.tool.oauth;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.net.HttpRequest;
import com.zensario.base.tool.text.AttributeMap;
import com.zensario.base.tool.text.AttributeParser;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Supplies the Google-specific parts of the OAuth flow run by OAuthHandler: the authorization link
 * with an email and profile scope, the token endpoint and its form body, and the profile lookup.
 * Client id, secret and URLs come from SystemSettings. Both the token reply and the profile reply
 * are read with AttributeParser, and the profile values are copied into an OAuthUser.
 */
public final class GoogleOAuth extends OAuthHandler {

	public GoogleOAuth(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	@Override
	protected final String getAuthorizationUrl() {
		StringBuilder link = new StringBuilder();
		link.append(SystemSettings.googleOauthUrl.get());
		link.append("?client_id=").append(clientId());
		link.append("&response_type=code");
		// The two scopes are joined by a pre-encoded space (%20), because nothing here URL-encodes
		// the link.
		link.append("&scope=").append("email%20https://www.googleapis.com/auth/userinfo.profile");
		link.append("&redirect_uri=").append(getRedirectUri());
		link.append("&state=").append(newState());
		return link.toString();
	}

	@Override
	protected final String getTokenUrl() {
		return SystemSettings.googleOauthTokenUrl.get();
	}

	@Override
	protected final String getTokenBody() {
		StringBuilder builder = new StringBuilder();
		// The authorization code is taken from the callback request's "code" parameter.
		builder.append("code=").append(request.getParameter("code"));
		builder.append("&client_id=").append(clientId());
		builder.append("&client_secret=").append(SystemSettings.googleClientSecret.get());
		builder.append("&redirect_uri=").append(getRedirectUri());
		builder.append("&grant_type=authorization_code");
		return builder.toString();
	}

	@Override
	protected final OAuthUser fetchUser(String accessTokenMessage) {
		OAuthUser user = new OAuthUser();
		String accessToken;
		AttributeParser parser;
		// The same parser reads the token reply and later the profile reply.
		AttributeMap map = (parser = new AttributeParser()).parse(accessTokenMessage);
		accessToken = map.getAttribute("access_token");
		StringBuilder builder = new StringBuilder(SystemSettings.googleOauthUserProfileUrl.get());
		// The access token is passed as a query parameter rather than a header.
		builder.append("?access_token=").append(accessToken);
		try {
			HttpRequest rq = new HttpRequest(builder.toString());
			map = parser.parse(rq.readText("UTF-8").toString());
			// Unlike the Facebook handler, profile values are stored without unescaping.
			user.setEmail(map.getAttribute("email"));
			user.setName(map.getAttribute("name"));
			return user;
		} catch(Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static String clientId() {
		return SystemSettings.googleClientId.get();
	}
	
}

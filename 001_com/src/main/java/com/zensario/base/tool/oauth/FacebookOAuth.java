/*
 * Supplies the Facebook-specific parts of the OAuth flow run by OAuthHandler: the authorization
 * link, the token endpoint and its form body, and the profile lookup that turns a token reply into
 * an OAuthUser. Endpoints, app id and app secret all come from SystemSettings. Both the token
 * reply and the profile reply are read with AttributeParser, and the access token is passed to the
 * profile endpoint as a query parameter.
 */
package com.zensario.base.tool.oauth;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.net.HttpRequest;
import com.zensario.base.tool.text.AttributeMap;
import com.zensario.base.tool.text.AttributeParser;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.text.StringEscapeUtils;

public final class FacebookOAuth extends OAuthHandler {

	public FacebookOAuth(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	@Override
	protected final String getAuthorizationUrl() {
		StringBuilder link = new StringBuilder();
		link.append(SystemSettings.facebookOauthUrl.get());
		// Values are appended without URL encoding, so the settings and redirect URI must already
		// be safe to embed in a query string.
		link.append("?client_id=").append(clientId());
		link.append("&redirect_uri=").append(getRedirectUri());
		link.append("&state=").append(newState());
		link.append("&scope=").append("email");
		return link.toString();
	}

	@Override
	protected final String getTokenUrl() {
		return SystemSettings.facebookOauthTokenUrl.get();
	}

	@Override
	protected final String getTokenBody() {
		StringBuilder builder = new StringBuilder();
		// The authorization code is read from the current request's "code" parameter.
		builder.append("code=").append(request.getParameter("code"));
		builder.append("&client_id=").append(clientId());
		builder.append("&client_secret=").append(SystemSettings.facebookAppSecret.get());
		builder.append("&redirect_uri=").append(getRedirectUri());
		builder.append("&grant_type=authorization_code");
		return builder.toString();
	}

	@Override
	protected final OAuthUser fetchUser(String accessTokenMessage) {
		OAuthUser user = new OAuthUser();
		String accessToken;
		AttributeParser parser;
		// One parser instance reads the token reply first and is reused for the profile reply.
		AttributeMap map = (parser = new AttributeParser()).parse(accessTokenMessage);
		accessToken = map.getAttribute("access_token");
		StringBuilder builder = new StringBuilder(SystemSettings.facebookOauthUserProfileUrl.get());
		// Only the email and name fields are requested from the profile endpoint.
		builder.append("?fields=email,name");
		builder.append("&access_token=").append(accessToken);
		try {
			HttpRequest rq = new HttpRequest(builder.toString());
			map = parser.parse(rq.readText("UTF-8").toString());
			user.setEmail(StringEscapeUtils.unescapeJava(map.getAttribute("email")));
			user.setName(StringEscapeUtils.unescapeJava(map.getAttribute("name")));
			return user;
		} catch(Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static String clientId() {
		return SystemSettings.facebookAppId.get();
	}
	
}

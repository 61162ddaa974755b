/*
 * Concrete handler whose endpoints all come from SystemSettings. The authorization URL and token
 * body are built from those settings, the redirect URI and the callback's code. fetchUser reads
 * access_token from the token reply and sends it as a query parameter to the profile URL. It
 * parses the profile as JSON when group sync is on, or as attributes otherwise. completeLogin
 * updates or creates a User and redirects to the path captured in the state.
 */
package com.zensario.base.tool.oauth;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.User;
import com.zensario.base.tool.net.HttpRequest;
import com.zensario.base.tool.text.AttributeMap;
import com.zensario.base.tool.text.AttributeParser;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProviderOAuthHandler extends OAuthHandler {

	private Logger logger = Logger.getLogger(ProviderOAuthHandler.class.getName());
	
	public ProviderOAuthHandler(HttpServletRequest req, HttpServletResponse res) {
		super(req, res);
	}
	
	@Override
	protected final synchronized void completeLogin(OAuthUser oauthUser, OAuthState state) {
		OAuthUserService service = new OAuthUserService();
		// A null result leads to a new user built from the profile, after roles are assigned with
		// no existing user, which picks defaults by licence.
		User obj = service.updateUser(oauthUser);
		if (obj == null) {
			oauthUser.assignRoles(null);
			obj = service.buildUser(oauthUser);
		}
		try {
			logger.info(obj.getUserid() + "_login_by_ouath");
			obj.setPreference("by_oauth", "true");
			obj.recordLogin();
			// The session gets a new id before the user is stored in it.
			request.changeSessionId();
			request.getSession().setAttribute("user", obj);
			// The path is the session's "path" attribute as it stood when the state was created.
			response.sendRedirect(state.getPath());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
	protected final String getAuthorizationUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(SystemSettings.oauthServerUrl.get());
		builder.append("?client_id=");
		builder.append("&response_type=code");
		// The scope is "email" and the profile URL setting, joined by an encoded space.
		builder.append("&scope=email%20" + SystemSettings.oauthServerUserProfileUrl.get());
		builder.append("&redirect_uri=").append(getRedirectUri());
		// newState runs while the URL is built, so the state is stored in the session and store
		// before the browser leaves.
		builder.append("&state=").append(newState());
		return builder.toString();
	}
	
	@Override
	protected final String getTokenUrl() {
		return SystemSettings.oauthServerTokenUrl.get();
	}
	
	@Override
	protected final String getTokenBody() {
		StringBuilder builder = new StringBuilder();
		// The code comes from the callback's query string.
		builder.append("code=").append(request.getParameter("code"));
		builder.append("&client_id=");
		builder.append("&client_secret=");
		builder.append("&redirect_uri=").append(getRedirectUri());
		builder.append("&grant_type=authorization_code");
		return builder.toString();
	}
	
	@Override
	protected final OAuthUser fetchUser(String json) {
		StringBuilder builder;
		AttributeParser parser = new AttributeParser(true);
		AttributeMap map = parser.parse(json);
		builder = new StringBuilder(SystemSettings.oauthServerUserProfileUrl.get());
		// The token reply is parsed as attributes to get access_token.
		builder.append("?access_token=").append(map.getAttribute("access_token"));
		try {
			HttpRequest httpRequest = new HttpRequest(builder.toString());
			StringBuilder responseBody = httpRequest.readText("UTF-8");
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("oauth_user_profile: " + responseBody);
			}
			// Group sync accepts structured groups through OAuthUserParser; otherwise groups must
			// be a semicolon string handled by parseGroups.
			if (SystemSettings.supportOauthGroupSync.getBoolean()) {
				OAuthUserParser userParser = new OAuthUserParser();
				return userParser.parse(responseBody.toString());
			} else {
				map = parser.parse(responseBody.toString());
				OAuthUser ret = new OAuthUser();
				ret.setId(map.getAttribute("id"));
				ret.setEmail(map.getAttribute("email"));
				ret.setName(map.getAttribute("name"));
				ret.setLocale(map.getAttribute("locale"));
				ret.setRoles(map.getAttribute("roles"));
				ret.parseGroups(map.getAttribute("groups"));
				return ret;
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
}

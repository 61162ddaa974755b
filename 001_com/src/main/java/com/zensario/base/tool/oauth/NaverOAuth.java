/*
 * Supplies the Naver-specific parts of the OAuth flow run by OAuthHandler. The authorization link
 * and token form body are built from SystemSettings; the token body carries the state value
 * instead of a redirect URI. fetchUser sends the access token as a Bearer header, parses the XML
 * profile reply, and builds an OAuthUser only when the result code is "00". Any other result code
 * is logged and thrown, together with the reply's message.
 */
package com.zensario.base.tool.oauth;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.text.AttributeMap;
import com.zensario.base.tool.text.AttributeParser;
import com.zensario.util.AppUtils;

import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class NaverOAuth extends OAuthHandler {
	/**
	 * Per-instance logger used only for failed profile lookups.
	 */
	private Logger logger = Logger.getLogger(NaverOAuth.class.getName());

	public NaverOAuth(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	@Override
	protected final String getAuthorizationUrl() {
		StringBuilder link = new StringBuilder();
		link.append(SystemSettings.naverOauthUrl.get());
		link.append("?client_id=").append(clientId());
		link.append("&response_type=code");
		link.append("&redirect_uri=").append(getRedirectUri());
		link.append("&state=").append(newState());
		return link.toString();
	}

	@Override
	protected final String getTokenUrl() {
		return SystemSettings.naverOauthTokenUrl.get();
	}

	@Override
	protected final String getTokenBody() {
		StringBuilder builder = new StringBuilder();
		builder.append("code=").append(request.getParameter("code"));
		builder.append("&client_id=").append(clientId());
		builder.append("&client_secret=").append(SystemSettings.naverClientSecret.get());
		builder.append("&grant_type=authorization_code");
		// The state from getState is sent back with the token request.
		builder.append("&state=").append(getState());
		return builder.toString();
	}

	@Override
	protected final OAuthUser fetchUser(String accessTokenMessage) {
		OAuthUser user = new OAuthUser();
		String accessToken;
		AttributeParser parser = new AttributeParser();

		// The token reply is read with AttributeParser to extract access_token.
		AttributeMap map = parser.parse(accessTokenMessage);
		accessToken = map.getAttribute("access_token");
		HttpURLConnection c;
		try {
			c = (HttpURLConnection)new URL(SystemSettings.naverOauthUserProfileUrl.get()).openConnection();
			// The token goes in an Authorization header as "Bearer <token>", not in the URL.
			c.setRequestProperty("Authorization", new StringBuilder("Bearer ").append(accessToken).toString());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// The text from the inherited readResponse is parsed as an XML document.
		InputSource source = new InputSource(new StringReader(readResponse(c)));
		Document doc = AppUtils.dataHelper.parseDocument(source);
		Element result = AppUtils.dataHelper.getFirstElementByTag(doc, "result");
		String resultCode;
		// A missing resultcode (null) or any value other than "00" takes the failure path below.
		if((resultCode = AppUtils.dataHelper.getElementText(result, "resultcode")) != null && "00".equals(resultCode)) {
			Element response = AppUtils.dataHelper.getFirstElementByTag(doc, "response");
			String name = AppUtils.dataHelper.getElementText(response, "nickname");
			String email = AppUtils.dataHelper.getElementText(response, "email");
			// A blank nickname falls back to the text before the first '@', so "ab@cd" gives "ab".
			// This applies only when the email is non-null and contains '@'.
			if(StringUtils.isBlank(name) && email != null && email.indexOf("@") >= 0) {
				name = email.substring(0, email.indexOf("@"));
			}
			// Name and email may be null if the response lacks those elements.
			user.setName(name);
			user.setEmail(email);
			return user;
		}
		StringBuilder builder = new StringBuilder();
		// The message holds the result code and the reply's message text; both print as "null"
		// when absent.
		builder.append("Naver oauth2 login failed result code : ").append(resultCode);
		builder.append(" result message : ").append(AppUtils.dataHelper.getElementText(result, "message"));
		logger.warning(builder.toString());
		throw new RuntimeException(builder.toString());
	}

	private static String clientId() {
		return SystemSettings.naverClientId.get();
	}

}

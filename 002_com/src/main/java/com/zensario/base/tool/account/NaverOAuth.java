/*
 * Implements the Naver side of the OAuthHandler flow. The authorize URL and token body follow the
 * same code-for-token exchange as the other handlers, except that the token body sends the state
 * instead of a redirect URI. fetchUserInfo reads access_token from the JSON token response and
 * sends it as a Bearer header to an XML profile endpoint. It then checks the result code and maps
 * nickname and email into a UserInfo.
 */
package com.zensario.base.tool.account;

import com.zensario.base.domain.AppSettings;
import com.zensario.base.tool.json.Attributes;
import com.zensario.base.tool.json.AttributesParser;
import com.zensario.util.AppEnvironment;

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

	private Logger logger = Logger.getLogger(NaverOAuth.class.getName());

	private String clientId;

	private String clientSecret;

	private String state;

	public NaverOAuth(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	@Override 
	protected final String getAuthorizeUrl() {
		StringBuilder sb;

		sb = new StringBuilder();

		sb.append("https://nid.naver.com/oauth2.0/authorize");

		sb.append("?client_id=").append(getOAuthType());

		sb.append("&response_type=code");

		sb.append("&redirect_uri=").append(getRedirectUri());

		sb.append("&state=").append(generateState());


		return sb.toString();
	}

	@Override
	protected final String getTokenUrl() {
		return "https://nid.naver.com/oauth2.0/token";
	}

	@Override
	protected final String getTokenBody() {
		StringBuilder sb;

		sb = new StringBuilder();

		sb.append("code=").append(request.getParameter("code"));
		sb.append("&client_id=").append(getOAuthType());
		sb.append("&client_secret=").append(getClientSecret());
		sb.append("&grant_type=authorization_code");
		// getState is inherited from OAuthHandler and is sent with the token request; this body
		// carries no redirect_uri.
		sb.append("&state=").append(getState());

		return sb.toString();
	}

	@Override
	protected final UserInfo fetchUserInfo(String tokenResp) {
		UserInfo userInfo = new UserInfo();

		AttributesParser parser = null;
		Attributes tokenAttr = null;

		parser = new AttributesParser();

		tokenAttr = parser.parse(tokenResp);

		HttpURLConnection connection = null;
		try {
			// Only opening the connection and setting the header sit inside this try. Failures
			// there are wrapped in a RuntimeException.
			connection = (HttpURLConnection) new URL("https://apis.naver.com/nidlogin/nid/getUserProfile.xml").openConnection();

			connection.setRequestProperty("Authorization", "Bearer " + tokenAttr.get("access_token"));

		}catch(Exception e) {
			throw new RuntimeException(e);
		}

		// The whole body is read into a string once and then parsed as an XML document through
		// AppEnvironment.text.
		InputSource source = new InputSource(new StringReader(readResponse(connection)));

		Document doc = AppEnvironment.text.parseInputSource(source);

		Element resultElement = AppEnvironment.text.getFirstElementByTagName(doc, "result");
		String resultCode = AppEnvironment.text.getTextByTag(resultElement, "resultcode");

		// Any result code other than the exact string "00", including a missing one, is logged as
		// a warning together with the response message and aborts the login with a
		// RuntimeException.
		if(resultCode == null || !"00".equals(resultCode)) {
			StringBuilder errMsg = new StringBuilder();

			errMsg.append("Naver oauth2 login failed result code : ").append(resultCode);
			errMsg.append(" result message : ").append(AppEnvironment.text.getTextByTag(resultElement, "message"));

			logger.warning(errMsg.toString());
			throw new RuntimeException(errMsg.toString());
		}

		Element responseElement = AppEnvironment.text.getFirstElementByTagName(doc, "response");

		String nickname = AppEnvironment.text.getTextByTag(responseElement, "nickname");
		String email = AppEnvironment.text.getTextByTag(responseElement, "email");

		if(StringUtils.isBlank(nickname)) {
			nickname = email.substring(0, email.indexOf("@"));
		}

		userInfo.setName(nickname);
		userInfo.setEmail(email);

		return userInfo;
	}

	private static String getOAuthType() {
		return AppSettings.naverClientId.get();
	}

	private static String getClientSecret() {
		return AppSettings.naverClientSecret.get();
	}
}

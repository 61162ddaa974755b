/*
 * Runs the authorization-code OAuth flow against the configured server. It builds the authorize
 * URL with a fresh session state, builds the form body posted to the token endpoint from the
 * callback's code parameter, then uses the returned access token to fetch the profile JSON into a
 * UserInfo. The base class fixes the order: getAuthorizeUrl on redirect, then getTokenUrl,
 * getTokenBody, fetchUserInfo and login on callback. login updates or creates the user, marks it
 * as OAuth, stores it in the session and redirects to the session's saved path.
 */
package com.zensario.base.tool.account;

import com.zensario.base.domain.AppSettings;
import com.zensario.base.domain.User;
import com.zensario.base.tool.json.Attributes;
import com.zensario.base.tool.json.AttributesParser;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class AuthCodeOAuthHandler extends OAuthHandler {

    public AuthCodeOAuthHandler(HttpServletRequest request, HttpServletResponse response) {
        super(request, response);
    }

    @Override
    protected final synchronized void login(UserInfo userInfo) {
        OAuthUserMapper mapper = new OAuthUserMapper();
        User user = mapper.updateUser(userInfo);

        // A null from updateUser means no user was updated, so one is created. Roles are derived
        // only on this path, and deriveRoles replaces the roles read from the provider reply.
        if (user == null) {
            userInfo.deriveRoles();
            user = mapper.createUser(userInfo);
        }

        try {
            user.setPreference("by_oauth", "true");

            this.request.getSession().setAttribute("user", user);
            // The target is the session attribute "path", which must already be set in this
            // session before the flow starts.
            this.response.sendRedirect((String) this.request.getSession().getAttribute("path"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected final String getAuthorizeUrl() {
        final StringBuilder url = new StringBuilder();
        url.append(AppSettings.oauthServerUrl.get());
        url.append("?client_id=");
        url.append("&response_type=code");
        // The scope is "email" plus the profile URL, joined by an encoded space.
        url.append(new StringBuilder().append("&scope=email%20").append(AppSettings.oauthServerUserProfileUrl.get()).toString());
        url.append("&redirect_uri=").append(getRedirectUri());
        // generateState also stores the value in the session, where handleCallback later compares
        // it with the returned state.
        url.append("&state=").append(generateState());
        return url.toString();
    }

    @Override
    protected final String getTokenUrl() {
        return AppSettings.oauthServerTokenUrl.get();
    }

    @Override
    protected final String getTokenBody() {
        StringBuilder body = new StringBuilder();
        // The code is the callback request parameter, appended without encoding.
        body.append("code=").append(this.request.getParameter("code"));
        body.append("&client_id=");
        body.append("&client_secret=");
        // The same getRedirectUri value as in the authorize URL, so both requests name one
        // redirect URI.
        body.append("&redirect_uri=").append(getRedirectUri());
        body.append("&grant_type=authorization_code");

        return body.toString();
    }

    @Override
    protected final UserInfo fetchUserInfo(String data) {
        UserInfo user = new UserInfo();
        // One parser is used for both the token reply and the profile reply.
        AttributesParser parser = new AttributesParser(true);
        Attributes reply = parser.parse(data);

        StringBuilder infoUrl = new StringBuilder(AppSettings.oauthServerUserProfileUrl.get());
        // The access token from the token reply is sent as a query parameter, not a header.
        infoUrl.append("?access_token=").append(reply.get("access_token"));

        HttpURLConnection conn;

        try {
            conn = (HttpURLConnection) new URL(infoUrl.toString()).openConnection();
            // readResponse returns the error body on a non-200 status, so these fields come from
            // whatever JSON that body holds.
            Attributes details = parser.parse(readResponse(conn));
            user.setId(details.get("id"));
            user.setEmail(details.get("email"));
            user.setName(details.get("name"));
            user.setRoles(details.get("roles"));
            user.setGroups(details.get("groups"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return user;
    }

    private static String getOAuthType() {return "";}

    private static String getDefaultPath() {return "";}
}

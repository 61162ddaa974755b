/*
 * Template for an OAuth login. redirect sends the browser to the subclass's authorize URL.
 * handleCallback checks the returned state against the copy in the session, posts the subclass's
 * token body to its token URL and feeds the reply to fetchUserInfo and then login. Because state
 * lives in the HTTP session under "state", a callback only passes in the session that called
 * generateState. The default login finds or builds an Account by email and stores its user in the
 * session. I/O failures are rethrown as RuntimeException.
 */
package com.zensario.base.tool.account;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.Account;
import com.zensario.base.domain.PasswordCheck;
import com.zensario.util.AppEnvironment;
import com.zensario.util.IoUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

/**
 * Base class for handling OAuth
 */
public abstract class OAuthHandler {

    /**
     * Session key holding the OAuthProvider that getOAuthType reads.
     */
    private static String oauthTypeKey = "OAUTH_TYPE";

    protected HttpServletRequest request;
    protected HttpServletResponse response;

    protected abstract String getAuthorizeUrl();
    protected abstract String getTokenUrl();
    protected abstract String getTokenBody();
    protected abstract UserInfo fetchUserInfo(String data);

    public OAuthHandler(HttpServletRequest request, HttpServletResponse response) {
        this.request = request;
        this.response = response;
    }

    public final void redirect() {
        sendRedirect(getAuthorizeUrl());
    }

    protected final String generateState() {
        // 130 random bits written in base 32, at most 26 characters. Each call overwrites the
        // session value, so only the latest state matches.
        String state = new BigInteger(130, new SecureRandom()).toString(32);
        request.getSession().setAttribute("state",  state);
        return state;
    }

    private void sendRedirect(String url) {
        try {
            response.sendRedirect(url);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public final void handleCallback() {
        // The state is checked before any network call, and a mismatch aborts the callback.
        if (!this.matchesState(request.getParameter("state")))
        {throw new RuntimeException(new StringBuilder("Invalid OAuth access for ").append(getOAuthType()).toString());}

        HttpURLConnection conn;
        OutputStreamWriter writer = null;

        try {
            URL oauthUrl = new URL(getTokenUrl());

            conn = (HttpURLConnection) oauthUrl.openConnection();
            // Enabling output and then opening the output stream makes HttpURLConnection send the
            // token body as a POST.
            conn.setDoOutput(true);

            writer = new OutputStreamWriter(conn.getOutputStream());
            writer.write(getTokenBody());
            // The body is flushed before readResponse asks for the response code, so the server
            // has the full request.
            writer.flush();

            login(fetchUserInfo(readResponse(conn)));

        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            IoUtils.closeQuietly(writer);
        }
    }

    private OAuthProvider getOAuthType() {
        // Returns null when the session holds no provider.
        return (OAuthProvider) this.request.getSession().getAttribute(oauthTypeKey);
    }

    private boolean matchesState(String state) {
        return state.equals(getState());
    }

    protected final String getState() {
        return (String) this.request.getSession().getAttribute("state");
    }

    protected static String readResponse(HttpURLConnection conn) {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;

        try {
            // Status 200 reads the normal stream and any other status reads the error stream. A
            // null error stream yields an empty string.
            final InputStream inputStream = (conn.getResponseCode() == HttpServletResponse.SC_OK)
                    ? conn.getInputStream()
                    : conn.getErrorStream();
            if (inputStream == null) {
                return sb.toString();
            }
            br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

            String line;
            while ((line = br.readLine()) != null) {
                // Each line gets the environment's separator appended, so a non-empty result
                // always ends with one.
                sb.append(line).append(AppEnvironment.getLineSeparator());
            }

            br.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            IoUtils.closeQuietly(br);
        }

        return sb.toString();
    }

    /**
     * Default login, which subclasses may replace. An existing account is found by email;
     * otherwise a new one is filled from UserInfo.
     */
    protected void login(UserInfo user) {
        String email = user.getEmail();
        Account account = PasswordCheck.findAccountByEmail(email);

        if (account == null) {
            account = new Account();
            account.setEmail(email);
            account.setName(user.getName());
            StringBuilder referrer = new StringBuilder();
            // The referrer is the provider name, then the session's earlier referrer if not blank,
            // for example "GOOGLE,campaign".
            referrer.append(getOAuthType().toString());
            String prevReferrer;
            if (StringUtils.isNotBlank(prevReferrer = (String) request.getSession().getAttribute("_referrer")))
            {referrer.append(",").append(prevReferrer);}
            account.setReferrer(referrer.toString());
            account.setReceiveMail(1);
            account.setLocale(RequestContext.getLocale());
        }

        // For a new account this fails exactly when the provider supplied no email.
        if (account.getEmail() == null) {throw new RuntimeException("Oauth2 login failed");}

        account.applyCreateHook();

        request.getSession().setAttribute("user", account.getUser());
        // Fixed success target, unlike subclasses that may redirect elsewhere.
        sendRedirect("/r/oauth/success#success");
    }

    protected static String getRedirectUri() {
        // The base path is joined to "r/oauth/auth" with no slash added, so it must end with one.
        return (new StringBuilder(AppEnvironment.getBasePath())
                .append("r/oauth/auth"))
                .toString();
    }
}

package com.zensario.base.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.WebAppFixture;
import com.zensario.stubs.OAuthServer;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Behind the licence: signing on through an OAuth provider (the stand-in of stubs/ on localhost,
 * set through the OAuth server preferences), as the login page's connect link starts it. Once the
 * provider is set, every anonymous page goes to it, so this runs in a Tomcat of its own.
 */
class OAuthJobsTest
{
    @BeforeAll
    static void start() throws Exception
    {
        WebAppFixture.beginBehindLicence();
    }

    @AfterAll
    static void stop() throws Exception
    {
        WebAppFixture.stop();
    }

    @Test
    void theGoogleFacebookAndNaverLoginsSendTheBrowserToTheirProvider() throws Exception
    {
        WebAppFixture.post("/r/signon/login", "userid", WebAppFixture.USERID, "password", WebAppFixture.PASSWORD);
        WebAppFixture.post("/r/preference/update_api_preference", "google_client_id", "g-1", "facebook_app_id", "f-1",
                "naver_client_id", "n-1");
        String google = WebAppFixture.get("/r/oauth/google").headers().firstValue("Location").orElse("");
        assertTrue(google.startsWith("https://accounts.google.com/") && google.contains("client_id=g-1")
                && google.contains("redirect_uri=") && google.matches(".*&state=[^&]+.*"), google);
        String facebook = WebAppFixture.get("/r/oauth/facebook").headers().firstValue("Location").orElse("");
        assertTrue(facebook.startsWith("https://www.facebook.com/") && facebook.contains("client_id=f-1"), facebook);
        String naver = WebAppFixture.get("/r/oauth/naver").headers().firstValue("Location").orElse("");
        assertTrue(naver.startsWith("https://nid.naver.com/") && naver.contains("client_id=n-1"), naver);
        // the provider's answer with a state that was not issued goes nowhere
        assertEquals("/", WebAppFixture.get("/r/oauth/auth?code=x&state=made-up").headers().firstValue("Location").orElse(""));
        WebAppFixture.ok(WebAppFixture.get("/r/oauth/success"));

        // each provider's addresses set to a stand-in: the sign-in makes the provider's account
        OAuthServer googleProvider = new OAuthServer("g1", "google1@example.com", "Google One");
        OAuthServer facebookProvider = new OAuthServer("f1", "facebook1@example.com", "Facebook One");
        // a blank nickname: the Naver sign-in names the user after the e-mail address's local part
        OAuthServer naverProvider = new OAuthServer("n1", "naver1@example.com", "");
        try
        {
            WebAppFixture.post("/r/preference/save", "GOOGLE_OAUTH_URL", googleProvider.authorizeUrl(),
                    "GOOGLE_OAUTH_TOKEN_URL", googleProvider.tokenUrl(), "GOOGLE_OAUTH_USER_PROFILE_URL", googleProvider.profileUrl(),
                    "FACEBOOK_OAUTH_URL", facebookProvider.authorizeUrl(), "FACEBOOK_OAUTH_TOKEN_URL", facebookProvider.tokenUrl(),
                    "FACEBOOK_OAUTH_USER_PROFILE_URL", facebookProvider.profileUrl(), "NAVER_OAUTH_URL", naverProvider.authorizeUrl(),
                    "NAVER_OAUTH_TOKEN_URL", naverProvider.tokenUrl(), "NAVER_OAUTH_USER_PROFILE_URL", naverProvider.naverProfileUrl());
            String account = "SELECT R_NAME || ' ' || R_REFERRER FROM R_ACCOUNT WHERE R_EMAIL = ?";
            assertEquals("/r/oauth/success#success", follow("/r/oauth/google", "/r/oauth/success#success"));
            // the browser's session goes on under a new id once signed in
            assertTrue(lastSetCookie.contains("JSESSIONIDR="), lastSetCookie);
            assertEquals("Google One GOOGLE", WebAppFixture.query(account, "google1@example.com"));
            assertEquals("/r/oauth/success#success", follow("/r/oauth/facebook", "/r/oauth/success#success"));
            assertEquals("Facebook One FACEBOOK", WebAppFixture.query(account, "facebook1@example.com"));
            assertEquals("/r/oauth/success#success", follow("/r/oauth/naver", "/r/oauth/success#success"));
            assertEquals("naver1 NAVER", WebAppFixture.query(account, "naver1@example.com"));
        }
        finally
        {
            googleProvider.stop();
            facebookProvider.stop();
            naverProvider.stop();
        }
    }

    @Test
    void anOAuthUserSignsInThroughTheProvider() throws Exception
    {
        OAuthServer provider = new OAuthServer("oauth1", "oauth1@example.com", "OAuth One");
        try
        {
            WebAppFixture.post("/r/signon/login", "userid", WebAppFixture.USERID, "password", WebAppFixture.PASSWORD);
            WebAppFixture.post("/r/preference/save", "OAUTH_SERVER_URL", provider.authorizeUrl(),
                    "OAUTH_SERVER_TOKEN_URL", provider.tokenUrl(), "OAUTH_SERVER_USER_PROFILE_URL", provider.profileUrl());
            assertEquals("/r/my_profile", follow("/r/signon/connect?path=/r/my_profile", "/r/my_profile"));
            assertTrue(lastSetCookie.contains("JSESSIONIDR="), lastSetCookie);
            assertTrue(WebAppFixture.get("/r/my_profile").body().contains("oauth1@example.com"));
            // a callback whose state was not issued to this browser signs nobody in
            assertEquals("/", WebAppFixture.get("/r/oauth/auth?code=x&state=made-up").headers().firstValue("Location").orElse(""));
        }
        finally
        {
            provider.stop();
        }
    }

    /** The cookies that the last answer of follow() set. */
    private static String lastSetCookie;

    /** The redirects from path up to end, the provider's followed by a browser of their own. */
    private static String follow(String path, String end) throws Exception
    {
        HttpClient browser = HttpClient.newHttpClient();
        String location = WebAppFixture.get(path).headers().firstValue("Location").orElse("");
        for (int hop = 0; hop < 5 && !location.equals(end); hop++)
        {
            HttpResponse<String> next = location.startsWith("http")
                    ? browser.send(HttpRequest.newBuilder(URI.create(location)).build(), HttpResponse.BodyHandlers.ofString())
                    : WebAppFixture.get(location);
            location = next.headers().firstValue("Location").orElse(location + " answered " + next.statusCode());
            lastSetCookie = String.join(", ", next.headers().allValues("Set-Cookie"));
        }
        return location;
    }
}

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
    void anOAuthUserSignsInThroughTheProvider() throws Exception
    {
        OAuthServer provider = new OAuthServer("oauth1", "oauth1@example.com", "OAuth One");
        HttpClient browser = HttpClient.newHttpClient();
        try
        {
            WebAppFixture.post("/r/preference/save", "OAUTH_SERVER_URL", provider.authorizeUrl(),
                    "OAUTH_SERVER_TOKEN_URL", provider.tokenUrl(), "OAUTH_SERVER_USER_PROFILE_URL", provider.profileUrl());
            String location = WebAppFixture.get("/r/signon/connect?path=/r/my_profile").headers().firstValue("Location").orElse("");
            for (int hop = 0; hop < 5 && !location.equals("/r/my_profile"); hop++)
            {
                HttpResponse<String> next = location.startsWith("http")
                        ? browser.send(HttpRequest.newBuilder(URI.create(location)).build(), HttpResponse.BodyHandlers.ofString())
                        : WebAppFixture.get(location);
                location = next.headers().firstValue("Location").orElse(location + " answered " + next.statusCode());
            }
            assertEquals("/r/my_profile", location);
            assertTrue(WebAppFixture.get("/r/my_profile").body().contains("oauth1@example.com"));
            // a callback whose state was not issued to this browser signs nobody in
            assertEquals("/", WebAppFixture.get("/r/oauth/auth?code=x&state=made-up").headers().firstValue("Location").orElse(""));
        }
        finally
        {
            provider.stop();
        }
    }
}

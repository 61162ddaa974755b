package com.zensario.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the OAuth 2 provider that ProviderOAuthHandler signs users in with (no such server
 * can be had here). It listens on localhost; OAUTH_SERVER_URL, OAUTH_SERVER_TOKEN_URL and
 * OAUTH_SERVER_USER_PROFILE_URL point at authorizeUrl(), tokenUrl() and profileUrl(). It also
 * stands in for the Google, Facebook and Naver sign-ins (GoogleOAuth, FacebookOAuth, NaverOAuth):
 * their GOOGLE_, FACEBOOK_ and NAVER_OAUTH_URL, _OAUTH_TOKEN_URL and _OAUTH_USER_PROFILE_URL point
 * at the same pages, Naver's profile at naverProfileUrl(). The authorize page signs in the one
 * account it was made with and sends the browser back to the redirect_uri with a code and the
 * caller's state; the code is traded once for an access token, and the token reads the account's
 * profile: JSON from the access_token parameter, or XML from a Bearer header for Naver. An unknown
 * code or token gets the provider's error.
 */
public final class OAuthServer
{
    private final HttpServer server;
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();

    /** The provider's one account: its id, e-mail and name, as the profile answers them. */
    public OAuthServer(String id, String email, String name) throws IOException
    {
        String profile = "{\"id\": \"" + id + "\", \"email\": \"" + email + "\", \"name\": \"" + name + "\"}";
        String naverProfile = "<data><result><resultcode>00</resultcode><message>success</message></result>"
                + "<response><nickname>" + name + "</nickname><email>" + email + "</email></response></data>";
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/authorize", exchange -> {
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            String code = UUID.randomUUID().toString();
            synchronized (this)
            {
                codes.put(code, profile);
            }
            exchange.getResponseHeaders().add("Location", query.get("redirect_uri") + "?code=" + code
                    + "&state=" + URLEncoder.encode(query.getOrDefault("state", ""), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.createContext("/token", exchange -> {
            Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String token = null;
            synchronized (this)
            {
                String account = codes.remove(form.get("code"));
                if (account != null)
                {
                    token = UUID.randomUUID().toString();
                    tokens.put(token, account);
                }
            }
            if (token == null)
            {
                answer(exchange, 400, "{\"error\": \"invalid_grant\"}");
            }
            else
            {
                answer(exchange, 200, "{\"access_token\": \"" + token + "\", \"token_type\": \"bearer\"}");
            }
        });
        server.createContext("/profile", exchange -> {
            String account;
            synchronized (this)
            {
                account = tokens.get(parse(exchange.getRequestURI().getRawQuery()).get("access_token"));
            }
            if (account == null)
            {
                answer(exchange, 401, "{\"error\": \"invalid_token\"}");
            }
            else
            {
                answer(exchange, 200, account);
            }
        });
        server.createContext("/profile.xml", exchange -> {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            boolean known;
            synchronized (this)
            {
                known = authorization != null && tokens.containsKey(authorization.replaceFirst("^Bearer ", ""));
            }
            answer(exchange, 200, known ? naverProfile
                    : "<data><result><resultcode>01</resultcode><message>invalid token</message></result></data>");
        });
        server.start();
    }

    public String authorizeUrl()
    {
        return url() + "/authorize";
    }

    public String tokenUrl()
    {
        return url() + "/token";
    }

    public String profileUrl()
    {
        return url() + "/profile";
    }

    public String naverProfileUrl()
    {
        return url() + "/profile.xml";
    }

    private String url()
    {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    /** The names and values of a URL-encoded query or form body; the other stand-ins read theirs with it too. */
    static Map<String, String> parse(String encoded)
    {
        Map<String, String> values = new HashMap<>();
        if (encoded != null)
        {
            for (String pair : encoded.split("&"))
            {
                int equals = pair.indexOf('=');
                if (equals > 0)
                {
                    values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException
    {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", (json.startsWith("<") ? "application/xml" : "application/json") + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }
}

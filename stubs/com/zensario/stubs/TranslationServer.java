package com.zensario.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the two machine-translation services that GoogleTranslator and PapagoTranslator
 * call (no such service can be had here). It listens on localhost and answers in the JSON form
 * that those classes read; GOOGLE_TRANSLATE_OPTION / PAPAGO_OPTION point at it through their
 * "url" member. It does not translate: the answer is the text marked with the target language,
 * "[de] Hello". A request without a key or client credentials gets the service's error form.
 */
public final class TranslationServer
{
    public static final String GOOGLE_PATH = "/language/translate/v2";
    public static final String PAPAGO_PATH = "/v1/papago/n2mt";

    private final HttpServer server;

    public TranslationServer() throws IOException
    {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext(GOOGLE_PATH, exchange -> {
            Map<String, String> query = OAuthServer.parse(exchange.getRequestURI().getRawQuery());
            if (isBlank(query.get("key")))
            {
                answer(exchange, "{\"error\":{\"message\":\"API key not valid\"}}");
            }
            else
            {
                answer(exchange, "{\"data\":{\"translations\":[{\"translatedText\":"
                        + quote(mark(query.get("target"), query.get("q"))) + "}]}}");
            }
        });
        server.createContext(PAPAGO_PATH, exchange -> {
            Map<String, String> form = OAuthServer.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (isBlank(exchange.getRequestHeaders().getFirst("X-Naver-Client-Id"))
                    || isBlank(exchange.getRequestHeaders().getFirst("X-Naver-Client-Secret")))
            {
                answer(exchange, "{\"errorMessage\":\"Authentication failed\"}");
            }
            else
            {
                answer(exchange, "{\"message\":{\"result\":{\"translatedText\":"
                        + quote(mark(form.get("target"), form.get("text"))) + "}}}");
            }
        });
        server.start();
    }

    /** The base address, e.g. http://localhost:40123, to which GOOGLE_PATH or PAPAGO_PATH is added. */
    public String url()
    {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    private static String mark(String target, String text)
    {
        return "[" + target + "] " + text;
    }

    private static boolean isBlank(String value)
    {
        return value == null || value.isBlank();
    }

    private static String quote(String text)
    {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray())
        {
            if (c == '"' || c == '\\')
            {
                quoted.append('\\').append(c);
            }
            else if (c < ' ')
            {
                quoted.append(String.format("\\u%04x", (int) c));
            }
            else
            {
                quoted.append(c);
            }
        }
        return quoted.append('"').toString();
    }

    private static void answer(HttpExchange exchange, String json) throws IOException
    {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }
}

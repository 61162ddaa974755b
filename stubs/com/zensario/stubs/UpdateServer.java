package com.zensario.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * Stand-in for the maker's software update server that SoftwareUpdateController asks (no such
 * server can be had here). It listens on localhost; SOFTWARE_UPDATE_URL points at url(). It holds
 * one update archive: /check offers it (X-3R-Update with its name, X-3R-Version with its version)
 * to a server whose current_version is another, and answers no header to one that has it;
 * /download sends the archive with its length.
 */
public final class UpdateServer
{
    private final HttpServer server;

    public UpdateServer(String version, String archiveName, byte[] archive) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/check", exchange -> {
            if (!version.equals(OAuthServer.parse(exchange.getRequestURI().getRawQuery()).get("current_version")))
            {
                exchange.getResponseHeaders().add("X-3R-Update", archiveName);
                exchange.getResponseHeaders().add("X-3R-Version", version);
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.createContext("/download", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, archive.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(archive);
            }
        });
        server.start();
    }

    public String url()
    {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }
}

package com.ixnodor.collector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the APM agent's collector and clock server, which can't be had here. It runs on a
 * loopback port and answers the agent's four requests: the config request (the config it holds),
 * the data upload and the user-info send (each body kept, gunzipped where the agent gzips it), and
 * the time (this machine's clock in ms).
 */
public class CollectorStub {

    /** The port the agent's config asset names. */
    public static final int PORT = 18930;

    public final List<String> configRequests = new CopyOnWriteArrayList<>();
    public final List<String> uploads = new CopyOnWriteArrayList<>();
    public final List<String> userInfos = new CopyOnWriteArrayList<>();
    public volatile String config = "";
    private final HttpServer server;

    public CollectorStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/config", exchange -> answer(exchange, configRequests, config));
        server.createContext("/upload", exchange -> answer(exchange, uploads, "ok"));
        server.createContext("/userinfo", exchange -> answer(exchange, userInfos, "ok"));
        server.createContext("/time", exchange -> answer(exchange, null, String.valueOf(System.currentTimeMillis())));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Keeps the request's body in the given list, if any, and answers with the given text. */
    private static void answer(HttpExchange exchange, List<String> keep, String text) throws IOException {
        if (keep != null) {
            InputStream in = exchange.getRequestBody();
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            keep.add(body.toString(StandardCharsets.UTF_8));
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

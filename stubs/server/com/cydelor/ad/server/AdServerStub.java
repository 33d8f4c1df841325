package com.cydelor.ad.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ad server, which can't be had here. It runs on a loopback ephemeral port (point
 * the SDK at {@link #baseUrl()} with ServerClient.setHost) and serves what it holds: the config
 * version and the slot config, the channel switches, and one house interstitial whose video it
 * packs into a .7z from a small MP4 it writes. Error reports are kept. Answers are the SDK's
 * {code, message, data} envelope; a house ad request with no house ad set answers code 500.
 */
public class AdServerStub {

    /** The config version the code check answers; a version the SDK has not stored makes it fetch the config. */
    public volatile String version = "1";
    /** The slot config, a JSON array of AdItem. */
    public volatile String config = "[]";
    /** The switches, a JSON array of ADSwitchModel. */
    public volatile String switches = "[]";
    /** The house ad's title, which names the unpacked video; null answers no fill. */
    public volatile String houseTitle;

    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final List<String> errorReports = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public AdServerStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ad/code", exchange -> answer(exchange, data(quote(version))));
        server.createContext("/ad/config", exchange -> answer(exchange, data(config)));
        server.createContext("/ad/switch", exchange -> answer(exchange, data(switches)));
        server.createContext("/ad/house/interstitial", exchange -> {
            String title = houseTitle;
            answer(exchange, title == null ? "{\"code\":500,\"message\":\"No fill\"}"
                    : data("{\"videoLink\":" + quote(baseUrl() + "ad/video/house.7z") + ",\"adTitle\":" + quote(title) + "}"));
        });
        server.createContext("/ad/video/house.7z", exchange -> send(exchange, "application/x-7z-compressed", packVideo()));
        server.createContext("/ad/error", exchange -> {
            errorReports.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer(exchange, data("\"ok\""));
        });
        server.start();
    }

    /** The server's base URL, ending with "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static String data(String json) {
        return "{\"code\":200,\"message\":\"ok\",\"data\":" + json + "}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private void answer(HttpExchange exchange, String json) throws IOException {
        send(exchange, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Packs the MP4 as the one entry of a .7z archive. */
    private static byte[] packVideo() throws IOException {
        File archive = File.createTempFile("house", ".7z");
        try {
            try (SevenZOutputFile out = new SevenZOutputFile(archive)) {
                byte[] video = tinyMp4();
                SevenZArchiveEntry entry = new SevenZArchiveEntry();
                entry.setName("house_video.mp4");
                entry.setSize(video.length);
                out.putArchiveEntry(entry);
                out.write(video);
                out.closeArchiveEntry();
            }
            return Files.readAllBytes(archive.toPath());
        } finally {
            archive.delete();
        }
    }

    /** A small MP4: its file-type box and an empty media-data box. */
    private static byte[] tinyMp4() {
        ByteArrayOutputStream mp4 = new ByteArrayOutputStream();
        box(mp4, "ftyp", "isom\0\0\2\0isomiso2mp41".getBytes(StandardCharsets.ISO_8859_1));
        box(mp4, "mdat", new byte[0]);
        return mp4.toByteArray();
    }

    private static void box(ByteArrayOutputStream out, String type, byte[] body) {
        int size = 8 + body.length;
        out.write(size >>> 24);
        out.write(size >>> 16);
        out.write(size >>> 8);
        out.write(size);
        out.writeBytes(type.getBytes(StandardCharsets.ISO_8859_1));
        out.writeBytes(body);
    }
}

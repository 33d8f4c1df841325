package com.cydelor.cloudsegment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Stand-in for the cloud algorithm servers on a loopback ephemeral port: the signed upload
 * (POST algo/v1/upload, multipart "file") keeps the image and answers its URL; the segment call
 * (POST algo/v1/pic/segment, {"segmentParams":[{"index","imgUrl"}]}) makes a mask of each kept
 * image (opaque where a pixel differs from the top-left corner's colour, transparent elsewhere,
 * as PNG) and answers the masks' URLs in resultUrlsList; GET files/NAME serves what it keeps.
 * Requests whose sign is not md5("examplesoft" + timeStamp + cp) get 401.
 */
public class CloudSegmentServerStub {
    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger names = new AtomicInteger();
    /** imgUrl values the segment calls named, in order. */
    public final java.util.List<String> segmentedUrls = new java.util.concurrent.CopyOnWriteArrayList<>();

    public CloudSegmentServerStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/algo/v1/upload", exchange -> {
            if (!signed(exchange)) return;
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] file = filePart(body, type.substring(type.indexOf("boundary=") + 9));
            String name = names.incrementAndGet() + ".jpg";
            files.put(name, file);
            answer(exchange, 200, "{\"c\":200,\"m\":\"ok\",\"d\":\"" + url(name) + "\"}");
        });
        server.createContext("/algo/v1/pic/segment", exchange -> {
            if (!signed(exchange)) return;
            JsonObject request = JsonParser.parseString(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray results = new JsonArray();
            for (JsonElement param : request.getAsJsonArray("segmentParams")) {
                String imgUrl = param.getAsJsonObject().get("imgUrl").getAsString();
                segmentedUrls.add(imgUrl);
                byte[] image = files.get(URI.create(imgUrl).getPath().replaceFirst("^/files/", ""));
                if (image == null) {
                    answer(exchange, 200, "{\"c\":404,\"m\":\"no such image\"}");
                    return;
                }
                String name = names.incrementAndGet() + ".png";
                files.put(name, mask(image));
                JsonObject result = new JsonObject();
                result.addProperty("imageUrl", url(name));
                results.add(result);
            }
            JsonObject data = new JsonObject();
            data.add("resultUrlsList", results);
            answer(exchange, 200, "{\"c\":200,\"m\":\"ok\",\"d\":" + data + "}");
        });
        server.createContext("/files/", exchange -> {
            byte[] file = files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
            if (file == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
        });
        server.start();
    }

    /** Base URL, ending in "/", for CloudAlgoConfig.setHost and CloudSegmentAlgoHost.setHost. */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private String url(String name) {
        return host() + "files/" + name;
    }

    private static boolean signed(HttpExchange exchange) throws IOException {
        String timeStamp = exchange.getRequestHeaders().getFirst("timeStamp");
        String cp = exchange.getRequestHeaders().getFirst("cp");
        String sign = exchange.getRequestHeaders().getFirst("sign");
        if (sign != null && sign.equals(md5("examplesoft" + timeStamp + cp))) {
            return true;
        }
        exchange.getRequestBody().readAllBytes();
        answer(exchange, 401, "{\"c\":401,\"m\":\"bad sign\"}");
        return false;
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // the content of the multipart part named "file"
    private static byte[] filePart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head > 0 && part.substring(0, head).contains("name=\"file\"")) {
                return part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return new byte[0];
    }

    private static byte[] mask(byte[] image) throws IOException {
        BufferedImage source = ImageIO.read(new ByteArrayInputStream(image));
        BufferedImage mask = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_ARGB);
        int background = source.getRGB(0, 0);
        for (int y = 0; y < source.getHeight(); y++) {
            for (int x = 0; x < source.getWidth(); x++) {
                int rgb = source.getRGB(x, y);
                boolean foreground = false;
                for (int shift = 0; shift <= 16; shift += 8) {
                    foreground |= Math.abs((rgb >> shift & 0xff) - (background >> shift & 0xff)) > 32;
                }
                mask.setRGB(x, y, foreground ? 0xffffffff : 0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(mask, "png", out);
        return out.toByteArray();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

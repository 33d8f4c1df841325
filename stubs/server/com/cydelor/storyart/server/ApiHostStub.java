package com.cydelor.storyart.server;

import com.cydelor.cloudsubscription.common.CryptoUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Replacement of the app's API host (ApiManager's host), which can't be had here. It runs on a
 * loopback port of the system's choosing; ApiManager.setHost(base()) points the app at it. It
 * answers the resource level and the subscribe templates: the request's params are decoded with
 * the key the timeStamp header gives, and the templates of each page type go back encoded with it.
 */
public class ApiHostStub {

    private final HttpServer server;

    public ApiHostStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/storyart/ncrnau/res/level", exchange -> {
            exchange.getRequestBody().readAllBytes();
            reply(exchange, 200, "{\"c\":200,\"m\":\"\",\"d\":{\"suffix\":\"_high\"}}");
        });
        server.createContext("/subscribe/info", this::subscribeInfo);
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public HttpServer http() {
        return server;
    }

    public void stop() {
        server.stop(0);
    }

    private void subscribeInfo(HttpExchange exchange) throws IOException {
        String key = "KEY_PREFIX_PLACEHOLDER" + exchange.getRequestHeaders().getFirst("timeStamp");
        String query = exchange.getRequestURI().getQuery();
        String params = query != null && query.startsWith("params=") ? CryptoUtil.decrypt(query.substring(7), key) : "";
        if (params.isEmpty()) {
            reply(exchange, 400, "{\"m\":\"bad params\"}");
            return;
        }
        JsonArray templates = new JsonArray();
        templates.add(template(3, 1, "c8f772ca-564d-4ec0-993d-0ab5751e27ed", 2, "Go Premium\nNo watermark, HD export", "weekly_premium", "annually_premium"));
        templates.add(template(3, 2, "01c2b2e3-2ce5-4794-a287-0b8fcf6994be", 0, "All templates\nUnlock every template", "weekly_premium", "beat_lifetime"));
        templates.add(template(4, 3, "0b85e33e-5e29-460c-9c34-facfdfa08036", 1, "Premium\nNo ads\nNo watermark\nHD export", "annually_premium"));
        templates.add(template(4, 4, "a0d59cc5-d673-47cb-b406-ca5c1560abf9", 0, "Remove watermark\nClean videos\nHD export", "weekly_premium"));
        templates.add(template(5, 5, "483635cb-f17f-4ebe-befe-ec0b08e3673c", 2, "Get Pro music", "annually_premium"));
        try {
            JsonObject answer = new JsonObject();
            answer.addProperty("m", "ok");
            answer.addProperty("d", CryptoUtil.encrypt(templates.toString(), key));
            reply(exchange, 200, answer.toString());
        } catch (Exception e) {
            reply(exchange, 500, "{\"m\":\"" + e + "\"}");
        }
    }

    /**
     * A template: its title relation (type 3), an option per sku (type 1), each followed by its
     * price text (type 0), and the bottom text (type 2).
     */
    private static JsonObject template(int type, int id, String locationId, int btnStyle, String title, String... skus) {
        JsonObject template = new JsonObject();
        template.addProperty("templateType", type);
        template.addProperty("id", id);
        template.addProperty("scUrl", "");
        template.addProperty("scUrlType", 0);
        template.addProperty("locationId", locationId);
        template.addProperty("btnLocation", 1);
        template.addProperty("btnStyle", btnStyle);
        JsonArray relations = new JsonArray();
        relations.add(relation(1, 3, title, null));
        for (int i = 0; i < skus.length; i++) {
            relations.add(relation(2 + 2 * i, 1, "Continue with " + skus[i], skus[i]));
            relations.add(relation(3 + 2 * i, 0, "--- " + skus[i], skus[i]));
        }
        relations.add(relation(2 + 2 * skus.length, 2, "Renews automatically until cancelled.", null));
        template.add("pageRelation", relations);
        return template;
    }

    private static JsonObject relation(int id, int type, String content, String sku) {
        JsonObject relation = new JsonObject();
        relation.addProperty("id", id);
        relation.addProperty("type", type);
        relation.addProperty("content", content);
        if (sku != null) {
            JsonObject skuInfo = new JsonObject();
            skuInfo.addProperty("skuId", sku);
            relation.add("skuInfo", skuInfo);
        }
        return relation;
    }

    private static void reply(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

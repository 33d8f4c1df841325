package com.cydelor.storyart.server;

import com.cydelor.cloudsubscription.common.CryptoUtil;
import com.cydelor.nativecodec.NativeMediaEditor;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * Replacement of the app's API host (ApiManager's host), which can't be had here. It runs on a
 * loopback port of the system's choosing; ApiManager.setHost(base()) points the app at it. It
 * answers the resource level and the subscribe templates: the request's params are decoded with
 * the key the timeStamp header gives, and the templates of each page type go back encoded with it.
 * For the home screen it serves the template groups (two groups of two templates: one built in,
 * whose package is the asset folder mv/7, the others as .7z packages it packs from that folder
 * under a top folder each, as real packages are), their thumbnails (the folder's image) and
 * previews (2 s of the image's colour, encoded by the native editor stand-in), the music list,
 * the country code (PushRegistrar.setBaseUrl(base() + "/") points the app's request here), and
 * the version answer (no update unless latestVersionCode is set). With
 * setDown(true) every request but the subscribe templates fails with 503.
 */
public class ApiHostStub {

    private final HttpServer server;
    /** The template folder the packages are packed from: the built-in template of the assets. */
    private static final File TEMPLATE_DIR = new File("src/main/assets/mv/7");
    private volatile boolean down;
    private volatile int latestVersionCode;
    private byte[] preview;

    public ApiHostStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/storyart/ncrnau/res/level", exchange -> {
            exchange.getRequestBody().readAllBytes();
            reply(exchange, 200, "{\"c\":200,\"m\":\"\",\"d\":{\"suffix\":\"_high\"}}");
        });
        server.createContext("/subscribe/info", this::subscribeInfo);
        // PushRegistrar's country server (the same host): a loopback caller has no place to look
        // up, so the country is the one its locale gives (cc).
        server.createContext("/common/country/getCountryCode", exchange -> {
            String cc = exchange.getRequestURI().getQuery().replaceAll(".*(^|&)cc=([^&]*).*", "$2");
            reply(exchange, 200, "{\"data\":\"" + cc + "\"}");
        });
        server.createContext("/common/beat/resource", exchange -> reply(exchange, 200, groups()));
        server.createContext("/storyart/ncrnau/beat/getResourceList",
                exchange -> reply(exchange, 200, "{\"c\":200,\"m\":\"\",\"d\":{\"list\":[{\"id\":1,\"groupName\":\"Pop\",\"resourceList\":[]}]}}"));
        server.createContext("/sweet/ncrnau/staticLoad/getUpgradedInfo", exchange -> reply(exchange, 200, latestVersionCode > 0
                ? "{\"c\":200,\"m\":\"\",\"d\":{\"information\":{\"versionCode\":" + latestVersionCode + ",\"text\":\"A new version is out\"}}}"
                : "{\"c\":500,\"m\":\"no update\"}"));
        server.createContext("/packages/", exchange -> {
            // as real packages are: the template's files under one top folder, named by its id
            String name = exchange.getRequestURI().getPath().replaceAll(".*/|\\.7z$", "");
            File archive = File.createTempFile("template", ".7z");
            try (SevenZOutputFile out = new SevenZOutputFile(archive)) {
                out.putArchiveEntry(out.createArchiveEntry(TEMPLATE_DIR, name));
                out.closeArchiveEntry();
                pack(out, TEMPLATE_DIR, name + "/");
            }
            byte[] bytes = Files.readAllBytes(archive.toPath());
            archive.delete();
            send(exchange, bytes);
        });
        server.createContext("/thumbs/", exchange -> send(exchange, Files.readAllBytes(thumbnail().toPath())));
        server.createContext("/previews/", exchange -> send(exchange, preview()));
        server.setExecutor(null);
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    public void setLatestVersionCode(int versionCode) {
        latestVersionCode = versionCode;
    }

    /**
     * Groups "Love" (templates 7, built in, and 8) and "Party" (9, and 10 for subscribers only).
     */
    private String groups() throws IOException {
        JsonArray list = new JsonArray();
        list.add(group(1, "Love", cate(7, "mv/7", "1"), cate(8, base() + "/packages/8.7z", "1")));
        list.add(group(2, "Party", cate(9, base() + "/packages/9.7z", "1"), cate(10, base() + "/packages/10.7z", "2")));
        JsonObject d = new JsonObject();
        d.add("list", list);
        JsonObject answer = new JsonObject();
        answer.addProperty("c", 200);
        answer.addProperty("m", "");
        answer.add("d", d);
        return answer.toString();
    }

    private static JsonObject group(int id, String name, JsonObject... cates) {
        JsonObject group = new JsonObject();
        group.addProperty("id", id);
        group.addProperty("groupName", name);
        // the shown name is a JSON text of names by language
        JsonObject showName = new JsonObject();
        showName.addProperty("en", name);
        group.addProperty("showName", showName.toString());
        JsonArray resources = new JsonArray();
        for (JsonObject cate : cates) {
            resources.add(cate);
        }
        group.add("resourceList", resources);
        return group;
    }

    private JsonObject cate(int resId, String packageUrl, String chargeLevel) throws IOException {
        JsonObject cate = new JsonObject();
        cate.addProperty("resId", resId);
        cate.addProperty("packageUrl", packageUrl);
        cate.addProperty("packageSize", 1024);
        cate.addProperty("chargeLevel", chargeLevel);
        cate.addProperty("v1PreviewUrl", base() + "/thumbs/" + resId + ".png");
        cate.addProperty("videoPreviewUrl", base() + "/previews/" + resId + ".mp4");
        cate.addProperty("resImageNum", mediaLayers());
        cate.addProperty("videoRatio", "9:16");
        cate.addProperty("category", 1);
        return cate;
    }

    private static void pack(SevenZOutputFile out, File dir, String prefix) throws IOException {
        for (File child : dir.listFiles()) {
            SevenZArchiveEntry entry = out.createArchiveEntry(child, prefix + child.getName());
            out.putArchiveEntry(entry);
            if (child.isFile()) {
                out.write(Files.readAllBytes(child.toPath()));
            }
            out.closeArchiveEntry();
            if (child.isDirectory()) {
                pack(out, child, prefix + child.getName() + "/");
            }
        }
    }

    /** The template's photo and video slots: the media layers of its layout. */
    private static int mediaLayers() throws IOException {
        int count = 0;
        for (JsonElement layer : JsonParser.parseString(Files.readString(new File(TEMPLATE_DIR, "layout.json").toPath()))
                .getAsJsonObject().getAsJsonArray("layers")) {
            count += "media".equals(layer.getAsJsonObject().get("type").getAsString()) ? 1 : 0;
        }
        return count;
    }

    /** The thumbnail: the template's own image. */
    private static File thumbnail() {
        File[] images = TEMPLATE_DIR.listFiles((dir, name) -> name.endsWith(".png"));
        Arrays.sort(images);
        return images[0];
    }

    /**
     * The preview, made as the other placeholder videos are: 2 s of one solid colour (the centre of
     * the thumbnail) at the thumbnail's size, encoded by the native editor stand-in.
     */
    private synchronized byte[] preview() throws IOException {
        if (preview == null) {
            BufferedImage image = ImageIO.read(thumbnail());
            int w = image.getWidth() & ~1;
            int h = image.getHeight() & ~1;
            int rgb = image.getRGB(w / 2, h / 2);
            int r = rgb >> 16 & 255, g = rgb >> 8 & 255, b = rgb & 255;
            byte[] frame = new byte[w * h * 3 / 2];
            Arrays.fill(frame, 0, w * h, (byte) Math.round(0.299 * r + 0.587 * g + 0.114 * b));
            Arrays.fill(frame, w * h, w * h * 5 / 4, (byte) Math.round(128 - 0.168736 * r - 0.331264 * g + 0.5 * b));
            Arrays.fill(frame, w * h * 5 / 4, frame.length, (byte) Math.round(128 + 0.5 * r - 0.418688 * g - 0.081312 * b));
            File raw = File.createTempFile("preview", ".y4m");
            File mp4 = new File(raw.getPath() + ".mp4");
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(raw))) {
                out.write(("YUV4MPEG2 W" + w + " H" + h + " F25:1 Ip A1:1 C420jpeg\n").getBytes(StandardCharsets.US_ASCII));
                for (int i = 0; i < 50; i++) {
                    out.write("FRAME\n".getBytes(StandardCharsets.US_ASCII));
                    out.write(frame);
                }
            }
            int result = NativeMediaEditor.compressVideoSyn(raw.getPath(), mp4.getPath(), w, h);
            raw.delete();
            if (result != 0) {
                throw new IOException("preview not encoded: " + result);
            }
            preview = Files.readAllBytes(mp4.toPath());
            mp4.delete();
        }
        return preview;
    }

    private static void send(HttpExchange exchange, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(bytes);
        }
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

    private void reply(HttpExchange exchange, int code, String text) throws IOException {
        exchange.getRequestBody().readAllBytes();
        if (down && !exchange.getRequestURI().getPath().startsWith("/subscribe/")) {
            code = 503;
            text = "{\"m\":\"down\"}";
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

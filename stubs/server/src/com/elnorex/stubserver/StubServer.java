// Stands in for the app's backend server and, reached as an HTTP proxy, for the two outside sites the app names:
// the missing-person site (www.zgszrkdak.cn) and the map geocoder (api.map.baidu.com). Every other outside host gets 403.
package com.elnorex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

public class StubServer {
    public static final int PORT = 18765;
    static final String SITE = "www.zgszrkdak.cn", GEO = "api.map.baidu.com";
    private static StubServer instance;

    /** The API state: settings (config) and orders are public for tests. */
    public final Api api;
    final HttpServer http;
    final JsonObject persons, cities;
    final byte[] png;
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private StubServer() throws IOException {
        api = new Api();
        persons = Api.readJson("missing_persons.json");
        cities = Api.readJson("cities.json").getAsJsonObject("cities");
        png = Files.readAllBytes(Paths.get(Api.DATA + "person.png"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        // started from a daemon thread, so the server's dispatcher thread is a daemon too and never keeps a JVM alive
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts the server once (127.0.0.1:18765) and returns the running instance. */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return instance;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub server on http://127.0.0.1:" + PORT + "/");
        Thread.currentThread().join();
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            serve(ex);
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    void serve(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = uri.getPath() == null ? "/" : uri.getPath();
        if (SITE.equals(host)) {
            site(ex, path);
        } else if (GEO.equals(host) && path.equals("/geocoder")) {
            // Only names in the city table are found here, as given or without a trailing 市, and
            // each gets one fixed point at city level; the real geocoder also places street
            // addresses.
            JsonObject city = cities.getAsJsonObject(city(query(uri, "address")));
            JsonObject reply = new JsonObject();
            reply.addProperty("status", city == null ? "INVALID_PARAMETERS" : "OK");
            if (city != null) {
                JsonObject location = new JsonObject(), result = new JsonObject();
                location.addProperty("lng", city.get("lng").getAsDouble());
                location.addProperty("lat", city.get("lat").getAsDouble());
                result.add("location", location);
                result.addProperty("precise", 1);
                result.addProperty("level", "城市");
                reply.add("result", result);
            }
            send(ex, 200, "application/json", gson.toJson(reply));
        } else if (!"127.0.0.1".equals(host) && !"localhost".equals(host)) {
            send(ex, 403, "text/plain", "forbidden");
        } else if (path.equals("/hotspot.html")) {
            send(ex, 200, "text/html", "<html><head><meta charset=\"utf-8\"><title>热点</title></head><body><h1>今日热点</h1>"
                    + "<p><a href=\"/hotspot2.html\">防走失小贴士</a></p></body></html>");
        } else if (path.equals("/hotspot2.html")) {
            send(ex, 200, "text/html", "<html><head><meta charset=\"utf-8\"><title>防走失小贴士</title></head><body>"
                    + "<h1>防走失小贴士</h1><p>外出时与家人共享位置，约好走散后的碰面地点。</p></body></html>");
        } else {
            JsonElement in = body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            send(ex, 200, "application/json", gson.toJson(api.call(path.substring(1), in.getAsJsonObject())));
        }
    }

    /** The missing-person site: list page at /, a detail page per person, and the photo. */
    void site(HttpExchange ex, String path) throws IOException {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>寻亲启示</title></head><body>");
        if (path.equals("/")) {
            html.append("<div class=\"layui-row layui-col-space15\"><div class=\"layui-col-xs6\">");
            for (JsonElement e : persons.getAsJsonArray("persons")) {
                JsonObject p = e.getAsJsonObject();
                html.append("<a class=\"layui-col-xs6 item\" href=\"xunqin/").append(p.get("id").getAsString()).append(".html\">")
                        .append(p.get("name").getAsString()).append("</a>");
            }
            send(ex, 200, "text/html", html.append("</div></div></body></html>").toString());
            return;
        }
        for (JsonElement e : persons.getAsJsonArray("persons")) {
            JsonObject p = e.getAsJsonObject();
            // Every person's image path gets the same PNG here, where the real site serves each
            // person's own photo.
            if (path.equals("/" + p.get("image").getAsString())) {
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, png.length);
                ex.getResponseBody().write(png);
                return;
            }
            if (path.equals("/xunqin/" + p.get("id").getAsString() + ".html")) {
                html.append("<div class=\"layui-row layui-col-space30\"><div class=\"layui-col-xs3 left\">")
                        .append("<div class=\"changePhoto\"><img src=\"http://").append(SITE).append("/").append(p.get("image").getAsString()).append("\"></div>")
                        .append("<div class=\"contact\">联系我们： ").append(p.get("phone").getAsString()).append("</div></div>")
                        .append("<div class=\"layui-col-xs9 right\"><span>").append(p.get("name").getAsString()).append("</span><table>")
                        .append("<tr><td>性别：").append(p.get("sex").getAsString()).append("</td><td>年龄：").append(p.get("age").getAsString()).append("岁</td></tr>")
                        .append("<tr><td>籍贯：").append(p.get("nativePlace").getAsString()).append("</td><td>失踪时间：").append(p.get("missingTime").getAsString()).append("</td></tr>")
                        .append("<tr><td>失踪地点：").append(p.get("missingPlace").getAsString()).append("</td></tr></table></div></div>");
                send(ex, 200, "text/html", html.append("</body></html>").toString());
                return;
            }
        }
        send(ex, 404, "text/plain", "not found");
    }

    /** A query parameter, percent-decoded as UTF-8. */
    static String query(URI uri, String key) {
        for (String pair : String.valueOf(uri.getRawQuery()).split("&"))
            if (pair.startsWith(key + "=")) return URLDecoder.decode(pair.substring(key.length() + 1), StandardCharsets.UTF_8);
        return "";
    }

    /** The city table's key for an address: as it is, or without the 市 suffix. */
    String city(String address) {
        return cities.has(address) ? address : address.endsWith("市") ? address.substring(0, address.length() - 1) : address;
    }

    static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

/*
 * Stand-in for the cloud asset library server (the real one cannot be had): a small HTTP server on
 * this machine, plain JDK (com.sun.net.httpserver), holding in memory only what is uploaded to it.
 * Tests call start(port) / stop(); by hand: java stubs/cloud-server/com/lorveno/ledbeadstudio/standin/CloudAssetServer.java [port]
 * and point the app's cloud base URL setting at http://127.0.0.1:<port>/.
 *
 *   POST /assets                 a saved project's .json; 409 "... already exists" for a stored id
 *   PUT  /assets/{id}/pixels     its .bin bytes (uint16_le_ordinal); the asset is listed from then on
 *   GET  /assets?sort=latest|recommended&size=N&q=text
 *                                JSON array, newest savedAt or most downloaded first, the larger side
 *                                equal to N, the name containing text
 *   GET  /assets/{id}            metadata JSON (the uploaded fields + downloadCount, thumbnailUrl)
 *   GET  /assets/{id}/pixels     the bytes; counts a download
 *   GET  /assets/{id}/thumbnail  PNG, one pixel per bead (a colour per ordinal, empty cells white)
 */
package com.lorveno.ledbeadstudio.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public final class CloudAssetServer {

    /** A stored ordinal at or above the app's colour count (MardColorCode) is an empty cell. */
    private static final int EMPTY_ORDINAL = 291;
    /** One field of a flat JSON object: name and raw value (a string with its quotes, or a literal). */
    private static final Pattern FIELD =
            Pattern.compile("\"(\\w+)\"\\s*:\\s*(\"(?:[^\"\\\\]|\\\\.)*\"|[^,}\\s]+)");

    private final HttpServer server;
    /** Raw JSON values of each asset's fields, by id. */
    private final Map<String, Map<String, String>> metas = new HashMap<>();
    private final Map<String, byte[]> pixels = new HashMap<>();

    private CloudAssetServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/assets", this::handle);
        server.start();
    }

    /** Port 0 picks a free port; see port(). */
    public static CloudAssetServer start(int port) throws IOException {
        return new CloudAssetServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        CloudAssetServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Cloud asset library stand-in at http://127.0.0.1:" + s.port() + "/");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().split("/");
        String method = ex.getRequestMethod();
        byte[] body = ex.getRequestBody().readAllBytes();
        String id = path.length > 2 ? path[2] : null;
        String part = path.length > 3 ? path[3] : "";
        if (id == null && method.equals("GET")) {
            send(ex, 200, list(query(ex.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8));
        } else if (id == null && method.equals("POST")) {
            Map<String, String> meta = new LinkedHashMap<>();
            Matcher m = FIELD.matcher(new String(body, StandardCharsets.UTF_8));
            while (m.find()) {
                meta.put(m.group(1), m.group(2));
            }
            String newId = text(meta.get("id"));
            if (pixels.containsKey(newId)) {
                send(ex, 409, ("asset " + newId + " already exists").getBytes(StandardCharsets.UTF_8));
                return;
            }
            meta.put("downloadCount", "0");
            meta.put("thumbnailUrl", "\"assets/" + newId + "/thumbnail\"");
            metas.put(newId, meta);
            send(ex, 201, json(meta).getBytes(StandardCharsets.UTF_8));
        } else if (part.equals("pixels") && method.equals("PUT") && metas.containsKey(id)) {
            pixels.put(id, body);
            send(ex, 200, new byte[0]);
        } else if (!pixels.containsKey(id) || !method.equals("GET")) {
            send(ex, 404, ("no asset " + id).getBytes(StandardCharsets.UTF_8));
        } else if (part.isEmpty()) {
            send(ex, 200, json(metas.get(id)).getBytes(StandardCharsets.UTF_8));
        } else if (part.equals("pixels")) {
            Map<String, String> meta = metas.get(id);
            meta.put("downloadCount", String.valueOf(Long.parseLong(meta.get("downloadCount")) + 1));
            send(ex, 200, pixels.get(id));
        } else {
            send(ex, 200, thumbnail(metas.get(id), pixels.get(id)));
        }
    }

    private String list(Map<String, String> query) {
        String size = query.get("size");
        String name = query.getOrDefault("q", "").toLowerCase();
        String order = "recommended".equals(query.get("sort")) ? "downloadCount" : "savedAt";
        List<Map<String, String>> items = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> e : metas.entrySet()) {
            Map<String, String> meta = e.getValue();
            int side = Math.max(Integer.parseInt(meta.get("width")), Integer.parseInt(meta.get("height")));
            if (pixels.containsKey(e.getKey())
                    && (size == null || side == Integer.parseInt(size))
                    && text(meta.get("name")).toLowerCase().contains(name)) {
                items.add(meta);
            }
        }
        items.sort(Comparator.comparingLong((Map<String, String> m) -> Long.parseLong(m.get(order))).reversed());
        return items.stream().map(CloudAssetServer::json).collect(Collectors.joining(",", "[", "]"));
    }

    private static byte[] thumbnail(Map<String, String> meta, byte[] bytes) throws IOException {
        int w = Integer.parseInt(meta.get("width"));
        int h = Integer.parseInt(meta.get("height"));
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < w * h && 2 * i + 1 < bytes.length; i++) {
            int ordinal = (bytes[2 * i] & 0xFF) | (bytes[2 * i + 1] & 0xFF) << 8;
            image.setRGB(i % w, i / w,
                    ordinal >= EMPTY_ORDINAL ? 0xFFFFFF : Color.HSBtoRGB(ordinal * 0.618f, 0.6f, 0.9f));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    /** The text of a raw JSON string value (escapes kept), or "" when absent. */
    private static String text(String raw) {
        return raw == null ? "" : raw.replaceAll("^\"|\"$", "");
    }

    private static String json(Map<String, String> fields) {
        return fields.entrySet().stream()
                .map(e -> "\"" + e.getKey() + "\":" + e.getValue())
                .collect(Collectors.joining(",", "{", "}"));
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}

/*
 * Stand-in for the app's content server (column list, column pages, article detail json, article
 * pages, images, search) and for its upload endpoints (crash log / verify code, user center).
 * None of the real servers can be reached and no address of theirs is in the app; the app reads
 * its server address from the manifest meta-data SERVER_BASE_URL (app.urls.ApiUrls), which points
 * here (http://127.0.0.1:18080/). It serves the data files under stubs/server/data/ in the json
 * shape app.data.feed.FeedParser and app.search.SearchParser read, and keeps what is uploaded in
 * memory. Plain JDK (com.sun.net.httpserver), json through fastjson.
 *
 * Endpoints (base = http://<host>:<port>/):
 *   GET  api/columns                       column list
 *   GET  api/columns/<columnId>/pages/<n>  column page n: page 0 has the groups, every page a
 *                                          slice of the loose items (pages.json pageSize)
 *   GET  api/columns/<columnId>/list/<n>   the same column's loose items only, page n
 *   GET  api/articles/<id>                 article detail json, with its html body in "content"
 *   GET  api/search?q=&page=&size=         search over titles, summaries and bodies, page n
 *                                          (0 = first) of size results:
 *                                          {"code":0,"last":bool,"content":[article...]}
 *   POST api/verify, api/usercenter        recorded (see uploads()), answer {"code":0}
 *   GET  api/uploads                       what was recorded, as json
 *   GET  images/<name>[_m|_w<width>].png   a generated PNG of the listed image at that width
 *   GET  web/<id>.html                     the article as a web page (share / HREF links)
 *   GET  media/<file>.mp4                  the video an article names, generated (MediaFiles);
 *                                          answers a Range request with 206
 *   GET  media/<file>.m3u8, <file>_<n>.ts  a live stream an article names: its HLS playlist
 *                                          (growing with time) and MPEG-TS segments (MediaFiles)
 * The json answers carry Last-Modified (the data files' time) and answer 304 to a request whose
 * If-Modified-Since is not older.
 *
 * Start alone: java -cp <classes + fastjson> server.ContentServer [port]
 * From tests / the start command: ContentServer.start(18080) ... ContentServer.stop().
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentServer {

    /** The port the app's manifest (SERVER_BASE_URL) points at. */
    public static final int DEFAULT_PORT = 18080;

    private static final Pattern PAGE = Pattern.compile("/api/columns/([^/]+)/(pages|list)/(-?\\d+)");
    private static final Pattern ARTICLE = Pattern.compile("/api/articles/([A-Za-z0-9_-]+)");
    private static final Pattern IMAGE = Pattern.compile("/images/([A-Za-z0-9-]+?)(?:_m|_w(\\d+))?\\.png");
    private static final Pattern WEB = Pattern.compile("/web/([A-Za-z0-9_-]+)\\.html");
    private static final Pattern MEDIA = Pattern.compile("/media/([A-Za-z0-9_-]+\\.(?:mp4|m3u8))");
    private static final Pattern SEGMENT = Pattern.compile("/media/([A-Za-z0-9_-]+)_(\\d+)\\.ts");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private static HttpServer server;
    private static ExecutorService executor;
    private static ContentData data;
    private static final List<Upload> uploads = Collections.synchronizedList(new ArrayList<>());

    /** One request received by an upload endpoint. */
    public static class Upload {
        public final String path;
        public final String contentType;
        /** The raw body as UTF-8 text. */
        public final String body;
        /** The form fields of a urlencoded body (empty for other bodies). */
        public final Map<String, String> params;
        public final long receivedAt;

        Upload(String path, String contentType, String body, Map<String, String> params) {
            this.path = path;
            this.contentType = contentType;
            this.body = body;
            this.params = params;
            this.receivedAt = System.currentTimeMillis();
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("content server on http://127.0.0.1:" + getPort() + "/ (data: " + data.describe() + ")");
        // The server's threads are daemons, so main waits here until the process is stopped.
        Thread.currentThread().join();
    }

    /**
     * Starts the server on 127.0.0.1:port (0 picks a free port, see getPort). A server already
     * running on that port is kept; one on another port is stopped first.
     */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            if (port == 0 || server.getAddress().getPort() == port) {
                return;
            }
            stop();
        }
        data = ContentData.locate();
        HttpServer created = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread thread = new Thread(r, "content-server");
            thread.setDaemon(true);
            return thread;
        });
        created.setExecutor(executor);
        created.createContext("/", ContentServer::handle);
        // the ad server stand-in answers under /ad/ on the same address
        AdServer.register(created);
        created.start();
        server = created;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** The port in use, or -1 when stopped. */
    public static synchronized int getPort() {
        return server != null ? server.getAddress().getPort() : -1;
    }

    /** The address the app must be given, e.g. "http://127.0.0.1:18080/". */
    public static String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** A copy of everything the upload endpoints received, oldest first. */
    public static List<Upload> uploads() {
        synchronized (uploads) {
            return new ArrayList<>(uploads);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            route(exchange);
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8",
                    error(500, String.valueOf(e)).getBytes(StandardCharsets.UTF_8), -1);
        } finally {
            exchange.close();
        }
    }

    private static void route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String base = baseOf(exchange);
        Matcher m;

        if ("POST".equals(method)) {
            if ("/api/verify".equals(path) || "/api/usercenter".equals(path)) {
                record(exchange, path);
                sendJson(exchange, okEnvelope(), -1);
            } else {
                sendJson(exchange, 404, error(404, "no such endpoint"));
            }
            return;
        }
        if (!"GET".equals(method)) {
            sendJson(exchange, 405, error(405, "method not allowed"));
            return;
        }

        if ("/api/columns".equals(path)) {
            JSONObject body = okEnvelope();
            body.put("data", data.columns());
            sendJson(exchange, body, data.lastModified("columns.json"));
        } else if ((m = PAGE.matcher(path)).matches()) {
            int page = Integer.parseInt(m.group(3));
            JSONObject page0 = page >= 0 ? data.columnPage(m.group(1), page, "pages".equals(m.group(2)), base) : null;
            if (page0 == null) {
                sendJson(exchange, 404, error(404, "no such column page"));
                return;
            }
            JSONObject body = okEnvelope();
            body.put("data", page0);
            sendJson(exchange, body, data.lastModified("pages.json", "articles.json"));
        } else if ((m = ARTICLE.matcher(path)).matches()) {
            JSONObject article = data.article(m.group(1), true, base);
            if (article == null) {
                sendJson(exchange, 404, error(404, "no such article"));
                return;
            }
            JSONObject body = okEnvelope();
            body.put("data", article);
            sendJson(exchange, body, data.lastModified("articles.json", "html/" + m.group(1) + ".html"));
        } else if ("/api/search".equals(path)) {
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            int page = parseInt(query.get("page"), 0);
            int size = parseInt(query.get("size"), 20);
            // the app sends page numbers (SearchColumnView's 0, 1, 2...), so page n starts at n * size
            sendJson(exchange, data.search(query.get("q"), page * size, size, base), -1);
        } else if ("/api/uploads".equals(path)) {
            JSONArray list = new JSONArray();
            for (Upload upload : uploads()) {
                JSONObject item = new JSONObject(true);
                item.put("path", upload.path);
                item.put("contentType", upload.contentType);
                item.put("params", upload.params);
                item.put("body", upload.body);
                item.put("receivedAt", upload.receivedAt);
                list.add(item);
            }
            JSONObject body = okEnvelope();
            body.put("data", list);
            sendJson(exchange, body, -1);
        } else if ((m = IMAGE.matcher(path)).matches()) {
            int width = m.group(2) != null ? parseInt(m.group(2), 0) : 0;
            byte[] png = data.image(m.group(1), width);
            if (png == null) {
                send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8), -1);
                return;
            }
            long modified = data.lastModified("images.json");
            if (notModified(exchange, modified)) {
                send(exchange, 304, null, null, modified);
                return;
            }
            send(exchange, 200, "image/png", png, modified);
        } else if ((m = WEB.matcher(path)).matches()) {
            String html = data.webPage(m.group(1), base);
            if (html == null) {
                send(exchange, 404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8), -1);
                return;
            }
            send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8), -1);
        } else if ((m = MEDIA.matcher(path)).matches()) {
            JSONObject video = data.videoOf(m.group(1));
            if (video == null) {
                send(exchange, 404, "text/plain", "no such video".getBytes(StandardCharsets.UTF_8), -1);
            } else if (m.group(1).endsWith(".m3u8")) {
                String name = m.group(1).substring(0, m.group(1).length() - ".m3u8".length());
                send(exchange, 200, "application/vnd.apple.mpegurl",
                        MediaFiles.livePlaylist(name).getBytes(StandardCharsets.UTF_8), -1);
            } else {
                sendRange(exchange, "video/mp4", MediaFiles.mp4For(video));
            }
        } else if ((m = SEGMENT.matcher(path)).matches() && data.videoOf(m.group(1) + ".m3u8") != null) {
            send(exchange, 200, "video/mp2t", MediaFiles.liveSegment(Long.parseLong(m.group(2))), -1);
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), -1);
        }
    }

    // The address the client used, so the urls in the json lead back here whatever the port.
    static String baseOf(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
        }
        return "http://" + host + "/";
    }

    private static void record(HttpExchange exchange, String path) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Map<String, String> params = contentType != null && contentType.startsWith("application/x-www-form-urlencoded")
                ? parseForm(body) : new LinkedHashMap<>();
        uploads.add(new Upload(path, contentType, body, params));
    }

    private static JSONObject okEnvelope() {
        JSONObject body = new JSONObject(true);
        body.put("code", 0);
        body.put("message", "ok");
        return body;
    }

    private static String error(int code, String message) {
        JSONObject body = new JSONObject(true);
        body.put("code", code);
        body.put("message", message);
        return body.toJSONString();
    }

    static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8), -1);
    }

    // 200 with the json, or 304 without a body when the client's copy is as new as the data.
    private static void sendJson(HttpExchange exchange, JSONObject json, long modified) throws IOException {
        if (modified > 0 && notModified(exchange, modified)) {
            send(exchange, 304, null, null, modified);
            return;
        }
        send(exchange, 200, "application/json; charset=utf-8",
                JSON.toJSONString(json).getBytes(StandardCharsets.UTF_8), modified);
    }

    private static boolean notModified(HttpExchange exchange, long modified) {
        String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
        if (since == null || modified <= 0) {
            return false;
        }
        try {
            long sinceMillis = ZonedDateTime.parse(since.trim(), DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli();
            // HTTP dates have whole seconds.
            return modified / 1000 <= sinceMillis / 1000;
        } catch (Exception e) {
            return false;
        }
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body, long modified) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        if (modified > 0) {
            exchange.getResponseHeaders().set("Last-Modified",
                    DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(modified).atZone(ZoneOffset.UTC)));
        }
        if (body == null || body.length == 0) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // The whole body, or with "Range: bytes=a-[b]" that part of it (206).
    private static void sendRange(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range != null ? RANGE.matcher(range.trim()) : null;
        if (m == null || !m.matches()) {
            send(exchange, 200, contentType, body, -1);
            return;
        }
        long start = Long.parseLong(m.group(1));
        long end = m.group(2).isEmpty() ? body.length - 1 : Math.min(Long.parseLong(m.group(2)), body.length - 1);
        if (start >= body.length || start > end) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
            send(exchange, 416, null, null, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
        byte[] part = new byte[(int) (end - start + 1)];
        System.arraycopy(body, (int) start, part, 0, part.length);
        send(exchange, 206, contentType, part, -1);
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static int parseInt(String text, int fallback) {
        try {
            return text != null ? Integer.parseInt(text.trim()) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

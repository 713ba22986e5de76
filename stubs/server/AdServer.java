/*
 * Stand-in for the app's ad server (the "hfad" ad SDK under ad.core / app.ad): ad positions,
 * their pictures, and the statistics upload. No ad server can be reached and its address is not
 * in the app: the app reads it from the asset kv.json (protocol_tls + domain + ad_info / up_log),
 * which points here. Plain JDK (com.sun.net.httpserver), json through fastjson. The handlers are
 * added to the content server's HttpServer (ContentServer) by register(server).
 *
 * Protocol, as app.ad.net.RequestBuilder writes it and app.ad.net.AdParser reads it:
 *   POST ad/info    form {appId, payload}: payload is the register json (platform, osVersion,
 *                   appVersion, packageName, appSecret, channel, regdate, sha1) encrypted with the
 *                   app's secret (app.secure2.SecureStore). Answer
 *                   {"msg":{"code":0,"desc":"ok"},"payload":"<SecureStore(secret) of
 *                   {"<positionId>":{"displayType":n,"advertisingList":[{adPositionId,
 *                   advertisingId, materialId, materialUrl, advertisementUrl, materialType,
 *                   materialWidth, materialHeight, advertisingOpenTime, advertisingCloseTime
 *                   (epoch ms), materialSize, materialDuration, extra}]}}>"}.
 *   POST ad/uplog   form {appId, payload}: payload is one ad's statistics (adPositionId,
 *                   advertisingId, materialId, uuid, adShows, adImpressions, adClicks, device
 *                   fields), encrypted the same way. Answer {"msg":{"code":0,"desc":"ok"},
 *                   "uuid":"<the uuid it carried>"}; the app then deletes that stats file.
 *   GET  ad/res/<name>.png   an ad picture of ads.json "images", drawn here.
 *   GET  ad/records          what ad/info and ad/uplog received (decrypted), as json.
 * Codes other than 0: 1001 appId missing or unknown, 1002 payload missing or not readable
 * with the app's secret. Such answers carry no payload / uuid, so the app shows no ad and
 * keeps its stats file.
 *
 * The payload cipher is the app's own app.secure2.SecureStore, called with the secret of
 * ads.json "apps" (the value the manifest meta-data CD_SECRET gives the app); the server keeps
 * no cipher of its own, so both ends use one encoding by construction.
 *
 * Data: ads.json, found as the system property ad.server.data (a file), else
 * stubs/server/ads/ads.json under the working directory, else server/ads/ads.json on the class
 * path.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DeflaterOutputStream;

import app.secure2.HexAesCipher;
import app.secure2.SecureStore;

public class AdServer implements HttpHandler {

    /** Path prefix of every ad endpoint (kv.json "ad_info" and "up_log" start with it). */
    public static final String CONTEXT = "/ad/";
    /** kv.json values for this stand-in, appended to protocol_tls + domain by the app. */
    public static final String AD_INFO_PATH = "ad/info";
    public static final String UP_LOG_PATH = "ad/uplog";

    public static final int CODE_OK = 0;
    public static final int CODE_BAD_APP = 1001;
    public static final int CODE_BAD_PAYLOAD = 1002;

    private static final Pattern IMAGE = Pattern.compile("/ad/res/([A-Za-z0-9_-]+)\\.png");
    private static final long HOUR = 60L * 60L * 1000L;

    private static final List<Record> records = Collections.synchronizedList(new ArrayList<>());

    /** One request received by ad/info or ad/uplog, with its payload as the server read it. */
    public static class Record {
        /** "ad/info" or "ad/uplog". */
        public final String path;
        public final String appId;
        /** The decrypted payload json, or null when it could not be read. */
        public final JSONObject payload;
        /** The code the server answered. */
        public final int code;
        public final long receivedAt;

        Record(String path, String appId, JSONObject payload, int code) {
            this.path = path;
            this.appId = appId;
            this.payload = payload;
            this.code = code;
            this.receivedAt = System.currentTimeMillis();
        }
    }

    /**
     * Adds the ad endpoints to a running or not yet started server (e.g. the content server's):
     * one context, CONTEXT, which the server prefers over "/" for paths under it.
     */
    public static void register(HttpServer server) {
        server.createContext(CONTEXT, new AdServer());
    }

    /** A copy of what ad/info and ad/uplog received, oldest first. */
    public static List<Record> records() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    /**
     * The text of the app's asset kv.json for a server at base (e.g. "http://127.0.0.1:18080/"):
     * {"k":key,"v":<app.secure2.HexAesCipher(key) of {"protocol_tls","domain","ad_info",
     * "up_log"}>}, the form app.ad.net.AdParser.readAssetTable reads. key must be 16, 24 or 32
     * characters (an AES key).
     */
    public static String kvJson(String base, String key) {
        int scheme = base.indexOf("://");
        JSONObject config = new JSONObject(true);
        config.put("protocol_tls", base.substring(0, scheme + 3));
        config.put("domain", base.substring(scheme + 3));
        config.put("ad_info", AD_INFO_PATH);
        config.put("up_log", UP_LOG_PATH);
        JSONObject kv = new JSONObject(true);
        kv.put("k", key);
        kv.put("v", new HexAesCipher(key).encrypt(config.toJSONString()));
        return kv.toJSONString();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            route(exchange);
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(exchange, 500, envelope(500, String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = ContentServer.baseOf(exchange);
        Matcher m;
        if (("/" + AD_INFO_PATH).equals(path)) {
            adInfo(exchange, base);
        } else if (("/" + UP_LOG_PATH).equals(path)) {
            upLog(exchange);
        } else if ((m = IMAGE.matcher(path)).matches()) {
            byte[] png = image(m.group(1));
            if (png == null) {
                ContentServer.send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8), -1);
                return;
            }
            ContentServer.send(exchange, 200, "image/png", png, -1);
        } else if ("/ad/records".equals(path)) {
            JSONArray list = new JSONArray();
            for (Record record : records()) {
                JSONObject item = new JSONObject(true);
                item.put("path", record.path);
                item.put("appId", record.appId);
                item.put("code", record.code);
                item.put("payload", record.payload);
                item.put("receivedAt", record.receivedAt);
                list.add(item);
            }
            JSONObject body = envelope(CODE_OK, "ok");
            body.put("data", list);
            sendJson(exchange, 200, body);
        } else {
            sendJson(exchange, 404, envelope(404, "not found"));
        }
    }

    // ad/info: checks the app, reads its register payload, answers every position's group.
    private void adInfo(HttpExchange exchange, String base) throws IOException {
        Map<String, String> form = readForm(exchange);
        String appId = form.get("appId");
        JSONObject data = load();
        String secret = secretOf(data, appId);
        if (secret == null) {
            records.add(new Record(AD_INFO_PATH, appId, null, CODE_BAD_APP));
            sendJson(exchange, 200, envelope(CODE_BAD_APP, appId == null ? "appId missing" : "unknown appId"));
            return;
        }
        SecureStore store = new SecureStore(secret);
        JSONObject register = decrypt(store, form.get("payload"));
        if (register == null) {
            records.add(new Record(AD_INFO_PATH, appId, null, CODE_BAD_PAYLOAD));
            sendJson(exchange, 200, envelope(CODE_BAD_PAYLOAD, "payload not readable"));
            return;
        }
        records.add(new Record(AD_INFO_PATH, appId, register, CODE_OK));

        long now = System.currentTimeMillis();
        JSONObject groups = new JSONObject(true);
        JSONObject positions = data.getJSONObject("positions");
        if (positions != null) {
            for (String positionId : positions.keySet()) {
                groups.put(positionId, group(data, positionId, positions.getJSONObject(positionId), base, now));
            }
        }
        JSONObject body = envelope(CODE_OK, "ok");
        body.put("payload", store.encrypt(groups.toJSONString()));
        sendJson(exchange, 200, body);
    }

    // ad/uplog: records one ad's statistics and hands its uuid back, so the app drops the file.
    private void upLog(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        String appId = form.get("appId");
        String secret = secretOf(load(), appId);
        if (secret == null) {
            records.add(new Record(UP_LOG_PATH, appId, null, CODE_BAD_APP));
            sendJson(exchange, 200, envelope(CODE_BAD_APP, appId == null ? "appId missing" : "unknown appId"));
            return;
        }
        JSONObject stats = decrypt(new SecureStore(secret), form.get("payload"));
        String uuid = stats != null ? stats.getString("uuid") : null;
        if (uuid == null || uuid.isEmpty()) {
            records.add(new Record(UP_LOG_PATH, appId, stats, CODE_BAD_PAYLOAD));
            sendJson(exchange, 200, envelope(CODE_BAD_PAYLOAD, "payload not readable"));
            return;
        }
        records.add(new Record(UP_LOG_PATH, appId, stats, CODE_OK));
        JSONObject body = envelope(CODE_OK, "ok");
        body.put("uuid", uuid);
        sendJson(exchange, 200, body);
    }

    // One position as AdParser.parseGroup reads it: times made absolute from the hours in the
    // data, the picture's url, size and byte count filled in, an object extra sent as text.
    private JSONObject group(JSONObject data, String positionId, JSONObject position, String base, long now)
            throws IOException {
        JSONObject group = new JSONObject(true);
        group.put("displayType", position.getIntValue("displayType"));
        JSONArray list = new JSONArray();
        JSONArray ads = position.getJSONArray("advertisingList");
        if (ads != null) {
            for (int i = 0; i < ads.size(); i++) {
                JSONObject ad = ads.getJSONObject(i);
                JSONObject out = new JSONObject(true);
                out.put("adPositionId", positionId);
                out.put("advertisingId", ad.getString("advertisingId"));
                out.put("materialId", ad.getString("materialId"));
                String imageName = ad.getString("image");
                JSONObject image = imageOf(data, imageName);
                out.put("materialUrl", base + "ad/res/" + imageName + ".png");
                out.put("advertisementUrl", fill(ad.getString("advertisementUrl"), base));
                out.put("materialType", ad.getString("materialType"));
                out.put("materialWidth", image != null ? image.getIntValue("width") : 0);
                out.put("materialHeight", image != null ? image.getIntValue("height") : 0);
                out.put("advertisingOpenTime", ad.containsKey("advertisingOpenTime")
                        ? ad.getLongValue("advertisingOpenTime") : now + ad.getLongValue("openHours") * HOUR);
                out.put("advertisingCloseTime", ad.containsKey("advertisingCloseTime")
                        ? ad.getLongValue("advertisingCloseTime") : now + ad.getLongValue("closeHours") * HOUR);
                byte[] png = image != null ? draw(image) : null;
                out.put("materialSize", png != null ? png.length : 0);
                out.put("materialDuration", ad.getIntValue("materialDuration"));
                Object extra = ad.get("extra");
                if (extra != null) {
                    String text = extra instanceof String ? (String) extra : JSON.toJSONString(extra);
                    out.put("extra", fill(text, base));
                }
                list.add(out);
            }
        }
        group.put("advertisingList", list);
        return group;
    }

    // The secret paired with appId in ads.json "apps", or null for a missing or unknown id.
    private static String secretOf(JSONObject data, String appId) {
        if (appId == null || appId.isEmpty()) {
            return null;
        }
        JSONArray apps = data.getJSONArray("apps");
        if (apps != null) {
            for (int i = 0; i < apps.size(); i++) {
                JSONObject app = apps.getJSONObject(i);
                if (appId.equals(app.getString("appId"))) {
                    return app.getString("appSecret");
                }
            }
        }
        return null;
    }

    // The payload as json, or null when it is missing or not readable with this secret.
    private static JSONObject decrypt(SecureStore store, String payload) {
        if (payload == null || payload.isEmpty()) {
            return null;
        }
        String text = store.decrypt(payload);
        if (text == null) {
            return null;
        }
        try {
            return JSON.parseObject(text, Feature.OrderedField);
        } catch (Exception e) {
            return null;
        }
    }

    // ---- pictures ----

    private byte[] image(String name) throws IOException {
        JSONObject image = imageOf(load(), name);
        return image != null ? draw(image) : null;
    }

    private static JSONObject imageOf(JSONObject data, String name) {
        JSONArray images = data.getJSONArray("images");
        if (images != null && name != null) {
            for (int i = 0; i < images.size(); i++) {
                JSONObject image = images.getJSONObject(i);
                if (name.equals(image.getString("name"))) {
                    return image;
                }
            }
        }
        return null;
    }

    private static byte[] draw(JSONObject image) throws IOException {
        String color = image.getString("color");
        int rgb = color != null && color.startsWith("#") ? Integer.parseInt(color.substring(1), 16) : 0x808080;
        return png(Math.max(1, image.getIntValue("width")), Math.max(1, image.getIntValue("height")), rgb);
    }

    // An RGB PNG of the colour with a white frame a twentieth of the short side wide, so an ad
    // is told apart from the content pictures at a glance.
    static byte[] png(int width, int height, int rgb) throws IOException {
        int frame = Math.max(1, Math.min(width, height) / 20);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + width * 3];
            for (int y = 0; y < height; y++) {
                row[0] = 0; // filter: none
                for (int x = 0; x < width; x++) {
                    boolean edge = x < frame || y < frame || x >= width - frame || y >= height - frame;
                    int c = edge ? 0xFFFFFF : rgb;
                    row[1 + x * 3] = (byte) (c >> 16);
                    row[2 + x * 3] = (byte) (c >> 8);
                    row[3 + x * 3] = (byte) c;
                }
                deflate.write(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] header = new byte[13];
        ContentData.putInt(header, 0, width);
        ContentData.putInt(header, 4, height);
        header[8] = 8; // bit depth
        header[9] = 2; // colour type: RGB
        ContentData.chunk(out, "IHDR", header);
        ContentData.chunk(out, "IDAT", raw.toByteArray());
        ContentData.chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    // ---- data and http ----

    // Read on every request, so an edited ads.json is served without a restart.
    private static JSONObject load() throws IOException {
        byte[] bytes = null;
        String property = System.getProperty("ad.server.data");
        File file = property != null ? new File(property)
                : new File(System.getProperty("user.dir"), "stubs/server/ads/ads.json");
        if (file.isFile()) {
            bytes = Files.readAllBytes(file.toPath());
        } else {
            URL url = AdServer.class.getClassLoader().getResource("server/ads/ads.json");
            if (url != null) {
                try (InputStream in = url.openStream()) {
                    bytes = ContentServer.readAll(in);
                }
            }
        }
        if (bytes == null) {
            throw new IOException("missing ad data ads.json");
        }
        return JSON.parseObject(new String(bytes, StandardCharsets.UTF_8), Feature.OrderedField);
    }

    private static String fill(String text, String base) {
        return text != null ? text.replace("{base}", base) : null;
    }

    // The urlencoded form of a POST body, or the query of a GET (a request without fields).
    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        String text = "POST".equals(exchange.getRequestMethod())
                ? new String(ContentServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery();
        return ContentServer.parseForm(text);
    }

    // {"msg":{"code":..,"desc":..}}, the status every ad answer carries.
    private static JSONObject envelope(int code, String desc) {
        JSONObject msg = new JSONObject(true);
        msg.put("code", code);
        msg.put("desc", desc);
        JSONObject body = new JSONObject(true);
        body.put("msg", msg);
        return body;
    }

    private static void sendJson(HttpExchange exchange, int status, JSONObject json) throws IOException {
        ContentServer.sendJson(exchange, status, JSON.toJSONString(json));
    }
}

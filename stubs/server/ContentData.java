/*
 * Data side of the content server stand-in (see ContentServer): reads the data files under
 * stubs/server/data/ and turns them into the json the app's parsers read. Part of the stand-in for
 * the app's content server; not app code.
 *
 * Files: columns.json (the column list as served), pages.json (per column id: groups of article
 * ids with their blockType/classify, and the loose item ids; pageSize), articles.json (article
 * fields; "thumbnails" name an image of images.json, "video" names a media file), html/<id>.html
 * (article bodies), images.json (name, ratio, colour of the images it generates).
 * "{base}" in any text is replaced by the address the client used.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

class ContentData {

    /** Width of an image asked for without a width ("_m" or no suffix). */
    private static final int DEFAULT_IMAGE_WIDTH = 320;
    private static final int MAX_IMAGE_WIDTH = 1280;

    /** Directory of the data files, or null when they are read from the class path. */
    private final File dir;

    private ContentData(File dir) {
        this.dir = dir;
    }

    /**
     * The data directory: the system property content.server.data, else stubs/server/data under
     * the working directory, else server/data/ on the class path.
     */
    static ContentData locate() {
        String property = System.getProperty("content.server.data");
        if (property != null && new File(property, "columns.json").isFile()) {
            return new ContentData(new File(property));
        }
        File local = new File(System.getProperty("user.dir"), "stubs/server/data");
        if (new File(local, "columns.json").isFile()) {
            return new ContentData(local);
        }
        return new ContentData(null);
    }

    String describe() {
        return dir != null ? dir.getAbsolutePath() : "class path server/data/";
    }

    // ---- files ----

    private byte[] read(String name) throws IOException {
        if (dir != null) {
            File file = new File(dir, name);
            return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        }
        URL url = ContentData.class.getClassLoader().getResource("server/data/" + name);
        if (url == null) {
            return null;
        }
        try (InputStream in = url.openStream()) {
            return ContentServer.readAll(in);
        }
    }

    private String readText(String name) throws IOException {
        byte[] bytes = read(name);
        return bytes != null ? new String(bytes, StandardCharsets.UTF_8) : null;
    }

    private Object readJson(String name) throws IOException {
        String text = readText(name);
        if (text == null) {
            throw new IOException("missing data file " + name);
        }
        // Keeps the key order of the files.
        return JSON.parse(text, Feature.OrderedField);
    }

    /** The newest modification time of the named files, 0 when none is known. */
    long lastModified(String... names) {
        long newest = 0;
        for (String name : names) {
            long time = 0;
            if (dir != null) {
                time = new File(dir, name).lastModified();
            } else {
                URL url = ContentData.class.getClassLoader().getResource("server/data/" + name);
                if (url != null) {
                    try {
                        URLConnection connection = url.openConnection();
                        time = connection.getLastModified();
                    } catch (IOException e) {
                        time = 0;
                    }
                }
            }
            newest = Math.max(newest, time);
        }
        return newest;
    }

    // ---- columns and pages ----

    JSONArray columns() throws IOException {
        return (JSONArray) readJson("columns.json");
    }

    /**
     * Page page of a column, or null for an unknown column. withGroups: page 0 carries the
     * column's groups (the "pages" endpoint); the "list" endpoint gives loose items only.
     */
    JSONObject columnPage(String columnId, int page, boolean withGroups, String base) throws IOException {
        JSONObject pages = (JSONObject) readJson("pages.json");
        JSONObject column = pages.getJSONObject("columns").getJSONObject(columnId);
        if (column == null) {
            return null;
        }
        int pageSize = Math.max(1, pages.getIntValue("pageSize"));
        JSONObject articles = articlesById();

        JSONArray groups = new JSONArray();
        if (withGroups && page == 0 && column.getJSONArray("groups") != null) {
            for (Object value : column.getJSONArray("groups")) {
                JSONObject source = (JSONObject) value;
                JSONObject group = new JSONObject(true);
                group.put("blockType", source.getIntValue("blockType"));
                group.put("classify", source.getIntValue("classify"));
                group.put("articles", expand(source.getJSONArray("articles"), 0, Integer.MAX_VALUE, articles, base));
                groups.add(group);
            }
        }
        JSONArray ids = column.getJSONArray("items");
        JSONObject result = new JSONObject(true);
        result.put("groups", groups);
        result.put("items", expand(ids, page * pageSize, pageSize, articles, base));
        return result;
    }

    private JSONArray expand(JSONArray ids, int from, int count, JSONObject articles, String base) throws IOException {
        JSONArray list = new JSONArray();
        if (ids == null) {
            return list;
        }
        for (int i = from; i < ids.size() && i - from < count; i++) {
            JSONObject source = articles.getJSONObject(ids.getString(i));
            if (source != null) {
                list.add(toArticle(source, false, base));
            }
        }
        return list;
    }

    // ---- articles ----

    private JSONObject articlesById() throws IOException {
        JSONObject byId = new JSONObject(true);
        for (Object value : (JSONArray) readJson("articles.json")) {
            JSONObject article = (JSONObject) value;
            byId.put(article.getString("id"), article);
        }
        return byId;
    }

    /** One article with its html body, or null when there is no such article. */
    JSONObject article(String id, boolean withContent, String base) throws IOException {
        JSONObject source = articlesById().getJSONObject(id);
        return source != null ? toArticle(source, withContent, base) : null;
    }

    /**
     * An article as the app reads it: the file's fields with {base} filled in, plus jsonUrl,
     * shareUrl (also as link and url), the thumbnails' image urls, the video url and (detail
     * only) the html content.
     */
    private JSONObject toArticle(JSONObject source, boolean withContent, String base) throws IOException {
        String id = source.getString("id");
        JSONObject article = new JSONObject(true);
        for (Map.Entry<String, Object> entry : source.entrySet()) {
            String key = entry.getKey();
            if ("thumbnails".equals(key) || "video".equals(key)) {
                continue;
            }
            Object value = entry.getValue();
            article.put(key, value instanceof String ? fill((String) value, base) : value);
        }
        article.put("jsonUrl", base + "api/articles/" + id);
        if (!article.containsKey("shareUrl")) {
            article.put("shareUrl", base + "web/" + id + ".html");
        }
        // The share sheet reads the article's page as link (ShareUtil's share url) and as url
        // (the text of the system chooser).
        if (!article.containsKey("link")) {
            article.put("link", article.getString("shareUrl"));
        }
        if (!article.containsKey("url")) {
            article.put("url", article.getString("shareUrl"));
        }

        JSONArray thumbnails = new JSONArray();
        JSONArray sourceThumbs = source.getJSONArray("thumbnails");
        if (sourceThumbs != null) {
            for (Object value : sourceThumbs) {
                JSONObject thumb = (JSONObject) value;
                String image = thumb.getString("image");
                String ratio = thumb.getString("ratio");
                int[] size = size(ratio, DEFAULT_IMAGE_WIDTH);
                JSONObject item = new JSONObject(true);
                item.put("pictureId", image);
                item.put("ratio", ratio);
                item.put("url", base + "images/" + image + "_m.png");
                item.put("width", size[0]);
                item.put("height", size[1]);
                thumbnails.add(item);
            }
        }
        article.put("thumbnails", thumbnails);

        JSONObject sourceVideo = source.getJSONObject("video");
        if (sourceVideo != null) {
            JSONObject video = new JSONObject(true);
            video.put("url", base + "media/" + sourceVideo.getString("file"));
            video.put("orientation", sourceVideo.getString("orientation"));
            video.put("duration", sourceVideo.getIntValue("duration"));
            article.put("video", video);
        }

        if (withContent) {
            String html = readText("html/" + id + ".html");
            article.put("content", html != null ? fill(html, base) : "");
        }
        return article;
    }

    /** The article as a plain web page, or null when there is no such article. */
    String webPage(String id, String base) throws IOException {
        JSONObject article = article(id, true, base);
        if (article == null) {
            return null;
        }
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"/>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>"
                + "<title>" + escape(article.getString("title")) + "</title></head>\n<body>\n<h1>"
                + escape(article.getString("title")) + "</h1>\n" + article.getString("content")
                + "\n</body></html>\n";
    }

    // ---- search ----

    /**
     * Articles whose title, summary or body contains the keyword (case-insensitive), in file order,
     * from offset, at most size; last tells that no result follows this page. An empty keyword
     * finds nothing.
     */
    JSONObject search(String keyword, int offset, int size, String base) throws IOException {
        JSONArray found = new JSONArray();
        String needle = keyword != null ? keyword.trim().toLowerCase(Locale.ROOT) : "";
        if (!needle.isEmpty()) {
            for (Object value : (JSONArray) readJson("articles.json")) {
                JSONObject source = (JSONObject) value;
                String html = readText("html/" + source.getString("id") + ".html");
                String text = (source.getString("title") + "\n" + source.getString("summary") + "\n"
                        + (html != null ? html.replaceAll("<[^>]*>", "") : "")).toLowerCase(Locale.ROOT);
                if (text.contains(needle)) {
                    found.add(source);
                }
            }
        }
        int from = Math.max(0, offset);
        int count = Math.max(1, size);
        JSONArray content = new JSONArray();
        for (int i = from; i < found.size() && i - from < count; i++) {
            content.add(toArticle(found.getJSONObject(i), false, base));
        }
        JSONObject result = new JSONObject(true);
        result.put("code", 0);
        result.put("message", "ok");
        result.put("last", from + count >= found.size());
        result.put("content", content);
        return result;
    }

    // ---- media ----

    /** The "video" entry ({file, orientation, duration}) of the article naming file, or null. */
    JSONObject videoOf(String file) throws IOException {
        for (Object value : (JSONArray) readJson("articles.json")) {
            JSONObject video = ((JSONObject) value).getJSONObject("video");
            if (video != null && file.equals(video.getString("file"))) {
                return video;
            }
        }
        return null;
    }

    // ---- images ----

    /**
     * A PNG of the listed image at width (0 = default width), its height from the image's ratio;
     * null for a name images.json does not list.
     */
    byte[] image(String name, int width) throws IOException {
        for (Object value : (JSONArray) readJson("images.json")) {
            JSONObject image = (JSONObject) value;
            if (name.equals(image.getString("name"))) {
                int w = width > 0 ? Math.min(width, MAX_IMAGE_WIDTH) : DEFAULT_IMAGE_WIDTH;
                int[] size = size(image.getString("ratio"), w);
                return png(size[0], size[1], Integer.parseInt(image.getString("color").substring(1), 16));
            }
        }
        return null;
    }

    // {width, height} for a "w:h" ratio; a missing or bad ratio is taken as 16:9.
    private static int[] size(String ratio, int width) {
        int rw = 16;
        int rh = 9;
        if (ratio != null) {
            String[] parts = ratio.split(":");
            if (parts.length == 2) {
                try {
                    rw = Integer.parseInt(parts[0].trim());
                    rh = Integer.parseInt(parts[1].trim());
                } catch (NumberFormatException e) {
                    rw = 16;
                    rh = 9;
                }
            }
        }
        if (rw <= 0 || rh <= 0) {
            rw = 16;
            rh = 9;
        }
        return new int[]{width, Math.max(1, width * rh / rw)};
    }

    // An RGB PNG: the colour with a lighter diagonal band, so each image is told apart at a glance.
    static byte[] png(int width, int height, int rgb) throws IOException {
        int r = (rgb >> 16) & 0xff;
        int g = (rgb >> 8) & 0xff;
        int b = rgb & 0xff;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + width * 3];
            for (int y = 0; y < height; y++) {
                row[0] = 0; // filter: none
                for (int x = 0; x < width; x++) {
                    boolean band = Math.abs((x - y * width / Math.max(1, height)) % (width / 2 + 1)) < width / 8;
                    row[1 + x * 3] = (byte) (band ? (r + 255) / 2 : r);
                    row[2 + x * 3] = (byte) (band ? (g + 255) / 2 : g);
                    row[3 + x * 3] = (byte) (band ? (b + 255) / 2 : b);
                }
                deflate.write(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] header = new byte[13];
        putInt(header, 0, width);
        putInt(header, 4, height);
        header[8] = 8;  // bit depth
        header[9] = 2;  // colour type: RGB
        chunk(out, "IHDR", header);
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        byte[] length = new byte[4];
        putInt(length, 0, body.length);
        out.write(length, 0, 4);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes, 0, 4);
        out.write(body, 0, body.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(body);
        byte[] sum = new byte[4];
        putInt(sum, 0, (int) crc.getValue());
        out.write(sum, 0, 4);
    }

    static void putInt(byte[] bytes, int at, int value) {
        bytes[at] = (byte) (value >>> 24);
        bytes[at + 1] = (byte) (value >>> 16);
        bytes[at + 2] = (byte) (value >>> 8);
        bytes[at + 3] = (byte) value;
    }

    // ---- text ----

    private static String fill(String text, String base) {
        return text.replace("{base}", base);
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

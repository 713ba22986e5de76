package app.util3;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import app.support.util.HashUtils;

/**
 * Static helpers for paths, urls, encodings, hashes, streams and time stamps used across the
 * app (cache keys, file names, request signing, log names).
 */
public class PathUtils {

    /** Charset for every string/byte conversion that gives none of its own. */
    public static final String DEFAULT_CHARSET = "UTF-8";

    /** Returned where a path or header value is asked for and none is known. */
    public static final String DEFAULT_PATH = "";

    private static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private static final String RANDOM_CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";

    private static final Random RANDOM = new Random();

    // ------------------------------------------------------------------ paths and urls

    /**
     * Cleans a path or url into a plain relative/absolute path: the scheme ("http://"), the query
     * and the fragment are dropped, '\' becomes '/', and repeated separators collapse to one.
     * No separator is added at either end.
     */
    public static String normalizePath(String path) {
        if (EmptyUtils.isEmptyString(path)) {
            return path;
        }
        String result = path.trim();
        int scheme = result.indexOf("://");
        if (scheme > 0) {
            result = result.substring(scheme + 3);
            result = cutAt(result, '#');
            result = cutAt(result, '?');
        }
        result = result.replace('\\', '/').replaceAll("/{2,}", "/");
        return result;
    }

    /**
     * Trims a key and maps null to "", so equal tags always give the same key.
     */
    public static String normalize(String key) {
        return key == null ? "" : key.trim();
    }

    /**
     * Adds File.separator at the end unless the path already ends with it; empty stays empty.
     */
    public static String ensureTrailingSeparator(String path) {
        if (!EmptyUtils.isEmptyString(path) && !path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        return path;
    }

    public static String appendSeparator(String path) {
        return ensureTrailingSeparator(path);
    }

    public static String withTrailingSeparator(String path) {
        return ensureTrailingSeparator(path);
    }

    /**
     * The last segment of a path or url ("http://h/a/b.png?x=1" gives "b.png").
     */
    public static String getFileName(String url) {
        String path = getPathFromUrl(url);
        if (EmptyUtils.isEmptyString(path)) {
            return path;
        }
        path = path.replace('\\', '/');
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /**
     * The file name without its last extension ("a/b.tar.gz" gives "b.tar").
     */
    public static String getFileNameWithoutExtension(String path) {
        String name = getFileName(path);
        if (EmptyUtils.isEmptyString(name)) {
            return name;
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getFileNameNoExt(String path) {
        return getFileNameWithoutExtension(path);
    }

    /**
     * The url without its fragment and query, so a file extension can be read from its end.
     */
    public static String getPathFromUrl(String url) {
        if (EmptyUtils.isEmptyString(url)) {
            return url;
        }
        return cutAt(cutAt(url, '#'), '?');
    }

    /**
     * True for a well-formed http or https url with a host.
     */
    public static boolean isValidUrl(String url) {
        if (EmptyUtils.isEmptyString(url)) {
            return false;
        }
        String lower = url.trim().toLowerCase(Locale.ROOT);
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            return false;
        }
        try {
            return !EmptyUtils.isEmptyString(new URL(url.trim()).getHost());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Turns a package name into a path: "com.a.b" gives "com/a/b".
     */
    public static String formatPath(String packageName) {
        if (EmptyUtils.isEmptyString(packageName)) {
            return packageName;
        }
        return packageName.replace('.', '/');
    }

    private static String cutAt(String s, char c) {
        int i = s.indexOf(c);
        return i >= 0 ? s.substring(0, i) : s;
    }

    // ------------------------------------------------------------------ encoding

    /**
     * URL-encodes a value with DEFAULT_CHARSET; null stays null, and a failure gives the input back.
     */
    public static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, DEFAULT_CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }

    /**
     * Percent-encodes (UTF-8) every control character other than tab and every non-ASCII
     * character, leaving the rest as is, so the value is legal in an HTTP header.
     */
    public static String encodeNonAscii(String value) {
        if (EmptyUtils.isEmptyString(value)) {
            return value;
        }
        StringBuilder sb = new StringBuilder(value.length());
        int i = 0;
        while (i < value.length()) {
            int cp = value.codePointAt(i);
            int count = Character.charCount(cp);
            if ((cp <= 31 && cp != '\t') || cp >= 127) {
                byte[] bytes = value.substring(i, i + count).getBytes(Charset.forName(DEFAULT_CHARSET));
                for (byte b : bytes) {
                    sb.append('%').append(Character.toUpperCase(HEX_DIGITS[(b >> 4) & 0x0f]))
                            .append(Character.toUpperCase(HEX_DIGITS[b & 0x0f]));
                }
            } else {
                sb.append((char) cp);
            }
            i += count;
        }
        return sb.toString();
    }

    /**
     * "a-b-c" gives "abc" (a UUID without its dashes).
     */
    public static String removeHyphens(String value) {
        return value == null ? null : value.replace("-", "");
    }

    // ------------------------------------------------------------------ hashing

    /**
     * Lower-case MD5 hex of the string's DEFAULT_CHARSET bytes; null for null.
     */
    public static String digest(String value) {
        if (value == null) {
            return null;
        }
        return HashUtils.getHash(value.getBytes(Charset.forName(DEFAULT_CHARSET)), HashUtils.ALGORITHM_MD5);
    }

    public static String hash(String value) {
        return digest(value);
    }

    /**
     * Lower-case MD5 hex of the bytes; null for null.
     */
    public static String toMd5Hex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return HashUtils.getHash(bytes, HashUtils.ALGORITHM_MD5);
    }

    /**
     * Lower-case hex, two digits a byte; null for null.
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(out);
    }

    // ------------------------------------------------------------------ streams

    public static String readStream(InputStream stream) {
        return readStream(stream, DEFAULT_CHARSET);
    }

    /**
     * Reads the whole stream as text in the charset (DEFAULT_CHARSET when empty) and closes it;
     * null when the stream is null or reading fails.
     */
    public static String readStream(InputStream stream, String charset) {
        if (stream == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(),
                    Charset.forName(EmptyUtils.isEmptyString(charset) ? DEFAULT_CHARSET : charset));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // ------------------------------------------------------------------ time

    /**
     * The day of the time as "yyyyMMdd" (used as a directory name).
     */
    public static String formatDate(long millis) {
        return formatTime("yyyyMMdd", millis);
    }

    /**
     * The time in the given SimpleDateFormat pattern, in the default time zone.
     */
    public static String formatTime(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatWithPattern(String pattern, long millis) {
        return formatTime(pattern, millis);
    }

    /**
     * The time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatDefault(long millis) {
        return formatTime(DEFAULT_DATE_PATTERN, millis);
    }

    /**
     * The time as a Unix timestamp in seconds, for request signing.
     */
    public static String formatTimestamp(long millis) {
        return String.valueOf(millis / 1000);
    }

    /**
     * A random string of the given length of digits and lower-case letters.
     */
    public static String randomSuffix(int length) {
        StringBuilder sb = new StringBuilder(Math.max(length, 0));
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }
}

/*
 * Reads and writes a small side entry that records a cached file's Last-Modified value, its file
 * timestamp and a charset. It also pulls named parameters out of a Content-Type header. The entry
 * for a cache path lives at that path plus ".1", the name backupName builds. parseEntry applies
 * backupName itself, but saveEntry writes to whatever url the caller set, so FileStore sets url
 * through backupName before calling it. getEntryField parses the entry afresh on every call.
 */
package app.cache.header;

import app.cache.store.FileStore;
import app.http.request.CacheInfo;
import app.util3.EmptyUtils;
import app.util3.PathUtils;

import java.util.StringTokenizer;

import okhttp3.Headers;

public class CacheHeaders {

    private String readContentType(Headers headers) {
        if (headers != null) {
            String value = headers.get(CacheHeaderNames.CONTENT_TYPE);
            return value;
        } else {
            return null;
        }
    }

    /**
     * Returns the trimmed value of the first ';'-separated key=value pair in Content-Type whose
     * trimmed key equals param ignoring case, or an empty string when there is none. For
     * "text/html; charset=UTF-8" and "charset", the first token has no '=' and is skipped, and the
     * second gives "UTF-8". param must be non-null, since it is dereferenced once a pair with a
     * value is found.
     */
    public String getHeaderParam(Headers headers, String param) {
        String value = readContentType(headers);
        if (!EmptyUtils.isEmptyString(value)) {
            StringTokenizer st = new StringTokenizer(value, ";");
            while (st.hasMoreElements()) {
                String pair = st.nextToken();
                if (!EmptyUtils.isEmptyString(pair)) {
                    String[] kv = pair.split("=");
                    // A value that itself contains '=' splits into more than two parts and is
                    // skipped.
                    if (!EmptyUtils.isEmptyStrings(kv) && kv.length == 2) {
                        String key = kv[0];
                        if (!EmptyUtils.isEmptyString(key)) {
                            String val = kv[1];
                            if (!EmptyUtils.isEmptyString(val) && param.equalsIgnoreCase(key.trim())) {
                                return val.trim();
                            }
                        }
                    }
                }
            }
        }
        return "";
    }

    public String backupName(String cacheKey) {
        if (!EmptyUtils.isEmptyString(cacheKey)) {
            return cacheKey + ".1";
        }
        return null;
    }

    // The entry file holds "lastModified&timestamp&charset".
    public CacheInfo parseEntry(String path) {
        // Reads path plus ".1"; a null or empty path leaves entryPath null, which readText turns
        // into null. At least three '&' fields are needed: "lm&123&UTF-8" gives lastModified "lm",
        // timestamp "123" and etag "UTF-8". Any exception gives null.
        try {
            String entryPath = null;
            if (!EmptyUtils.isEmptyString(path)) {
                entryPath = backupName(path);
            }
            String values = FileStore.readText(entryPath);
            if (!EmptyUtils.isEmptyString(values)) {
                String[] arr = values.split("&");
                if (!EmptyUtils.isEmptyStrings(arr) && arr.length >= 3) {
                    CacheInfo css = new CacheInfo();
                    css.lastModified = EmptyUtils.isEmptyString(arr[0]) ? "" : arr[0];
                    css.timestamp = EmptyUtils.isEmptyString(arr[1]) ? "" : arr[1];
                    // The third field goes into etag, falling back to PathUtils.DEFAULT_CHARSET,
                    // matching the fallback saveEntry applies when writing.
                    css.etag = EmptyUtils.isEmptyString(arr[2]) ? PathUtils.DEFAULT_CHARSET : arr[2];
                    return css;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getEntryField(String path, String field) {
        if (EmptyUtils.isEmptyString(path) || EmptyUtils.isEmptyString(field)) {
            return null;
        }
        String value = null;
        CacheInfo css = parseEntry(path);
        if (css != null) {
            // Only LAST_MODIFIED and CHARSET are recognised; any other field name, or an entry
            // that cannot be parsed, gives null.
            switch (field) {
                case CacheHeaderNames.LAST_MODIFIED:
                    value = css.lastModified;
                    break;
                case CacheHeaderNames.CHARSET:
                    value = css.etag;
                    break;
            }
        }
        return value;
    }

    public boolean saveEntry(CacheInfo css) {
        boolean saveSuccess = false;
        try {
            // Nothing is written unless css.url names the target file; the fields are joined in
            // the same order parseEntry reads them back.
            if (css != null && !EmptyUtils.isEmptyString(css.url)) {
                String lastModified = EmptyUtils.isEmptyString(css.lastModified) ? "" : css.lastModified;
                String timestamp = EmptyUtils.isEmptyString(css.timestamp) ? "" : css.timestamp;
                String charset = EmptyUtils.isEmptyString(css.etag) ? PathUtils.DEFAULT_CHARSET : css.etag;
                String cs = lastModified + "&" + timestamp + "&" + charset;
                saveSuccess = FileStore.saveText(css.url, cs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return saveSuccess;
    }
}

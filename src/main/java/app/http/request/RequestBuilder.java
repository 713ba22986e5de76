/*
 * Accumulates an OkHttp Request.Builder plus the cache settings around it. The constructor sets up
 * a no-store GET to the request URL with a User-Agent and, when a matching cache record exists, an
 * If-Modified-Since header. Later setters switch the builder to a multipart, form or JSON POST and
 * add headers. buildRequest turns the current state into a Request each time it is called. The url
 * field holds the namespace argument, and that value, not the request URL, keys the cache lookups.
 */
package app.http.request;

import hf.lib.http.data.ReqMode;

import java.io.File;
import java.util.List;
import java.util.Map;

import app.cache.header.CacheHeaders;
import app.util3.EbLog;
import app.util3.EmptyUtils;
import app.util3.FileUtil;
import app.util3.PathUtils;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestBuilder {
    /**
     * Records which body setter ran last; the multipart and form setters set it even when an empty
     * map adds no body.
     */
    public static final int TYPE_NONE = 0;      // 无 Body (如 GET)
    public static final int TYPE_MULTIPART = 1; // Multipart 表单
    public static final int TYPE_FORM = 2;      // Url 编码表单
    public static final int TYPE_JSON = 3;      // JSON 字符串
    /**
     * Changed by every setter, so state set after construction still reaches buildRequest.
     */
    private Request.Builder builder;
    private ReqMode mode;
    private String url;

    private String charset;
    private int bodyType;
    private String cacheKey;
    /**
     * Base agent string, computed on the first getUserAgent call and reused afterwards.
     */
    private String userAgent;

    public RequestBuilder(String reqUrl, ReqMode mode, String namespace, String fua) {
        url = namespace;
        this.mode = mode;
        this.charset = PathUtils.DEFAULT_CHARSET;
        this.bodyType = TYPE_NONE;

        // noStore keeps OkHttp's HTTP cache from storing the response; the request classes cache
        // through FileStore.
        CacheControl.Builder c = new CacheControl.Builder().noStore();
        builder = new Request.Builder();
        // 模式处理：缓存文件时间与记录一致时才带上 If-Modified-Since
        if (mode != ReqMode.ONLY_REQUEST_NETWORK) {
            // A null mode also passes the check above. The record is looked up by namespace, and a
            // null or empty namespace skips the header below.
            CacheInfo info = new CacheHeaders().parseEntry(namespace);
            if (info != null && !EmptyUtils.isEmptyString(info.timestamp) && !EmptyUtils.isEmptyString(info.lastModified)) {
                if (!EmptyUtils.isEmptyString(namespace)) {
                    long lm = FileUtil.getLastModified(namespace);
                    String lms = "" + lm;
                    // The file's modification time, as a decimal string, must equal the stored
                    // timestamp exactly; for example, mtime 12345 matches "12345" but not
                    // "12345.0". Only then is the stored Last-Modified sent.
                    if (info.timestamp.equals(lms)) {
                        builder.addHeader("If-Modified-Since", info.lastModified);
                    }
                }
            }
        }
        String ua = getUserAgent(fua);
        if (!EmptyUtils.isEmptyString(ua)) {
            builder.addHeader("User-Agent", ua);
        }
        // The Request built here is discarded. The call matters for what it sets on builder: the
        // GET method, no-store cache control and reqUrl as the URL. A later post(...) replaces the
        // GET.
        builder.get().cacheControl(c.build()).url(reqUrl).build();


    }

    /**
     * Sends the file as application/octet-stream under its own file name. A null builder, an empty
     * key or a null file is skipped, and any exception is printed and the part dropped.
     */
    private void addFilePart(MultipartBody.Builder mb, String key, File file) {
        try {
            if (mb != null && !EmptyUtils.isEmptyString(key) && file != null) {
                RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
                mb.addFormDataPart(key, file.getName(), fileBody);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty values are skipped too, so an empty string never becomes a part.
     */
    private void addTextPart(MultipartBody.Builder mb, String key, String value) {
        try {
            if (!EmptyUtils.isEmptyString(key) && !EmptyUtils.isEmptyString(value)) {
                mb.addFormDataPart(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty counts as valid. Control characters other than tab, and anything at or above 127, are
     * rejected, which is the range OkHttp refuses in header values. For example, "café" fails on
     * "é", and the caller then passes it through PathUtils.encodeNonAscii.
     */
    private boolean isValidHeaderValue(String value) {
        if (EmptyUtils.isEmptyString(value)) {
            return true;
        }
        int length = value.length();
        for (int i = 0; i < length; i++) {
            char c = value.charAt(i);
            // 控制字符（制表符除外）及非 ASCII 字符均视为无效
            if ((c <= 31 && c != '\t') || c >= 127) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the cached base string, plus a space and fua when fua is non-empty; fua is encoded
     * first if it has characters that isValidHeaderValue rejects. Example: fua "Shop/1.2" yields
     * base + " Shop/1.2". Failures are logged, and the parts already built are used.
     */
    private String getUserAgent(String fua) {
        String fa = "";
        try {
            if (EmptyUtils.isEmptyString(userAgent)) {
                String build = "Build/1.0 (BRAND & MODEL & VERSION.RELEASE)";
                userAgent = "okhttp/4.9.0 " + (!isValidHeaderValue(build) ? PathUtils.encodeNonAscii(build) : build);
            }
        } catch (Exception e) {
            e.printStackTrace();
            EbLog.logError("getUserAgent convert Build/1.0 zh2url " + e.toString());
        }

        try {
            if (!EmptyUtils.isEmptyString(fua)) {
                String fua_ = fua;
                fua_ = !isValidHeaderValue(fua_) ? PathUtils.encodeNonAscii(fua_) : fua_;
                fa = fua_;
            }
        } catch (Exception e) {
            e.printStackTrace();
            EbLog.logError("getUserAgent convert appendUA zh2url " + e.toString());
        }

        return EmptyUtils.isEmptyString(fa) ? userAgent : userAgent + " " + fa;
    }

    public String getUrl() {
        return url;
    }

    public String getCharset() {
        return charset;
    }

    public int getBodyType() {
        return this.bodyType;
    }

    /**
     * Builds a new Request from the current state on each call, so headers and bodies added later
     * are included.
     */
    public Request buildRequest() {
        return builder.build();
    }

    public ReqMode getMode() {
        return mode;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    /**
     * Returns the built request's URL text, or null when no Request or URL comes back.
     */
    public String getUrlString() {
        String urlStr = null;
        Request req = buildRequest();
        if (req != null) {
            HttpUrl url = req.url();
            if (url != null) {
                urlStr = url.toString();
            }
        }
        return urlStr;
    }

    /**
     * True for every mode except ONLY_REQUEST_NETWORK, null included.
     */
    public boolean isCacheAllowed() {
        return mode != ReqMode.ONLY_REQUEST_NETWORK;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    /**
     * Empty keys and null values are skipped, and a List adds one part per non-null element under
     * the same key. Example: {tags: ["a", fileF]} adds the text part tags=a and a file part tags
     * with fileF's name. A null or empty map leaves the GET in place.
     */
    public void setMultipartParams(Map<String, ?> params) {
        bodyType = TYPE_MULTIPART;
        if (!EmptyUtils.isEmptyMap(params)) {
            MultipartBody.Builder mb = new MultipartBody.Builder();
            mb.setType(MultipartBody.FORM);
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry != null) {
                    String key = entry.getKey();
                    Object val = entry.getValue();
                    if (EmptyUtils.isEmptyString(key) || val == null) {
                        continue;
                    }
                    if (val instanceof File) {
                        addFilePart(mb, key, (File) val);
                    } else if (val instanceof List) {
                        List lists = (List) val;
                        for (Object o : lists) {
                            if (o != null) {
                                if (o instanceof File) {
                                    addFilePart(mb, key, (File) o);
                                } else {
                                    addTextPart(mb, key, o.toString());
                                }
                            }
                        }
                    } else {
                        addTextPart(mb, key, val.toString());
                    }
                }
            }
            builder.post(mb.build());
        }
    }

    /**
     * Same skipping as multipart, but values must be non-empty strings; a null or empty map leaves
     * the request a GET.
     */
    public void setFormParams(Map<String, String> params) {
        bodyType = TYPE_FORM;
        if (!EmptyUtils.isEmptyMap(params)) {
            FormBody.Builder fb = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry != null) {
                    String key = entry.getKey();
                    String val = entry.getValue();
                    if (EmptyUtils.isEmptyString(key) || EmptyUtils.isEmptyString(val)) {
                        continue;
                    }
                    fb.add(key, val);
                }
            }
            builder.post(fb.build());
        }
    }

    /**
     * addHeader appends, so a name already present, such as User-Agent, is sent twice. Values are
     * not checked here, and OkHttp throws on characters it refuses.
     */
    public void addHeaders(Map<String, String> headers) {
        if (!EmptyUtils.isEmptyMap(headers)) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry != null) {
                    String key = entry.getKey();
                    String val = entry.getValue();
                    if (EmptyUtils.isEmptyString(key) || EmptyUtils.isEmptyString(val)) {
                        continue;
                    }
                    builder.addHeader(key, val);
                }
            }
        }

    }

    /**
     * Always switches to POST with a UTF-8 JSON media type, whatever the string holds, including
     * an empty one.
     */
    public void setJsonBody(String json) {
        bodyType = TYPE_JSON;
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        builder.post(body);
    }

    /**
     * Changes only getMode and isCacheAllowed; the If-Modified-Since choice made in the
     * constructor stays as it was.
     */
    public void setMode(ReqMode mode) {
        this.mode = mode;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }
}

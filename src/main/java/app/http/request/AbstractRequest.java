/*
 * Base class for typed requests. It wraps a RequestBuilder that holds the headers, body and cache
 * settings, and remembers the last body it was given. It turns an OkHttp Response into a result by
 * collecting the Last-Modified and charset headers and passing the body stream to the subclass's
 * parseStream. Subclasses also supply readCache, which execute calls to read a stored result
 * without going to the network. Cache reads and writes use the builder's getUrl value, which holds
 * the builder's namespace argument.
 */
package app.http.request;

import hf.lib.http.data.ReqMode;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;

import app.cache.header.CacheHeaders;
import app.cache.store.FileStore;
import app.cache.store.HeaderParams;
import app.util3.EmptyUtils;
import app.util3.PathUtils;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class AbstractRequest<T> extends ResponseHandler<T>{
    /**
     * Public and mutable; subclasses read settings such as isCacheAllowed through it.
     */
    public RequestBuilder builder;
    /**
     * Last body passed to setParams, setFormParams or setJsonBody; only getBody reads it, and the
     * builder holds its own encoded copy.
     */
    private Object body;

    /**
     * The shorter constructors pass null for the mode, namespace and User-Agent suffix; the
     * builder treats a null mode as cache-allowed.
     */
    public AbstractRequest(String url, String cacheKey) {
        this(url, cacheKey, null);
    }

    public AbstractRequest(String url, String cacheKey, ReqMode mode) {
        this(url, cacheKey, mode, null, null);
    }

    public AbstractRequest(String url, String cacheKey, ReqMode mode, String namespace, String userAgent) {
        builder = new RequestBuilder(url, mode, namespace, userAgent);
        builder.setCacheKey(cacheKey);
    }

    /**
     * Returns null for a null response, a 304 Not Modified, a missing body, or any exception from
     * parsing; the exception is printed, not rethrown.
     */
    @Override
    public T parseResponse(Response response) {
        try {
            if (response != null && response.code() != HttpURLConnection.HTTP_NOT_MODIFIED) {
                ResponseBody body = response.body();
                if (body != null) {
                    InputStream stream = body.byteStream();
                    Headers headers = response.headers();
                    String lastModified = headers.get("Last-Modified");
                    String charset = HeaderParams.getHeaderParam(headers, "Charset");
                    // 当前响应缺少的头信息从前一个响应中补取
                    if (EmptyUtils.isEmptyString(lastModified) || EmptyUtils.isEmptyString(charset)) {
                        // priorResponse is OkHttp's earlier response in a redirect or auth chain.
                        // When there is none, missing values stay empty and are passed on as they
                        // are.
                        Response prior = response.priorResponse();
                        if (prior != null) {
                            headers = prior.headers();
                            if (EmptyUtils.isEmptyString(lastModified)) {
                                lastModified = headers.get("Last-Modified");
                            }
                            // The charset falls back to PathUtils.DEFAULT_CHARSET only when the
                            // prior response also lacks it.
                            if (EmptyUtils.isEmptyString(charset)) {
                                String pc = HeaderParams.getHeaderParam(headers, "Charset");
                                if (EmptyUtils.isEmptyString(pc)) {
                                    pc = PathUtils.DEFAULT_CHARSET;
                                }
                                charset = pc;

                            }
                        }
                    }
                    // The stream is handed over unread; the subclass consumes it and decides
                    // whether to cache.
                    return parseStream(stream, charset, lastModified);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getUrl() {
        return builder.getUrl();
    }

    public String getCharset() {
        return builder.getCharset();
    }

    /**
     * Looks up the CacheHeaders record for the getUrl value; returns null when that value is empty
     * or no record exists.
     */
    public String getLastModified() {
        String url = getUrl();
        if (!EmptyUtils.isEmptyString(url)) {
            CacheInfo info = new CacheHeaders().parseEntry(url);
            return info != null ? info.lastModified : null;
        }
        return null;
    }

    public int getBodyType() {
        return builder.getBodyType();
    }

    public Object getBody() {
        return body;
    }

    public RequestBuilder getBuilder() {
        return builder;
    }

    public ReqMode getMode() {
        return builder.getMode();
    }

    public String getCacheKey() {
        return builder.getCacheKey();
    }

    /**
     * Returns the URL text of a freshly built request, not the body.
     */
    public String getBodyString() {
        return builder.getUrlString();
    }

    /**
     * Does no network I/O: passes the builder's charset and getUrl value to the subclass's
     * readCache.
     */
    public T execute() throws Exception {
        String charset = getCharset();
        String url = getUrl();
        return readCache(charset, url);
    }

    /**
     * Switches the builder to multipart; the map may hold Files or Lists as well as plain values.
     */
    public void setParams(Map<String, ?> params) {
        this.body = params;
        builder.setMultipartParams(params);
    }

    public void setFormParams(Map<String, String> params) {
        this.body = params;
        builder.setFormParams(params);
    }

    public void addHeaders(Map<String, String> headers) {
        builder.addHeaders(headers);
    }

    public void setJsonBody(String json) {
        this.body = json;
        builder.setJsonBody(json);
    }

    public void setMode(ReqMode mode) {
        builder.setMode(mode);
    }

    public void setCacheKey(String cacheKey) {
        builder.setCacheKey(cacheKey);
    }

    /**
     * Both cache helpers key the FileStore record by builder.getUrl() and return FileStore's
     * success flag.
     */
    public boolean cacheStream(InputStream is, String modified, String charset) {
        return FileStore.saveStreamAndRecord(builder.getUrl(), is, modified, charset);
    }

    public boolean cacheFile(String string, String modified, String charset) {
        return FileStore.saveTextAndRecord(builder.getUrl(), string, modified, charset);
    }

    public abstract T parseStream(InputStream stream, String charset, String lastModified) throws Exception;

    public abstract T readCache(String charset, String url) throws Exception;

}

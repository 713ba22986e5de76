/*
 * Static constructors for request objects. Each one checks the URL with PathUtils.isValidUrl and
 * returns null when the check fails, so callers must test for null. The FileResponse variants
 * start from createRaw and then add a multipart, form or JSON body and optional headers; the other
 * two build a StringResponse or StringBodyResponse directly. Arguments are passed by position: the
 * factory's namespace becomes the request's cache key, and param becomes the builder's namespace,
 * the value that keys cache records.
 */
package app.http.request;

import hf.lib.http.data.ReqMode;

import java.util.Map;

import app.util3.PathUtils;

public class RequestFactory {

    public static FileResponse createGet(String url, String namespace, ReqMode mode, String param, String key, Map<String, ?> params, String fua) {
        // Multipart request: params go to setParams, and a null or empty map leaves the request a
        // GET.
        boolean validateUrl = PathUtils.isValidUrl(url);
        if (!validateUrl) {
            return null;
        }

        // 复用基础构建方法
        FileResponse fileResponse = createRaw(url, namespace, mode, param, key, fua);
        fileResponse.setParams(params);

        return fileResponse;
    }

    /**
     * Multipart 请求 (带参数 + Headers)
     */
    public static FileResponse createGetWithHeaders(String url, String namespace, ReqMode mode, String param,
                                                    String key, Map<String, ?> params,
                                                    Map<String, String> headers, String fua) {
        // createGet repeats the URL check, so this guard only saves work. Headers are appended
        // after the body is set.
        boolean validateUrl = PathUtils.isValidUrl(url);
        if (!validateUrl) {
            return null;
        }

        FileResponse fileResponse = createGet(url, namespace, mode, param, key, params, fua);
        fileResponse.addHeaders(headers);

        return fileResponse;
    }

    /**
     * 表单请求 (无 Headers)
     */
    public static FileResponse createPost(String url, String namespace, ReqMode mode, String param, String key, Map<String, String> params, String fua) {
        // Form POST built on createRaw; entries with an empty key or value are dropped, and an
        // empty map leaves a GET.
        boolean validateUrl = PathUtils.isValidUrl(url);
        if (!validateUrl) return null;

        FileResponse fileResponse = createRaw(url, namespace, mode, param, key, fua);
        fileResponse.setFormParams(params);

        return fileResponse;
    }

    /**
     * 表单请求 (带 Headers)
     */
    public static FileResponse createPostWithHeaders(String url, String namespace, ReqMode mode, String param,
                                                     String key, Map<String, String> params,
                                                     Map<String, String> headers, String fua) {
        // Same as createPost, then appends headers; createPost repeats the URL check.
        boolean validateUrl = PathUtils.isValidUrl(url);
        if (!validateUrl) return null;

        FileResponse fileResponse = createPost(url, namespace, mode, param, key, params, fua);
        fileResponse.addHeaders(headers);

        return fileResponse;
    }

    /**
     * 简单不缓存请求 (NONE_CACHE)
     */
    public static StringResponse createNoCache(String url, String namespace, String param, String fua) {
        // Fixed NONE_CACHE_REQUEST_NETWORK mode, which isCacheAllowed still treats as
        // cache-allowed; no password is passed.
        boolean validateUrl = PathUtils.isValidUrl(url);
        if (!validateUrl) return null;

        return new StringResponse(url, namespace, ReqMode.NONE_CACHE_REQUEST_NETWORK, param, fua);
    }

    /**
     * 字符串缓存请求
     */
    public static StringBodyResponse createCached(String url, String namespace, ReqMode mode, String param, String fua) {
        // The caller's mode decides whether the stream result is returned.
        boolean validateUrl = PathUtils.isValidUrl(url);
        if (!validateUrl) return null;

        return new StringBodyResponse(url, namespace, mode, param, fua);
    }

    public static FileResponse createJson(String url, String namespace, ReqMode mode, String param, String key, String jbody, String fua) {
        // Delegates with null headers, which addHeaders ignores.
        boolean validateUrl = PathUtils.isValidUrl(url);
        if (!validateUrl) return null;

        return createJsonWithHeaders(url, namespace, mode, param, key, jbody, null, fua);
    }

    public static FileResponse createJsonWithHeaders(String url, String namespace, ReqMode mode, String param,
                                                     String key, String jbody, Map<String, String> headers, String fua) {
        boolean validateUrl = PathUtils.isValidUrl(url);
        if (!validateUrl) return null;

        // Headers are added before the JSON body, and setJsonBody always switches to POST, even
        // for an empty string.
        FileResponse fileResponse = createRaw(url, namespace, mode, param, key, fua);
        fileResponse.addHeaders(headers);
        fileResponse.setJsonBody(jbody);

        return fileResponse;
    }

    /**
     * Maps by position onto FileResponse(url, cacheKey, mode, namespace, password, userAgent), so
     * key becomes the AES password.
     */
    public static FileResponse createRaw(String url, String namespace, ReqMode mode, String param, String key, String fua) {
        boolean validateUrl = PathUtils.isValidUrl(url);
        return validateUrl ? new FileResponse(url, namespace, mode, param, key, fua) : null;
    }

    /**
     * Gives the same result as Object.hashCode.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }
}

/*
 * Sends asynchronous HTTP requests through OkHttpCaller, merges duplicate requests and answers
 * from a local file cache as each request's ReqMode asks. The public request methods build an
 * AbstractRequest with RequestFactory and pass it to asyncRequest. asyncRequest validates the
 * request, lets resolveCacheStrategy answer from the cache, and then queues the listener in
 * memoryCache under the key from buildCacheKey. Only the first listener queued for a key triggers
 * sendRequest; later listeners with the same key wait in the same list. Results return through
 * deliverSuccess, deliverError or deliverFailure. The notify methods take the whole list out of
 * memoryCache and answer each queued listener.
 */
package app.http;

import app.cache.header.CacheHeaders;
import app.http.listener.CallbackTypes;
import app.http.listener.ResponseListener;
import app.http.request.AbstractRequest;
import app.http.request.CacheInfo;
import app.http.request.RequestBuilder;
import app.http.request.RequestFactory;
import app.http.request.ResultHolder;
import app.cache.store.CacheKeys;
import app.cache.store.ParamKeys;
import app.util3.EbLog;
import app.util3.EmptyUtils;
import app.util3.FileUtil;
import app.util3.PathUtils;
import app.util3.StringListMap;

import hf.lib.http.data.ReqMode;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HttpRequester {
    private final int retryCount = 0;

    private String hostUrl, cacheDir, userAgent, userAgent2;

    private OkHttpCaller httpHelper;

    /**
     * Holds pending listeners keyed by buildCacheKey. Each entry is a ResultHolder: its error
     * field holds the listener and its value field holds that request's cache key.
     */
    private StringListMap memoryCache;

    private final int cacheVersion = 1;

    public HttpRequester(String host, String cachePath) {
        // Derives the base from the host with CacheKeys.cacheKey, the same value getBaseUrl would
        // otherwise fall back to.
        this(host, cachePath, CacheKeys.cacheKey(host));
    }

    /**
     * A null or empty key yields null, which the notify methods treat as nobody to notify. The
     * key is taken out of the map, so the next request for it is sent again.
     */
    private synchronized List<Object> getCallbacks(String key) {
        List<Object> list = null;
        if (!EmptyUtils.isEmptyString(key)) {
            list = memoryCache.removeList(key);
        }
        return list;
    }

    // Queues the listener under the request's key; true when no listener was queued for that key before.
    private synchronized <T> boolean cacheCallback(
            AbstractRequest<T> req,
            CallbackTypes.ValueListener<T> l) {
        String buildCacheKey =
                buildCacheKey(req);
        // isFirst is read before the holder is added. For two identical requests, the first call
        // returns true and sends; the second returns false and only waits.
        boolean isFirst = !memoryCache.hasKey(buildCacheKey);
        if (!EmptyUtils.isEmptyString(buildCacheKey) && null != l) {
            ResultHolder holder = new ResultHolder();
            holder.error = l;
            holder.value = req.getCacheKey();
            memoryCache.addValue(buildCacheKey, holder);
        }
        return isFirst;
    }

    private synchronized <T> boolean cacheCallback(String key,
                                                   CallbackTypes.ValueListener<T> l, String cacheKey) {
        boolean isFirst = !memoryCache.hasKey(key);
        if (!EmptyUtils.isEmptyString(key) && null != l) {
            ResultHolder holder = new ResultHolder();
            holder.error = l;
            holder.value = cacheKey;
            memoryCache.addValue(key, holder);
        }
        return isFirst;
    }

    private <T> void asyncRequest(AbstractRequest<T> req,
                                  CallbackTypes.ValueListener<T> l) {
        // onFinish fires with the cache key before validation, so the listener hears it even when
        // the request is then rejected or answered from cache.
        notifyKey(req.getCacheKey(), l);
        if (!checkParams(req, l)) {
            return;
        }
        // A result of 0 ends the request here. Either the mode was served from cache, the mode
        // allows no network, or reading the cache threw.
        if (1 != resolveCacheStrategy(req, l)) {
            return;
        }
        // False means an identical request is already in flight, so this listener is only queued
        // and is answered when that request finishes.
        if (cacheCallback(req, l)) {
            if (isNetworkConnected()) {
                sendRequest(req);
                return;
            }
            preprocessStrategy(
                    req, -4, "网络未连接误");
        }
    }

    private <T> void notifyKey(String key,
                               CallbackTypes.ValueListener<T> l) {
        deliverKey(key, l);
    }

    private <T> void deliverKey(String key,
                                CallbackTypes.ValueListener<T> l) {
        if (null != l) {
            l.onFinish(key);
        }
    }

    /**
     * These static bridges are called by the anonymous listener in sendRequest. deliverSuccess and
     * deliverError report straight to the queued listeners.
     */
    public static void deliverSuccess(HttpRequester httpRequester, AbstractRequest abstractRequest, Object data, boolean isCache) {
        httpRequester.notifySuccess(abstractRequest, data, isCache);
    }

    public static void deliverError(HttpRequester httpRequester, AbstractRequest abstractRequest, int status, String content) {
        httpRequester.notifyFailure(abstractRequest, status, content);
    }

    /**
     * Unlike deliverError, this path goes through preprocessStrategy, so
     * REQUEST_NETWORK_FAILED_READ_CACHE can still fall back to the cache.
     */
    public static void deliverFailure(HttpRequester httpRequester, AbstractRequest abstractRequest, int status, String content) {
        httpRequester.preprocessStrategy(abstractRequest, status, content);
    }

    private <T> boolean checkParams(AbstractRequest<T> req,
                                    CallbackTypes.ValueListener<T> l) {
        RequestBuilder buildRequest = (null != req ? req.getBuilder() : null);
        ReqMode mode = ReqMode.ONLY_REQUEST_NETWORK;
        boolean isNull = true;
        String cacheKey = null, urlString = null, url = null;
        if (null != buildRequest) {
            urlString = buildRequest.getUrlString();
            url = buildRequest.getUrl();
            mode = buildRequest.getMode();
            cacheKey = buildRequest.getCacheKey();
        }
        // The request is invalid when it is missing, when urlString is empty or fails
        // PathUtils.isValidUrl, or when url is empty while the listener is null or the mode is not
        // ONLY_REQUEST_NETWORK. For example, an empty url with a listener in ONLY_REQUEST_NETWORK
        // mode still passes.
        if (!((null == req || EmptyUtils.isEmptyString(urlString) ||
                !PathUtils.isValidUrl(urlString) || (EmptyUtils.isEmptyString(url) &
                        (null == l || !(ReqMode.ONLY_REQUEST_NETWORK == mode))))
        )) {
            isNull = false;
        }
        // A rejected request without a listener fails silently. With a listener it gets code -1
        // and the builder's cache key, which is null when the request or builder is missing.
        if (isNull && null != l) {
            l.onError(cacheKey, -1, "参数错误");
        }
        return !isNull;
    }

    private <T> boolean loadCache(AbstractRequest<T> req,
                                  CallbackTypes.ValueListener<T> l) {
        try {
            // The cache counts only when a readable file exists at req.getUrl(). The method
            // returns true only if execute gave a non-null value and a listener received it, so
            // with a null listener it reports false.
            if (null != req && null != FileUtil.findReadableFile(req.getUrl())) {
                T value = req.execute();
                if (null != value && null != l) {
                    l.onSuccess(req.getCacheKey(), value, true);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            EbLog.logError("dealCache() " + e.toString());
        }
        return false;
    }

    private <T> void sendRequest(AbstractRequest<T> req) {
        if (null == req) {
            return;
        }
        try {
            ResponseListener<T> r = new ResponseListener<T>() {
                @Override
                public void onSuccess(T response, int statusCode) {
                    // mStatus starts at 200, and any other value routes to deliverError; mContent
                    // matters only on that error path.
                    int mStatus = 200;
                    boolean isCache = false;
                    String mContent = "NA";
                    // Not modified: the body is read from the local cache when the mode asks for it
                    if (304 == statusCode) {
                        // In other modes a 304 is passed on as a success, with the value the
                        // response listener received and not marked as cache.
                        if (req.getMode() != ReqMode.REQUEST_NETWORK_NOT_MODIFIED_READ_CACHE) {
                            mStatus = 200;
                        } else {
                            try {
                                T t = req.execute();
                                // A cache read that yields null or throws becomes error -3 instead
                                // of a success with no value.
                                if (null == t) {
                                    mStatus = -3;
                                    mContent = "文件错误";
                                    response = t;
                                } else {
                                    isCache = true;
                                    response = t;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                mStatus = -3;
                                mContent = "文件错误";
                                EbLog.logError
                                        ("ok http 304 response parse " +
                                                e.toString());
                            }
                        }
                    } else if (null == response) {
                        // A response other than 304 that produced no value is reported as a server
                        // error with code -2.
                        mStatus = -2;
                        mContent = "服务器出错";
                    }
                    if (200 != mStatus) {
                        deliverError(HttpRequester.this, req, mStatus, mContent);
                        return;
                    }
                    deliverSuccess(HttpRequester.this, req, response, isCache);
                }

                @Override
                public void onError(int errorCode, int statusCode, String message) {
                    // statusCode is the second code from OkHttpCaller: -2 for failed responses,
                    // transport errors and enqueue exceptions, and -1 for rejected parameters.
                    // preprocessStrategy receives these codes.
                    deliverFailure(HttpRequester.this, req, statusCode, message
                    );
                }

                @Override
                public void onStart() {
                }
            };
            // Body types 1, 2 and 3 choose the GET, POST and PUT entry points, and any other value
            // uses plain enqueue. In OkHttpCaller all four end in enqueue, which builds the call
            // from the request's builder.
            switch (req.getBodyType()) {
                case 1:
                    httpHelper.enqueueGet(req, r);
                    break;
                case 2:
                    httpHelper.enqueuePost(req, r);
                    break;
                case 3:
                    httpHelper.enqueuePut(req, r);
                    break;
                default:
                    httpHelper.enqueue(req, r);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the ETag of the entry parsed for the key. It returns PathUtils.DEFAULT_PATH when
     * parseEntry gives null, and null for an empty key.
     */
    private String getCacheHeader(String key) {
        if (!EmptyUtils.isEmptyString(key)) {
            CacheInfo info = new CacheHeaders().parseEntry(key);
            return null != info ? info.etag : PathUtils.DEFAULT_PATH;
        }
        return null;
    }

    /**
     * Extends the body string so that requests differing only in parameters get separate keys.
     * Body types 1 and 2 append ParamKeys.buildParamKey of a Map body, and type 3 appends a String
     * body. For example, body string "u" with a type 3 body "{}" gives "u{}".
     */
    private synchronized <T> String buildCacheKey(AbstractRequest<T> request) {
        if (null == request) {
            return null;
        }
        String cacheKey = request.getBodyString();
        int bodyType = request.getBodyType();
        if (bodyType == 1 ||
                bodyType == 2) {
            Object body = request.getBody();
            if (body instanceof Map) {
                String dest = ParamKeys.buildParamKey((Map) body);
                cacheKey += dest;
            }
        } else if (bodyType == 3) {
            Object body = request.getBody();
            String dest = body instanceof String ? (String) body : "";
            cacheKey += dest;
        }
        return cacheKey;
    }

    // Serves the cache as the mode asks; 1 means the request still has to go to the network.
    private <T> int resolveCacheStrategy(AbstractRequest<T> request,
                                         CallbackTypes.ValueListener<T> listener) {
        if (null == request) {
            return 0;
        }
        try {
            switch (request.getMode()) {
                // The cached value is delivered first and the network request still follows. The
                // listener can therefore get two onSuccess calls, the first marked as cache.
                case CACHE_THEN_REQUEST_NETWORK:
                    loadCache(request, listener);
                    break;
                case NONE_CACHE_REQUEST_NETWORK:
                    // The network is used only when no cached value reached the listener.
                    if (loadCache(request, listener)) {
                        return 0;
                    }
                    break;
                case ONLY_READ_CACHE:
                    // This mode never reaches the network; a missing or unreadable cache becomes
                    // error -3.
                    boolean isLoadCache = loadCache(request, listener);
                    if (!isLoadCache && null != listener) {
                        listener.onError(request.getCacheKey(), -3, "文件错误");
                    }
                    return 0;
                case REQUEST_NETWORK_FAILED_READ_CACHE:
                case REQUEST_NETWORK_NOT_MODIFIED_READ_CACHE:
                case REQUEST_NETWORK_BY_CACHE:
                case ONLY_REQUEST_NETWORK:
                    break;
                // Any mode not listed ends here without a callback.
                default:
                    return 0;
            }
            return 1;
        } catch (Exception e) {
            // An exception while reading the cache also ends the request with 0, and the listener
            // is not called.
            e.printStackTrace();
            return 0;
        }
    }

    private boolean isNetworkConnected() {
        return true;
    }

    // On failure, falls back to the cached value when the mode allows it.
    private <T> void preprocessStrategy(AbstractRequest<T> request, int definitionCode,
                                        String definitionMessage) {
        if (null == request) {
            return;
        }
        T response = null;
        int httpCode = definitionCode;
        // Only REQUEST_NETWORK_FAILED_READ_CACHE tries the cache. A non-null value turns the
        // failure into a success marked as cache. A null value or an exception keeps the original
        // code and message.
        if (request.getMode() ==
                ReqMode.REQUEST_NETWORK_FAILED_READ_CACHE) {
            try {
                response = request.execute();
                if (null != response) {
                    httpCode = 200;
                }
            } catch (Exception e) {
                e.printStackTrace();
                EbLog.logError(("handleFailure REQUEST_NETWORK_FAILED_READ_CACHE "
                        + e.toString()));
            }
        }
        if (httpCode != 200) {
            notifyFailure(request, definitionCode, definitionMessage);
            return;
        }
        notifySuccess(request, response, true);
    }

    private synchronized <T> void notifyFailure(AbstractRequest<T> request,
                                                int code, String msg) {
        // getCallbacks removes the list from memoryCache, so the next identical request is sent
        // again and a second notify for this key finds nothing.
        List<Object> list = getCallbacks(buildCacheKey(request));
        if (!EmptyUtils.isEmptyList(list)) {
            Iterator<Object> it = list.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Object obj = it.next();
                if (obj instanceof ResultHolder) {
                    ResultHolder holder = (ResultHolder) obj;
                    CallbackTypes.ValueListener listener = holder.error;
                    if (null != listener) {
                        // Each listener gets request.getCacheKey() here, not the key stored in its
                        // own holder.
                        listener.onError(request.getCacheKey(), code, msg);
                    }
                }
            }
            list.clear();
        }
    }

    /**
     * This variant takes a ready-made key string. Each listener gets the cache key from its own
     * holder, or null when the holder has none.
     */
    private void notifyFailure(String defaultKey, String key,
                               int code, String msg) {
        List<Object> list = getCallbacks(key);
        if (!EmptyUtils.isEmptyList(list)) {
            int errorCode = code;
            String errorMsg = msg;
            Iterator<Object> it = list.iterator();
            while (true) {
                int errorCode2 = errorCode;
                String errorMsg2 = errorMsg;
                if (!it.hasNext()) {
                    break;
                }
                Object obj = it.next();
                if (obj instanceof ResultHolder) {
                    ResultHolder holder = (ResultHolder) obj;
                    CallbackTypes.ValueListener listener = holder.error;
                    if (null != listener) {
                        Object cacheKey = holder.value;
                        listener.onError(null != cacheKey ? cacheKey.toString() : null, errorCode2, errorMsg2);
                    }
                }
                errorCode = errorCode2;
                errorMsg = errorMsg2;
            }
            list.clear();
        }
    }

    private <T> void notifySuccess(AbstractRequest<T> request,
                                   T response, boolean isFromCache) {
        // Unlike notifyFailure for a request, each listener gets the key stored in its holder,
        // which cacheCallback took from that listener's own request.
        List<Object> list = getCallbacks(buildCacheKey(request));
        if (!EmptyUtils.isEmptyList(list)) {
            Iterator<Object> it = list.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Object obj = it.next();
                if (obj instanceof ResultHolder) {
                    ResultHolder holder = (ResultHolder) obj;
                    CallbackTypes.ValueListener listener = holder.error;
                    if (null != listener) {
                        Object cacheKey = holder.value;
                        listener.onSuccess(
                                (null != cacheKey ? cacheKey.toString() : null),
                                response, isFromCache);
                    }
                }
            }
            list.clear();
        }
    }

    /**
     * This variant takes a ready-made key string and reports defaultKey to every listener instead
     * of the keys stored in the holders.
     */
    private <T> void notifySuccess(String defaultKey, String key,
                                   T response, boolean isFromCache) {
        List<Object> list = getCallbacks(key);
        if (!EmptyUtils.isEmptyList(list)) {
            String cacheKey = defaultKey;
            Iterator<Object> it = list.iterator();
            while (true) {
                String str = cacheKey;
                T t = response;
                if (!it.hasNext()) {
                    break;
                }
                Object obj = it.next();
                if (obj instanceof ResultHolder) {
                    CallbackTypes.ValueListener listener = ((ResultHolder) obj).error;
                    if (null != listener) {
                        listener.onSuccess(str, t, isFromCache);
                    }
                }
                cacheKey = str;
                response = t;
            }
            list.clear();
        }
    }

    public void requestWithParams(String url, String cacheKey, Map<String, String> params, CallbackTypes.ByteListener l, Map<String, String> headers, ReqMode mode, String cart) {
        // Builds a POST with params and headers, using the derived base and the current agent
        // string.
        asyncRequest(RequestFactory.createPostWithHeaders
                (url, cacheKey, mode, cart, getBaseUrl(), params, headers, userAgent2), l);
    }

    public void requestWithFile(String url, String cacheKey, String params, ReqMode mode, String json, CallbackTypes.ByteListener l) {
        asyncRequest(RequestFactory.createJson
                (url, cacheKey, mode, params, getBaseUrl(), json, userAgent2), l);
    }

    public void requestWithRaw(String url, String cacheKey, CallbackTypes.TextListener l, ReqMode mode, String localPath) {
        asyncRequest(RequestFactory.createCached(url, cacheKey, mode, localPath, userAgent2), l);
    }

    public void requestImage(String url, String cacheKey, CallbackTypes.FileListener l) {
        // The target is cacheDir/img plus the file name that PathUtils.getFileName takes from the
        // URL.
        requestImageToPath(url, cacheKey, l, getImagePath(PathUtils.getFileName(url)));
    }

    public void requestImageToPath(String url, String cacheKey, CallbackTypes.FileListener l, String localPath) {
        // An empty localPath falls back to the same img path that requestImage uses. When cacheDir
        // is empty, that path is empty too.
        localPath = EmptyUtils.isEmptyString(localPath)
                ? getImagePath(PathUtils.getFileName(url)) : localPath;
        asyncRequest(RequestFactory.createNoCache(url, cacheKey, localPath, userAgent2), l);
    }

    public void requestGet(String url, String cacheKey, CallbackTypes.ByteListener l) {
        requestGetByCache(url, cacheKey, l, null);
    }

    public void requestGetWithMode(String url, String cacheKey, CallbackTypes.ByteListener l, ReqMode mode, String cachePath) {
        asyncRequest(RequestFactory.createRaw(url, cacheKey, mode, cachePath, getBaseUrl(), userAgent2), l);
    }

    public void requestGetByCache(String url, String cacheKey, CallbackTypes.ByteListener l, String cachePath) {
        // Plain GETs use REQUEST_NETWORK_BY_CACHE, and requestGet passes a null cache path.
        requestGetWithMode(url, cacheKey, l, ReqMode.REQUEST_NETWORK_BY_CACHE, cachePath);
    }

    public void setBaseUrl(String url) {
        // Stores the base in the field named userAgent and keeps the old value when the argument
        // is empty; getBaseUrl reads it back.
        this.userAgent = EmptyUtils.isEmptyString(url) ? this.userAgent : url;
    }

    public void appendUserAgent(String agent) {
        // Rebuilds from the default on every call, so calls do not stack: appending "a/1" gives
        // "okhttp/4.9.0 a/1" whatever came before. An empty agent keeps the current value.
        this.userAgent2 = !EmptyUtils.isEmptyString(agent)
                ? (defaultUserAgent() + " " + agent) : this.userAgent2;
    }

    public String getBaseUrl() {
        // With no base set, one is derived from hostUrl and stored. With an empty hostUrl, the
        // stored value is returned as is, possibly null.
        if (!EmptyUtils.isEmptyString(hostUrl)) {
            if (EmptyUtils
                    .isEmptyString
                            (userAgent)) {
                userAgent = CacheKeys.cacheKey(hostUrl);
            }
        }
        return userAgent;
    }

    public String getImagePath(String fileName) {
        // Returns "" when cacheDir is empty. Otherwise cacheDir "/c" and "a.png" give
        // "/c/img/a.png" where the separator is "/".
        return EmptyUtils.isEmptyString(this.cacheDir)
                ? ""
                : this.cacheDir + File.separator + "img" + File.separator
                + fileName;
    }

    public String getValuePath(String fileName) {
        // Uses the same layout as getImagePath, but under a value directory.
        return EmptyUtils.isEmptyString(this.cacheDir)
                ? ""
                : this.cacheDir + File.separator + "value" + File.separator
                + fileName;
    }

    public String getUserAgent() {
        // Returns the full agent string sent with requests, not the base kept in userAgent.
        return userAgent2;
    }

    public HttpRequester(String host, String cachePath, String base) {
        // The caller takes the client held by HttpClientFactory instead of building its own.
        this.httpHelper = new OkHttpCaller();
        this.memoryCache = new StringListMap();
        this.hostUrl = host;
        this.cacheDir = cachePath;
        this.userAgent2 = defaultUserAgent();
        setBaseUrl(base);
    }

    private String defaultUserAgent() {
        return "okhttp/4.9.0";
    }

    public void requestWithMap(String s, String key,
                               Map<String, ?> params, CallbackTypes.ByteListener l) {
        String cacheKey = key;
        Map<String, ?> map = params;
        CallbackTypes.ByteListener byteListener = l;
        ReqMode reqMode = ReqMode.ONLY_REQUEST_NETWORK;
        String cart = null;
        String agent = s;
        ReqMode mode = reqMode;
        // Here s is passed as the URL. The GET always uses ONLY_REQUEST_NETWORK and no cart value,
        // so the cache is never read.
        asyncRequest(RequestFactory.createGet
                (agent, cacheKey, mode, cart, getBaseUrl(), map, userAgent2), byteListener);
    }

    public void requestWithMapMode(String url, String cacheKey, Map<String, ?> params, CallbackTypes.ByteListener l, ReqMode mode, String cart) {
        asyncRequest(RequestFactory.createGet(url, cacheKey, mode, cart, getBaseUrl(), params, userAgent2), l);
    }

    public void requestWithHeaders(String url, String cacheKey, Map<String, String> params, CallbackTypes.ByteListener l) {
        requestWithHeadersAndMap(url, cacheKey, params, l, null);
    }

    public void requestWithHeadersAndMap(String url, String cacheKey, Map<String, String> params, CallbackTypes.ByteListener l, Map<String, String> headers) {
        // Both header variants end as a POST in ONLY_REQUEST_NETWORK mode with no cart value.
        requestWithParams(url, cacheKey, params, l, headers, ReqMode.ONLY_REQUEST_NETWORK, null);
    }

}

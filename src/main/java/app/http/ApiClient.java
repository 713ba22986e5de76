/*
 * Adapts the RequestClient interface onto an HttpRequester. Each public request method checks that
 * the URL is non-empty, hands the work to ExecutorManager's executeIo, and then calls one
 * HttpRequester method with a fresh random UUID string and an anonymous callback. Every callback
 * sends its three events through the static dispatch methods to the caller's ObjectListener: the
 * transport's onError, onFinish and onSuccess reach the listener methods of the same names. The
 * requester and its User-Agent suffix are fixed at construction and shared by all calls.
 */
package app.http;

import com.alibaba.fastjson.JSONObject;

import app.http.listener.CallbackTypes;
import app.http.listener.ObjectListener;
import app.http.listener.RequestClient;
import app.thread.ExecutorManager;
import app.util3.EmptyUtils;

import hf.lib.http.data.ReqMode;

import java.util.Map;
import java.util.UUID;

public class ApiClient implements RequestClient {
    /**
     * Single transport shared by every request from this client; its User-Agent suffix is set
     * once, in the constructor.
     */
    private final HttpRequester client;

    /**
     * agentInfo may be null; buildUserAgent then returns null, and that null is what gets
     * appended.
     */
    public ApiClient(String baseUrl, JSONObject agentInfo) {
        client = new HttpRequester(baseUrl, null);
        client.appendUserAgent(buildUserAgent(agentInfo));
    }

    /**
     * The static entry points let the anonymous callbacks reach the private notifiers. d must be
     * non-null, while a null listener is ignored further down.
     */
    public static void dispatchSuccess(ApiClient d,Object o, ObjectListener l) {
        d.notifySuccess(o,l);
    }

    public static void dispatchFailure(ApiClient d,Object o,int c,String e, ObjectListener l) {
        d.notifyFailure(o, c, e, l);
    }

    public static void dispatchCached(ApiClient d,String k,Object v, boolean c, ObjectListener l) {
        d.notifyCached(k,v,c,l);
    }
    /**
     * Builds " name/version (channel;code) extend" from the JSON fields, skipping any empty piece,
     * but the parentheses are always written. Example: projectName Shop, versionName 1.2, channel
     * store, versionCode 12 and extend x give " Shop/1.2 (store;12) x", with the leading space.
     * With only versionCode 12 the result is " (12)".
     */
    private String buildUserAgent(JSONObject agentInfo) {
        String userAgent = null;
        try {
            if (agentInfo != null) {
                StringBuilder sb = new StringBuilder();
                // A non-String value here or in the casts below throws ClassCastException. It is
                // caught and its trace printed, and null is returned because userAgent is assigned
                // only at the end.
                String applicationName = (String) agentInfo.get("projectName");
                if (!EmptyUtils.isEmptyString(applicationName)) {
                    sb.append(" ").append(applicationName);
                }
                String applicationVersion = (String) agentInfo.get("versionName");
                if (!EmptyUtils.isEmptyString(applicationVersion)) {
                    sb.append("/").append(applicationVersion);
                }
                sb.append(" (");
                String channel = (String) agentInfo.get("channel");
                if (!EmptyUtils.isEmptyString(channel)) {
                    sb.append(channel).append(";");
                }
                String applicationCode = (String) agentInfo.get("versionCode");
                if (!EmptyUtils.isEmptyString(applicationCode)) {
                    sb.append(applicationCode);
                }
                sb.append(")");
                String extendUa = (String) agentInfo.get("extend");
                if (!EmptyUtils.isEmptyString(extendUa)) {
                    sb.append(" ").append(extendUa);
                }

                userAgent = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userAgent;
    }

    /**
     * This notifier and the next two skip a null listener, so a caller that passes none gets no
     * callbacks at all.
     */
    private void notifyFailure(Object url, int code, String error, ObjectListener l) {
        if (l != null) {
            l.onError(url, code, error);
        }
    }

    /**
     * Forwards the transport's onSuccess event with its cache flag; the arguments are reordered
     * from (url, result) into the listener's (result, url, onCache).
     */
    private void notifyCached(String url, Object result, boolean onCache, ObjectListener l) {
        if (l != null) {
            l.onSuccess(result, url, onCache);
        }
    }

    /**
     * Passes the final result to the listener's onFinish.
     */
    private void notifySuccess(Object result, ObjectListener l) {
        if (l != null) {
            l.onFinish(result);
        }
    }

    /**
     * Sends the params map through requestWithMapMode with the caller's mode and User-Agent
     * suffix. A new UUID string is generated for each call, so no two requests get the same one.
     */
    private void doGetWithParams(String url, Map params, ObjectListener l, ReqMode mode, String fua) {
        client.requestWithMapMode(url, UUID.randomUUID().toString(), params, new CallbackTypes.ByteListener() {
            @Override
            public void onError(String url, int code, String error) {
                ApiClient.dispatchFailure(ApiClient.this,url, code, error, l);
            }

            @Override
            public void onFinish(String result) {
                ApiClient.dispatchSuccess(ApiClient.this,result, l);
            }

            @Override
            public void onSuccess(String result, String url, boolean onCache) {
                ApiClient.dispatchCached(ApiClient.this,url,result,onCache,l);
            }
        }, mode, fua);
    }

    /**
     * Sends the JSON string through requestWithFile; on this path the callback is the last
     * argument, after the mode and the suffix.
     */
    private void doPostJson(String url, String jParams, ReqMode mode, String fua, ObjectListener l) {
        client.requestWithFile(url, UUID.randomUUID().toString(), jParams, mode, fua, new CallbackTypes.ByteListener() {
            @Override
            public void onError(String url, int code, String error) {
                ApiClient.dispatchFailure(ApiClient.this,url, code, error, l);
            }

            @Override
            public void onFinish(String result) {
                ApiClient.dispatchSuccess(ApiClient.this,result, l);
            }

            @Override
            public void onSuccess(String result, String url, boolean onCache) {
                ApiClient.dispatchCached(ApiClient.this,url,result,onCache,l);
            }
        });
    }

    /**
     * Sends the form params through requestWithParams, passing null in the slot between the
     * callback and the mode.
     */
    private void doPostWithParams(String url, Map params, ObjectListener l, ReqMode mode, String fua) {
        client.requestWithParams(url, UUID.randomUUID().toString(), params, new CallbackTypes.ByteListener() {
            @Override
            public void onError(String url, int code, String error) {
                ApiClient.dispatchFailure(ApiClient.this,url, code, error, l);
            }

            @Override
            public void onFinish(String result) {
                ApiClient.dispatchSuccess(ApiClient.this,result, l);
            }

            @Override
            public void onSuccess(String result, String url, boolean onCache) {
                ApiClient.dispatchCached(ApiClient.this,url,result,onCache,l);
            }
        }, null, mode, fua);
    }

    /**
     * Uses the text callback type and always passes NONE_CACHE_REQUEST_NETWORK, because getText
     * takes no mode from the caller.
     */
    private void doGetRaw(String url, ObjectListener l, String fua) {
        client.requestWithRaw(url, UUID.randomUUID().toString(), new CallbackTypes.TextListener() {
            @Override
            public void onError(String url, int code, String error) {
                ApiClient.dispatchFailure(ApiClient.this,url, code, error, l);
            }

            @Override
            public void onFinish(String result) {
                ApiClient.dispatchSuccess(ApiClient.this,result, l);
            }

            @Override
            public void onSuccess(String result, String url, boolean onCache) {
                ApiClient.dispatchCached(ApiClient.this,url,result,onCache,l);
            }
        }, ReqMode.NONE_CACHE_REQUEST_NETWORK, fua);
    }

    /**
     * Calls requestImageToPath with the output path; no mode or User-Agent suffix is passed on
     * this path.
     */
    private void doGetPlain(String url, ObjectListener l, String output) {
        client.requestImageToPath(url, UUID.randomUUID().toString(), new CallbackTypes.FileListener() {
            @Override
            public void onError(String url, int code, String error) {
                ApiClient.dispatchFailure(ApiClient.this,url, code, error, l);
            }

            @Override
            public void onFinish(String result) {
                ApiClient.dispatchSuccess(ApiClient.this,result, l);
            }

            @Override
            public void onSuccess(String result, String url, boolean onCache) {
                ApiClient.dispatchCached(ApiClient.this,url,result,onCache,l);
            }
        }, output);
    }

    /**
     * Plain fetch through requestGetWithMode with the caller's mode and suffix.
     */
    private void doGetWithMode(String url, ObjectListener l, ReqMode mode, String fua) {
        client.requestGetWithMode(url, UUID.randomUUID().toString(), new CallbackTypes.ByteListener() {
            @Override
            public void onError(String url, int code, String error) {
                ApiClient.dispatchFailure(ApiClient.this,url, code, error, l);
            }

            @Override
            public void onFinish(String result) {
                ApiClient.dispatchSuccess(ApiClient.this,result, l);
            }

            @Override
            public void onSuccess(String result, String url, boolean onCache) {
                ApiClient.dispatchCached(ApiClient.this,url,result,onCache,l);
            }
        }, mode, fua);
    }

    /**
     * A null or empty url returns at once and the listener is never called; otherwise the JSON
     * POST is handed to executeIo. The five methods below use the same guard and hand-off.
     */
    @Override
    public void request(String url, String fua, ObjectListener l, ReqMode mode, String jParams) {
        if (!EmptyUtils.isEmptyString(url)) {
            ExecutorManager.getInstance().executeIo(() -> doPostJson(url, jParams, mode, fua, l));
        }
    }

    @Override
    public void getText(String url, ObjectListener listener, String fua) {
        if (!EmptyUtils.isEmptyString(url)) {
            ExecutorManager.getInstance().executeIo(() -> doGetRaw(url, listener, fua));
        }
    }

    /**
     * output is passed through unchanged as the target path for requestImageToPath.
     */
    @Override
    public void getFile(String url, ObjectListener l, String output) {
        if (!EmptyUtils.isEmptyString(url)) {
            ExecutorManager.getInstance().executeIo(() -> doGetPlain(url, l, output));
        }
    }

    @Override
    public void download(String url, ObjectListener listener, ReqMode mode, String fua) {
        if (!EmptyUtils.isEmptyString(url)) {
            ExecutorManager.getInstance().executeIo(() -> doGetWithMode(url, listener, mode, fua));
        }
    }

    /**
     * Form map values go to requestWithParams, which is a different path from postParams.
     */
    @Override
    public void postForm(String url, Map<String, String> params, ObjectListener l, ReqMode mode, String fua) {
        if (!EmptyUtils.isEmptyString(url)) {
            ExecutorManager.getInstance().executeIo(() -> doPostWithParams(url, params, l, mode, fua));
        }
    }

    /**
     * Accepts a map of any value types and routes it through doGetWithParams to
     * requestWithMapMode, not to the form path that postForm uses.
     */
    @Override
    public void postParams(String url, Map<String, ?> params, ObjectListener l, ReqMode mode, String fua) {
        if (!EmptyUtils.isEmptyString(url)) {
            ExecutorManager.getInstance().executeIo(() -> doGetWithParams(url, params, l, mode, fua));
        }
    }

    /**
     * Delegates to the shared requester, to which the constructor appended the built agent string.
     */
    public String getUserAgent() {
        return client.getUserAgent();
    }
}

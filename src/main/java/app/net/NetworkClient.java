/*
 * Wraps one shared HttpRequester behind a lazily created singleton and runs each request on the IO
 * executor. Each public call (a POST with parameters, a file download, a GET) queues a private
 * method that tags the request with a fresh random UUID and adapts the HttpRequester listener.
 * Errors and completion go straight to the caller's Callback, while the body or file goes to the
 * given handler, which parses it and calls the typed callback. The device details given to the
 * first getInstance call become a user-agent suffix that is appended once, at construction.
 */
package app.net;

import app.callback.ApiRequestHandler;
import app.callback.Callback;
import app.callback.SessionRequestHandler;
import app.http.HttpRequester;
import app.http.listener.CallbackTypes;
import app.thread.ExecutorManager;
import app.util3.EmptyUtils;

import hf.lib.http.data.ReqMode;

import java.util.Map;
import java.util.UUID;

public class NetworkClient {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built client to
     * other threads.
     */
    private static volatile NetworkClient instance;

    private final HttpRequester client;

    /**
     * Only the first call's host, version and device info are used; every later call gets the same
     * client whatever arguments it passes.
     */
    public static NetworkClient getInstance(String host, String version,
                                            DeviceInfo info) {
        if (instance == null) {
            synchronized (NetworkClient.class) {
                // Checked again under the lock because another thread may have created the
                // instance between the first check and taking the lock.
                if (instance == null) {
                    instance = new NetworkClient(host, version, info);
                }
            }
        }

        return instance;
    }

    private NetworkClient(String host, String version, DeviceInfo info) {
        client = new HttpRequester(host, version);
        // Without device info no user-agent suffix is added at all.
        if (info != null) {
            // Example: appName "App", appVersion "2.1", osVersion "14", deviceModel "X1" and
            // platformId 2 build " App 2.1/14 (X1;2)"; with every string empty and platformId 0
            // the result is " (0)".
            StringBuilder builder = new StringBuilder();

            if (!EmptyUtils.isEmptyString(info.appName)) {
                builder.append(" ").append(info.appName);
            }


            if (!EmptyUtils.isEmptyString(info.appVersion)) {
                builder.append(" ").append(info.appVersion);
            }


            if (!EmptyUtils.isEmptyString(info.osVersion)) {
                builder.append("/").append(info.osVersion);
            }


            // The parentheses and the platform id are written even when every text field is empty.
            builder.append(" (");
            if (!EmptyUtils.isEmptyString(info.deviceModel)) {
                builder.append(info.deviceModel).append(";");
            }

            builder.append(info.platformId);
            builder.append(")");

            if (!EmptyUtils.isEmptyString(info.extraInfo)) {
                builder.append(" ").append(info.extraInfo);
            }

            String temp = builder.toString();
            client.appendUserAgent(temp);
        }
    }

    public void postAsync(String url, Map<String, String> params,
                          ApiRequestHandler handler, ReqMode mode,
                          String extra, Callback callback) {
        // Returns at once; the request is sent from the IO executor, not from the calling thread.
        ExecutorManager.getInstance().executeIo(() -> sendSignedRequest(url, params, callback,
                handler, mode,
                extra));
    }

    private void sendSignedRequest(String url, Map<String, String> params,
                                   Callback callback,
                                   ApiRequestHandler handler, ReqMode mode,
                                   String extra) {
        // A fresh id for each request; when the request finishes, this id, not the finish string,
        // is what goes to onSuccess.
        String requestId = UUID.randomUUID().toString();
        client.requestWithParams(url, requestId, params,
                new CallbackTypes.ByteListener() {
                    @Override
                    public void onError(String str, int type, String extra) {
                        callback.onError(str, type, extra);
                    }

                    @Override
                    public void onFinish(String str) {
                        callback.onSuccess(requestId);
                    }

                    @Override
                    public void onSuccess(String url, String str, boolean first) {
                        // The handler parses the body and calls the typed callback; the plain
                        // callback is passed along so that the handler can test which interface it
                        // implements.
                        handler.dispatch(str, url, first, callback);
                    }
                }, null, mode, extra);
    }

    public void postRawAsync(String url, SessionRequestHandler handler,
                             String extra, Callback callback) {
        // Takes no parameters and no ReqMode, unlike the other two entry points.
        ExecutorManager.getInstance().executeIo(() -> sendRawRequest(url, callback, handler,
                extra));
    }

    private void sendRawRequest(String url, Callback callback,
                                SessionRequestHandler handler, String extra) {
        String requestId = UUID.randomUUID().toString();
        // This listener's onSuccess receives a file path and a version string rather than a body,
        // which is why a SessionRequestHandler handles it instead of an ApiRequestHandler.
        client.requestImageToPath(url, requestId,
                new CallbackTypes.FileListener() {
                    @Override
                    public void onError(String str, int type, String extra) {
                        callback.onError(str, type, extra);
                    }

                    @Override
                    public void onFinish(String str) {
                        // Here onSuccess receives the finish string, whereas sendSignedRequest
                        // passes its request id.
                        callback.onSuccess(str);
                    }

                    @Override
                    public void onSuccess(String filePath, String ver, boolean first) {
                        handler.dispatchSession(filePath, url, ver, first, callback);
                    }
                }, extra);
    }

    public void getAsync(String url, ApiRequestHandler handler, ReqMode mode,
                         String extra, Callback callback) {
        // GET counterpart of postAsync: it has the same threading and callback flow but sends no
        // parameter map.
        ExecutorManager.getInstance().executeIo(() -> sendBodyRequest(url, callback, handler,
                mode,
                extra));
    }

    private void sendBodyRequest(String url, Callback callback,
                                 ApiRequestHandler handler, ReqMode mode,
                                 String extra) {
        String requestId = UUID.randomUUID().toString();
        // Uses the same listener wiring as sendSignedRequest, except that completion reports the
        // finish string.
        client.requestGetWithMode(url, requestId,
                new CallbackTypes.ByteListener() {
                    @Override
                    public void onError(String str, int type, String extra) {
                        callback.onError(str, type, extra);
                    }

                    @Override
                    public void onFinish(String str) {
                        callback.onSuccess(str);
                    }

                    @Override
                    public void onSuccess(String url, String str, boolean first) {
                        handler.dispatch(str, url, first, callback);
                    }
                }, mode, extra);
    }
}

/*
 * Turns AbstractRequest objects into asynchronous OkHttp calls on the client from
 * HttpClientFactory, and reports each outcome through ResponseListener. enqueue signals onStart
 * and rejects requests that lack a listener or a body string. It then enqueues the request built
 * by the request's builder. OkHttp's callback passes each response through dispatchResponse to
 * handleResponse. handleResponse logs the status, treats a 2xx response with a body or a 304 as
 * success, and lets the request parse the response. Failed responses and transport errors become
 * onError with -2 as the second code.
 */
package app.http;

import app.http.listener.ResponseListener;
import app.http.request.AbstractRequest;
import app.http.request.RequestBuilder;
import app.util3.EbLog;
import app.util3.EmptyUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpCaller {
    private final OkHttpClient client;

    public OkHttpCaller() {
        client = HttpClientFactory.getClient();
    }

    public static void dispatchResponse(OkHttpCaller httpClient, AbstractRequest request, ResponseListener listener, Response response) {
        httpClient.handleResponse(request, listener, response);
    }

    private <T> void handleResponse(AbstractRequest<T> req, ResponseListener<T> listener, Response response) {
        // With no listener, nobody consumes the response, so only its body is closed.
        if (null == listener) {
            closeBody(response);
            return;
        }
        boolean isSuccess = false;
        if (null != response) {
            try {
                Request body = response.request();
                HttpUrl url = body.url();
                // The host is replaced by a fixed placeholder, so the log shows only status,
                // method, scheme and path.
                EbLog.logInfo("Http " + response.code() + " [" + body.method() + "] " +
                        (url.scheme() + "://host:port" +
                                url.encodedPath()));
            } catch (Exception e) {
                e.printStackTrace();
                EbLog.logError("response info error:" + e.toString());
            }
            // A successful response needs a body; otherwise only "not modified" counts
            if (response.isSuccessful()) {
                isSuccess = response.body() != null;
            } else {
                isSuccess = response.code() == 304;
            }
        } else {
            EbLog.logInfo("Http response null");
        }
        if (isSuccess) {
            // This path does not close the body; the response goes to parseResponse whole.
            listener.onSuccess(null != req ? req.parseResponse(response) : null, response.code());
        } else {
            closeBody(response);
            // The first argument is the HTTP code, or Integer.MIN_VALUE when no response arrived.
            // The second is always -2.
            listener.onError(null != response ? response.code() : Integer.MIN_VALUE, -2, "服务器出错");
        }
    }

    private static void closeBody(Response response) {
        if (null != response && null != response.body()) {
            response.body().close();
        }
    }

    private <T> boolean rejectInvalidParams(AbstractRequest<T> req, ResponseListener<T> listener) {
        // Both a listener and a non-empty body string are required. A request without a listener
        // is therefore never sent and reported to nobody.
        if (null != listener && null != req) {
            String body = req.getBodyString();
            if (!EmptyUtils.isEmptyString(body)) {
                return false;
            }
        }
        if (null != listener) {
            listener.onError(-1, -1, "参数错误");
        }
        return true;
    }

    private <T> void notifyStart(ResponseListener<T> listener) {
        if (null != listener) {
            listener.onStart();
        }
    }

    /**
     * GET, POST and PUT all share enqueue; the HTTP method comes from what the builder's
     * buildRequest produces.
     */
    public <T> void enqueueGet(AbstractRequest<T> request, ResponseListener<T> listener) {
        enqueue(request, listener);
    }

    public <T> void enqueuePost(AbstractRequest<T> req, ResponseListener<T> listener) {
        enqueue(req, listener);
    }

    public <T> void enqueuePut(AbstractRequest<T> req, ResponseListener<T> listener) {
        enqueue(req, listener);
    }

    public <T> void enqueue(AbstractRequest<T> req, ResponseListener<T> listener) {
        // onStart fires even for requests that are rejected just below.
        notifyStart(listener);
        if (rejectInvalidParams(req, listener)) {
            return;
        }
        try {
            RequestBuilder builder = req.getBuilder();
            this.client.newCall(builder.buildRequest()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (null != listener) {
                        String errorMessage = "服务器出错";
                        // When an exception is present, its text replaces the fixed message.
                        if (null != e)
                            errorMessage = e.toString();
                        listener.onError(-2
                                , -2, errorMessage);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    dispatchResponse(OkHttpCaller.this, req, listener, response);
                }
            });
            return;
        } catch (Exception e2) {
            // Failures while building or enqueuing the call, such as a null builder, are reported
            // as -2 in both codes.
            e2.printStackTrace();
            if (null != listener) {
                listener.onError(-2, -2, "服务器出错");
                return;
            }
            return;
        }
    }
}

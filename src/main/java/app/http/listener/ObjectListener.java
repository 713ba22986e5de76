/*
 * Untyped result callback; success carries the data, the URL and a cache flag.
 */
package app.http.listener;

public interface ObjectListener {

    void onFinish(Object url);

    void onSuccess(Object data, String url, boolean fromCache);

    void onError(Object url, int errorCode, String errorMsg);
}

/*
 * Typed response callback: start, then success with data and code, or error.
 */
package app.http.listener;

public interface ResponseListener<T> {

    void onStart();

    void onSuccess(T data, int code);

    void onError(int responseCode, int errorCode, String msg);
}

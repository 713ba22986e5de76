/*
 * Base listener that every request callback extends, with a success hook and an error-with-code
 * hook.
 */
package app.callback;

public interface Callback {
    void onSuccess(Object url);
    void onError(Object url, int code, String msg);
}

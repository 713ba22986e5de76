/*
 * Hands a fetched response string, its URL and a flag on to a callback.
 */
package app.callback;

public interface ApiRequestHandler {
    void dispatch(String str, String url, boolean d, Callback cb);
}

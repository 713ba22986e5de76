/*
 * Receives a downloaded file path with its URL and version, and routes them to a callback.
 */
package app.callback;

public interface SessionRequestHandler {
    void dispatchSession(String filePath, String url, String ver, boolean changed,
                         Callback cb);
}

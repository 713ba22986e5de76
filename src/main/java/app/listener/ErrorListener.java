/*
 * Callback interface that receives an error as tag, integer code and message.
 */
package app.listener;

public interface ErrorListener {
    void onError(String tag, int code, String msg);
}

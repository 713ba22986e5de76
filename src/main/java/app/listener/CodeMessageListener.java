/*
 * Callback interface that receives an integer code paired with a message string.
 */
package app.listener;

public interface CodeMessageListener {
    void onCodeMessage(int code, String message);
}

/*
 * Callback interface that reports one integer status through onCode.
 */
package app.listener;

public interface CodeListener {
    void onCode(int status);
}

/*
 * Callback interface for float progress with an integer finished marker, plus status codes.
 */
package app.listener;

public interface ProgressListener {
    void onProgress(float progress, int isFinished);

    void onCode(int status);
}

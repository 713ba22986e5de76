/*
 * Callback interface for float progress updates, with a separate onDestroy notification.
 */
package app.listener;

public interface RatioListener {
    void onRatio(float progress);

    void onDestroy();
}

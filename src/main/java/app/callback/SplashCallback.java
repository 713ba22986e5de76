package app.callback;

/**
 * Told by SplashView2 when its splash is over: the countdown ran out, the skip button was
 * pressed, or the splash views could not be built.
 */
public interface SplashCallback {
    void close();
}

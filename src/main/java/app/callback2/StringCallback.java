/*
 * Single-method callback that delivers one string result to its caller.
 */
package app.callback2;

public interface StringCallback {
    void onResult(String result);
}

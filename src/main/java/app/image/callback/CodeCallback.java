/*
 * Callback for share operations that also receives an integer status code.
 */
package app.image.callback;

public interface CodeCallback extends ShareCallback {

	void onCode(int code);

}

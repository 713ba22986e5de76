/*
 * Receives image bytes when they are ready, or a failure signal.
 */
package app.image.callback;

public interface ImageCallback {

	void onData(byte[] data);

	void onFail();

}

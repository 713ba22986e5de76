/*
 * Base callback for a share operation: it either fails, is cancelled or completes.
 */
package app.image.callback;

public interface ShareCallback {

	void onFailure();

	void onCancel();

	void onComplete();

}

/*
 * Share callback that also receives a login token string.
 */
package app.image.callback;

public interface TokenCallback extends ShareCallback {

	void onToken(String token);

}

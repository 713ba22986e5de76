/*
 * Declares two user data requests, both reporting through a DataCallback.
 */
package app.api;

import app.callback.Callbacks;

public interface UserRequester {

    void requestUserAction(String id, String url, Callbacks.DataCallback cb);

    void requestUserData(String id, Callbacks.DataCallback cb);
}

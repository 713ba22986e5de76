/*
 * Declares setting a user-center callback and a user-center request that reports through a
 * StringCallback.
 */
package app.api;

import app.callback.Callbacks;

public interface UserCenterRequester {

    void setCallback(Callbacks.UserCenterCallback cb);

    void requestUserCenter(String user, String sig, String sessionId, String aliToken,
                           Callbacks.StringCallback cb);
}

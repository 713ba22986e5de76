/*
 * Sends a user-center request as a signed POST. A timestamp is taken, a token is hashed from sig,
 * that timestamp and a secret from SecretStore, and all the values go as form parameters through
 * NetworkClient with this class as the response handler. dispatch logs any non-empty response that
 * arrives with a callback, and setCallback stores nothing.
 */
package app.usercenter;

import app.api.UserCenterRequester;
import app.callback.ApiRequestHandler;
import app.callback.Callback;
import app.callback.Callbacks;
import app.data.Repository;
import app.net.NetworkClient;
import app.secure.SecretStore;
import app.url.UrlHelper;
import app.util3.EbLog;
import app.util3.EmptyUtils;
import app.util3.PathUtils;

import hf.lib.http.data.ReqMode;

import java.util.HashMap;

public class UserCenterClient extends Repository implements ApiRequestHandler, UserCenterRequester {

    public UserCenterClient(NetworkClient hp) {
        super(hp);
    }

    private String currentTimestamp() {
        return PathUtils.formatTimestamp(System.currentTimeMillis());
    }

    private String hashSign(String timestamp, String key) {
        return PathUtils.hash(timestamp + key);
    }

    /**
     * Source of the secret that is mixed into each request token.
     */
    private final SecretStore tokenSigner = new SecretStore();

    @Override
    public void setCallback(Callbacks.UserCenterCallback cb) {
    }

    @Override
    public void requestUserCenter(String email, String sig, String sessionId, String aliToken,
                                  Callbacks.StringCallback cb) {
        // The same timestamp is sent as "time" and hashed into the token, so both values refer to
        // one moment.
        String tmp = currentTimestamp();
        // token is a hash of sig + timestamp combined with the stored secret
        String token = hashSign(sig + tmp, tokenSigner.getSecret());

        HashMap<String, String> params = new HashMap<>(6);
        // Appending "" turns a null argument into the text "null" instead of putting a null value
        // in the map.
        params.put("email", email + "");
        params.put("time", tmp + "");
        params.put("sig", sig + "");
        params.put("aliToken", aliToken + "");
        params.put("sessionId", sessionId + "");
        params.put("token", token + "");

        service.postAsync(UrlHelper.userCenterUrl, params, this, ReqMode.ONLY_REQUEST_NETWORK,
                "", cb);
    }

    @Override
    public void dispatch(String str, String url, boolean d, Callback cb) {
        // Responses that arrive without a callback or with an empty body are ignored.
        if (cb == null) return;
        if (EmptyUtils.isEmptyString(str)) return;

        EbLog.logInfo("user center impl response:" + str);

        boolean isStringCallback = cb instanceof Callbacks.StringCallback;
    }

}

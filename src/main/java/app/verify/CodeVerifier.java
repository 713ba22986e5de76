/*
 * Posts a verification-code request and turns the reply into a boolean. requestVerifyCode sends
 * the given map to the verify URL with this class as the handler, and dispatch tells a
 * BooleanCallback whether ResultChecker found code 0.
 */
package app.verify;

import app.api.VerifyRequester;
import app.callback.ApiRequestHandler;
import app.callback.Callback;
import app.callback.Callbacks;
import app.data.Repository;
import app.net.NetworkClient;
import app.url.ApiUrls;

import app.util3.EmptyUtils;

import hf.lib.http.data.ReqMode;

import java.util.HashMap;

public class CodeVerifier extends Repository implements ApiRequestHandler, VerifyRequester {

    public CodeVerifier(NetworkClient hp) {
        super(hp);
    }

    @Override
    public void dispatch(String str, String url, boolean d, Callback cb) {
        if (cb instanceof Callbacks.BooleanCallback) {
            Callbacks.BooleanCallback bc = (Callbacks.BooleanCallback) cb;
            bc.onResult(ResultChecker.isSuccess(str));
        }
    }

    @Override
    public void requestVerifyCode(HashMap<String, String> map, Callbacks.BooleanCallback cb) {
        // Returns silently when there is no client or the map is empty, so in those cases the
        // callback is never called.
        if (service == null) return;

        if (EmptyUtils.isEmptyMap(map)) return;

        String url = ApiUrls.getVerifyCodeUrl();
        service.postAsync(url, map, this, ReqMode.ONLY_REQUEST_NETWORK, null, cb);
    }
}

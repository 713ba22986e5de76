/*
 * Runs on the UI thread to apply a fetched ad response. It parses the body with the app secret
 * into the loader's adConfig and stamps lastFetchTime. It toasts a nonzero status description in
 * debug mode, saves the groups through uploadAds, and gives FullCallback callers the status and
 * the group for the requested type.
 */
package ad.core;

import app.callback3.Callbacks.BaseCallback;
import app.callback3.Callbacks.FullCallback;
import app.ad.model.AdResponse;
import app.ad.model.ResultStatus;
import app.ad.net.AdParser;
import app.support.util.Logger2;

public class ResponseHandler implements Runnable {

    public final String data;
    public final AdRequestCallback req;
    public final boolean isCache;

    public ResponseHandler(AdRequestCallback req, String data, boolean isCache) {
        this.req = req;
        this.data = data;
        this.isCache = isCache;
    }

    @Override
    public void run() {
        req.base.adConfig = AdParser.parseResponse(BaseAdLoader.getRequestParams(req.base).appSecret, data);
        // Stamped even when parsing yields null, so shouldRefreshAd stays false for
        // cacheExpireMillis after any response.
        req.base.setLastFetchTime(System.currentTimeMillis());
        AdResponse resp = req.base.adConfig;
        ResultStatus status = null;
        if (resp != null) {
            status = resp.getStatus();
            if (status != null && status.code != 0) {
                req.base.logDebug(status.desc);
            }
        }
        if (req.base.adConfig != null)
            BaseAdLoader.getRequestParams(req.base).uploadAds(req.base.activity, req.base.adConfig.getGroups());
        Logger2.logDebug("onResponse() isCache:" + isCache);
        BaseCallback cb = req.callback;
        // Callbacks of any other kind get nothing further from this handler.
        if (cb instanceof FullCallback) {
            ((FullCallback) cb).onResult(status, req.base.getAdByType(req.type), isCache);
        }
    }
}

/*
 * Bridges network byte responses back to a loader. Start and error events go straight to the
 * caller's callback. A successful body is handed to a ResponseHandler on the loader activity's UI
 * thread, together with the requested type.
 */
package ad.core;

import app.callback3.Callbacks.BaseCallback;
import app.http.listener.CallbackTypes;

public class AdRequestCallback implements CallbackTypes.ByteListener {

    public final BaseAdLoader base;
    public final BaseCallback callback;
    public final String type;

    public AdRequestCallback(BaseAdLoader base, BaseCallback callback, String type) {
        this.base = base;
        this.callback = callback;
        this.type = type;
    }

    @Override
    public void onFinish(String key) {
        if (callback != null)
            callback.onStart();
    }

    @Override
    public void onError(String key, int i, String message) {
        if (callback != null)
            callback.onStateChanged(i);
    }

    @Override
    public void onSuccess(String key, String data, boolean local) {
        if (base.activity != null)
            base.activity.runOnUiThread(new ResponseHandler(this, data, local));
    }

}

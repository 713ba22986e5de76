/*
 * Receives the thumbnail produced for a webpage or video share. Success passes through
 * ThreadUtils.execute to ThumbReadyRunnable, which attaches the bytes and sends the message.
 * Failure is reported directly on the calling thread, and no message is sent.
 */
package app.share3;

import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import app.image.callback.ImageCallback;
import app.image.callback.ShareCallback;
import app.image.util.ThreadUtils;

public class ThumbLoadCallback implements ImageCallback {

    public final WeChatShareService service;
    public final WXMediaMessage message;
    public final int scene;
    public final ShareCallback callBack;

    public ThumbLoadCallback(final WeChatShareService service, final WXMediaMessage message, int scene, final ShareCallback callBack) {
        this.service = service;
        this.message = message;
        this.scene = scene;
        this.callBack = callBack;
    }

    @Override
    public void onFail() {
        if (callBack != null) {
            callBack.onFailure();
        }
    }

    @Override
    public void onData(final byte[] data) {
        ThreadUtils.execute(new ThumbReadyRunnable(this, data));
    }
}

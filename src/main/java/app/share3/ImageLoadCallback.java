/*
 * Receives the result of BitmapCompressor.compressFileAsync started by
 * WeChatShareService.sendImageByPath and passes each outcome to ThreadUtils.execute as a runnable.
 * The fields carry what those runnables need: the service to send through, the image object
 * prepared earlier, the target scene and the caller's callback.
 */
package app.share3;

import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import app.image.callback.ImageCallback;
import app.image.callback.ShareCallback;
import app.image.util.ThreadUtils;

public class ImageLoadCallback implements ImageCallback {

    public final WeChatShareService service;
    public final WXImageObject imageObject;
    public final int scene;
    public final ShareCallback callBack;

    public ImageLoadCallback(final WeChatShareService service, final WXImageObject imageObject, int scene, final ShareCallback callBack) {
        this.service = service;
        this.imageObject = imageObject;
        this.scene = scene;
        this.callBack = callBack;
    }

    @Override
    public void onFail() {
        ThreadUtils.execute(new ImageFailedRunnable(this));
    }

    @Override
    public void onData(final byte[] data) {
        ThreadUtils.execute(new ImageReadyRunnable(this, data));
    }
}

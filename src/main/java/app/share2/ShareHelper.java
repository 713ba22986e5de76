package app.share2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import app.image.callback.ShareCallback;

public final class ShareHelper {

    /**
     * 分享图片，当前未实现，总是返回false
     *
     * @param bitmap   图片的bitmap
     * @param callBack 监听
     */
    public boolean shareImage(Bitmap bitmap, final ShareCallback callBack) {
        // The callback is never invoked here, so callers can rely only on the return value.
        return false;
    }

    /**
     * 分享链接，当前未实现，总是返回false
     *
     * @param linkUrl  跳转链接
     * @param callBack 监听
     */
    public boolean shareLink(String linkUrl, final ShareCallback callBack) {
        return false;
    }

    public ShareHelper(Activity activity) {

    }

    /**
     * Takes no action, so forwarding onActivityResult here changes nothing.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

    }
}

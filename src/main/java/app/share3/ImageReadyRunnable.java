/*
 * Finishes an image share after compression. It writes the bytes to a shared file, sends the image
 * by that path, and reports onComplete or onFailure depending on whether the request was accepted.
 */
package app.share3;

import app.image.util.SharedFileUtils;

public class ImageReadyRunnable implements Runnable {

    public final ImageLoadCallback owner;
    public final byte[] imageData;

    public ImageReadyRunnable(final ImageLoadCallback owner, byte[] imageData) {
        this.owner = owner;
        this.imageData = imageData;
    }

    @Override
    public void run() {
        try {
            // Drops the inline data that the compression holder stored, so the message carries
            // only the file path that sendImageObject sets. If saving or sending throws, the
            // exception is printed and the callback is not called.
            owner.imageObject.imageData = null;
            final String filePath = SharedFileUtils.saveBytes(WeChatShareService.getContext(owner.service), imageData);
            final boolean result = WeChatShareService.sendImage(owner.service, owner.scene, filePath, owner.imageObject);
            if (result) {
                if (owner.callBack != null) {
                    owner.callBack.onComplete();
                }
                return;
            }
            if (owner.callBack != null) {
                owner.callBack.onFailure();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

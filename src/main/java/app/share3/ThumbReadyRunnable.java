/*
 * Attaches the compressed thumbnail to the prepared webpage or video message, sends it through the
 * service, and reports whether the SDK accepted the request through onComplete or onFailure.
 */
package app.share3;

public class ThumbReadyRunnable implements Runnable {

    public final ThumbLoadCallback owner;
    public final byte[] imageData;

    public ThumbReadyRunnable(final ThumbLoadCallback owner, byte[] imageData) {
        this.owner = owner;
        this.imageData = imageData;
    }

    @Override
    public void run() {
        owner.message.thumbData = imageData;
        if (WeChatShareService.sendMessage(owner.service, owner.scene, owner.message)) {
            if (owner.callBack != null) {
                owner.callBack.onComplete();
            }
            return;
        }
        if (owner.callBack != null) {
            owner.callBack.onFailure();
        }
    }
}

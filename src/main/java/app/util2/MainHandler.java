/*
 * A Handler bound to the main looper. Its post methods first remove pending messages with the same
 * what on this handler, so at most the newest message for each code stays queued. clearAll drops
 * every pending callback and message.
 */
package app.util2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MainHandler extends Handler {
    public MainHandler(Callback callback) {
        super(Looper.getMainLooper(), callback);
    }

    public void clearAll() {
        removeCallbacksAndMessages(null);
    }

    public void postEmpty(int what) {
        postEmptyDelayed(what, 0L);
    }

    public void postMessage(Message msg) {
        postMessageDelayed(msg, 0L);
    }

    public void postEmptyDelayed(int what, long delayMillis) {
        removeMessages(what);
        super.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void postMessageDelayed(Message msg, long delayMillis) {
        removeMessages(msg.what);
        super.sendMessageDelayed(msg, delayMillis);
    }
}

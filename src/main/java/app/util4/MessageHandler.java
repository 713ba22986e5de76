/*
 * Wraps a Handler bound to the main looper. Each send first removes this handler's pending
 * messages with the same what code, so sending a message replaces any queued one of that type
 * instead of adding another.
 */
package app.util4;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MessageHandler {
    private Handler handler;

    /**
     * With no callback, messages go to the Handler's own handleMessage, which does nothing by
     * default.
     */
    public MessageHandler() {
        this(null);
    }

    /**
     * 构造主线程handler
     */
    public MessageHandler(Handler.Callback callback) {
        handler = new Handler(Looper.getMainLooper(), callback);
    }

    /**
     * clear all HandlerMessage and MessageCallback
     */
    public void clearMessages() {
        if (handler != null) {
            // A null token removes every pending message and posted runnable.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public Message obtainMessage(int typeId) {
        Message message = null;
        if (handler != null) {
            message = handler.obtainMessage(typeId);
        }
        return message;
    }

    public void removeMessages(int what) {
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    public void sendEmptyMessage(int typeId) {
        if (handler != null) {
            removeMessages(typeId);
            handler.sendEmptyMessage(typeId);
        }
    }

    public void sendEmptyMessageDelayed(int typeId, long delay) {
        if (handler != null) {
            removeMessages(typeId);
            handler.sendEmptyMessageDelayed(typeId, delay);
        }
    }

    /**
     * 发送消息到其目标Handler
     */
    public void sendMessage(Message message) {
        // The message goes to whichever handler it was obtained from, but only this handler's
        // queue is cleared of its what code.
        if (message != null) {
            removeMessages(message.what);
            message.sendToTarget();
        }
    }

    public void sendMessageDelayed(Message message, long delay) {
        if (message != null && handler != null) {
            removeMessages(message.what);
            handler.sendMessageDelayed(message, delay);
        }
    }
}

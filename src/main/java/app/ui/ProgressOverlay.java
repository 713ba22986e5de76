/*
 * Process-wide spinner overlay on an Activity's decor view that stays visible while at least one
 * tag has asked for it. requestShow and requestHide only post messages. handleMessage, registered
 * as the handler's callback, later adds or removes tags in a table; it attaches the spinner when a
 * tag is present and detaches it once the table is empty. The singleton stays bound to the first
 * Activity passed to getInstance until release clears it.
 */
package app.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import app.util2.MainHandler;
import app.support.util.ScreenUtils;
import app.support.util.EmptyUtils;
import app.util3.PathUtils;

import hf.widget.FoldingCirclesDrawable;

import java.util.Hashtable;

public class ProgressOverlay implements Handler.Callback {
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile ProgressOverlay instance;
    private final MainHandler handler;
    private final ViewGroup decorView;
    /**
     * Used as a set with each key mapped to itself, so repeated shows of one tag count once and a
     * single hide clears it.
     */
    private final Hashtable<String, String> tags;
    private final ProgressBar spinner;

    private final int MSG_SHOW = 1;
    private final int MSG_HIDE = 2;

    private ProgressOverlay(Activity activity) {
        handler =  new MainHandler(this);
        decorView = (ViewGroup) activity.getWindow().getDecorView();
        tags = new Hashtable<>();

        spinner = new ProgressBar(activity);
        // Spinner size follows the status bar height, or 72 when that is not positive; e.g. 72
        // gives a margin of 7 and a 58 by 58 spinner.
        int pos = ScreenUtils.getStatusBarHeight(activity);
        if (pos <= 0) {
            pos = 72;
        }
        int margin = pos / 10;
        pos -= margin * 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pos, pos);
        params.setMargins(margin, margin, margin, margin);
        spinner.setLayoutParams(params);
        Drawable progress = new FoldingCirclesDrawable(
                new int[]{0xff33b5e5, 0xffff4444, 0xff99cc00, 0xffffbb33});
        spinner.setIndeterminateDrawable(progress);
    }

    public static ProgressOverlay getInstance(Activity activity) {
        // Later calls ignore their activity argument and return the existing instance.
        if (instance == null) {
            synchronized (ProgressOverlay.class) {
                if (instance == null) {
                    instance = new ProgressOverlay(activity);
                }
            }
        }
        return instance;
    }

    public void requestShow(String tag) {
        if (handler != null) {
            // Only queues the request; the tag table and the views change when handleMessage runs.
            Message msg = handler.obtainMessage(MSG_SHOW);
            msg.obj = tag;
            handler.postMessage(msg);
        }
    }

    public void requestHide(String tag) {
        if (handler != null) {
            Message msg = handler.obtainMessage(MSG_HIDE);
            msg.obj = tag;
            handler.postMessage(msg);
        }
    }

    public void release() {
        // Drops only the static reference; the spinner stays wherever it is attached, and the next
        // getInstance builds a new overlay.
        instance = null;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        String tag;
        switch (msg.what) {
            case MSG_SHOW:
                tag = msg.obj == null ? null : msg.obj.toString();
                showTag(tag);
                break;
            case MSG_HIDE:
                tag = msg.obj == null ? null : msg.obj.toString();
                hideTag(tag);
                break;
            default:
                break;
        }
        // Every message, known or not, is reported as handled.
        return true;
    }

    private String toKey(String obj) {
        return PathUtils.normalize(obj);
    }

    private void hideTag(String tag) {
        // An empty or unmatched key removes nothing, but the spinner is still detached if no tags
        // remain.
        if (!EmptyUtils.isEmptyMap(tags)) {
            String key = toKey(tag);
            if (!EmptyUtils.isEmptyString(key)) {
                tags.remove(key);
            }
        }

        if (EmptyUtils.isEmptyMap(tags) && spinner != null) {
            ViewGroup parent = (ViewGroup) spinner.getParent();
            if (parent != null) {
                parent.removeView(spinner);
            }
        }
    }

    private void showTag(String tag) {
        String key = toKey(tag);
        if (!EmptyUtils.isEmptyString(key)) {
            // A null or empty key adds nothing, and the spinner then appears only if other tags
            // are already active.
            tags.put(key, key);
        }

        // The getParent check keeps repeated shows from adding the spinner twice.
        if (spinner != null && spinner.getParent() == null && !EmptyUtils.isEmptyMap(tags) && decorView != null) {
            decorView.addView(spinner);
        }
    }
}

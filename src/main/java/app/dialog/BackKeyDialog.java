/*
 * Dialog whose window gravity and animations are fixed at construction, by default anchored to the
 * bottom with the base animation. Its content is laid out full width with wrapped height unless a
 * sized setter is used. A back-key release goes to an optional BackKeyListener, whose return value
 * decides whether the dialog's own back handling still runs.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.talvotia.R;

/**
 * @ClassName BackKeyDialog
 */
public class BackKeyDialog extends Dialog {

    private BackKeyListener backKeyListener;

    public BackKeyDialog(@NonNull Context context) {
        this(context, R.style.BaseDialogAnimation, Gravity.BOTTOM);
    }

    public BackKeyDialog(@NonNull Context context, @StyleRes int windowAnimId, int gravity) {
        // The theme is BaseDialog whatever animation and gravity are passed.
        super(context, R.style.BaseDialog);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(gravity);
            window.setWindowAnimations(windowAnimId);
        }

        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-up is passed on, so the listener runs once for each back press.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (backKeyListener != null) {
                        // True consumes the release so the dialog's default back handling skips
                        // it; with no listener, or on false, the default handling runs.
                        return backKeyListener.onBackKey();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Static accessor on a given dialog; null when no listener has been set.
     */
    public static BackKeyListener getBackKeyListener(BackKeyDialog backKeyDialog) {
        return backKeyDialog.backKeyListener;
    }

    @Override
    public void setContentView(@NonNull View view) {
        setViewContentSized(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setContentView(@LayoutRes int layoutId) {
        setContentViewSized(layoutId, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The window size is applied after the content is set; width and height take pixel sizes or
     * the LayoutParams MATCH_PARENT and WRAP_CONTENT constants.
     */
    public void setContentViewSized(@LayoutRes int layoutId, int width, int height) {
        super.setContentView(layoutId);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(width, height);
        }
    }

    public void setViewContentSized(@NonNull View view, int width, int height) {
        super.setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(width, height);
        }
    }

    public void setBackKeyListener(BackKeyListener backKeyListener) {
        this.backKeyListener = backKeyListener;
    }

    public interface BackKeyListener {
        boolean onBackKey();
    }
}

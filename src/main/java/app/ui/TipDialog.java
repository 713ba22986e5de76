package app.ui;

import android.app.Activity;

import app.dialog.ConfirmDialog;
import app.dialog2.DialogConfig;
import app.listener.ErrorListener;

/**
 * The two-button tip TipManager shows: title, content, a cancel and a confirm button, built on
 * ConfirmDialog. The button pressed is reported to the ErrorListener with the config's tag.
 */
public class TipDialog {

    private Activity activity;
    private ConfirmDialog confirmDialog;

    TipDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the config's texts; cancelable decides whether back and outside taps close it. The
     * listener gets the tag, the ConfirmDialog result code (BUTTON_DISMISS 0, BUTTON_POSITIVE 1,
     * BUTTON_NEGATIVE 2) and the label of the button pressed (null for a plain dismissal). A
     * call while a tip is up is ignored, as ConfirmDialog ignores it.
     */
    public void show(Activity activity, final DialogConfig config, final ErrorListener listener) {
        if (config == null || activity == null || activity.isFinishing()) {
            return;
        }
        // A dialog belongs to the activity it was built with, so another activity gets a new one.
        if (confirmDialog == null || this.activity != activity) {
            this.activity = activity;
            confirmDialog = new ConfirmDialog(activity);
        }
        confirmDialog.showTitleMessageCancelable(config.title, config.content, config.cancelText, config.confirmText, config.cancelable, new ConfirmDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(int which) {
                if (listener != null) {
                    String label = which == ConfirmDialog.BUTTON_POSITIVE ? config.confirmText
                            : which == ConfirmDialog.BUTTON_NEGATIVE ? config.cancelText : null;
                    listener.onError(config.tag, which, label);
                }
            }
        });
    }

    /**
     * Closes a tip still on screen and drops the dialog.
     */
    public void release() {
        if (confirmDialog != null) {
            confirmDialog.dismissDialog();
            confirmDialog = null;
        }
    }
}

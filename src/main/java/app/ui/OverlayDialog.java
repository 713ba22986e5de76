package app.ui;

import android.app.Activity;

import app.dialog.LoadingDialog;
import app.dialog2.LoadingConfig;
import app.listener.TextListener;

/**
 * The loading overlay TipManager shows over an activity while work tagged by its LoadingConfig
 * runs. The overlay is a LoadingDialog; it is closed when the result for the same tag arrives.
 */
class OverlayDialog {

    private final Activity activity;
    private LoadingDialog dialog;
    /**
     * Tag of the config now on screen; null when nothing is shown.
     */
    private String shownTag;

    OverlayDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the config's message with the spinner; cancelable decides whether back closes it.
     * While an overlay is already up the call is ignored, as LoadingDialog ignores it. A back
     * press hands the config's tag to textListener, so the caller knows which work the user left.
     */
    void show(final LoadingConfig config, final TextListener textListener) {
        if (config == null || activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new LoadingDialog(activity);
        }
        if (dialog.isShowing()) {
            return;
        }
        shownTag = config.tag;
        dialog.showInternal(config.message, config.cancelable, textListener == null ? null : new LoadingDialog.BackPressedListener() {
            @Override
            public void onBackPressed() {
                textListener.onText(config.tag);
            }
        });
    }

    /**
     * True when the tip is the result of the work the overlay is shown for (same tag).
     */
    boolean shouldDismiss(String tip) {
        return isShowing() && shownTag != null && shownTag.equals(tip);
    }

    void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        shownTag = null;
    }

    /**
     * Closes the overlay and drops the dialog; a later show builds a new one.
     */
    void release() {
        dismiss();
        dialog = null;
    }

    boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}

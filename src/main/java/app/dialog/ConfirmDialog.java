/*
 * Builds and shows one confirmation AlertDialog at a time, acting both as its builder and as the
 * click listener of its two buttons. Every show variant funnels into showDialog, which accepts
 * each text as a String or a string resource id, rewrites the builder settings, creates and shows
 * the dialog, then colors the buttons. Outcomes reach the ButtonClickListener of the last accepted
 * show as this class's BUTTON_* codes. A button press reports BUTTON_DISMISS from dismissDialog
 * and then BUTTON_POSITIVE or BUTTON_NEGATIVE, while a cancel reports only BUTTON_DISMISS through
 * the dismiss listener.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Button;

import androidx.annotation.ColorInt;
import androidx.annotation.MainThread;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;

import com.talvotia.R;

/**
 * @ClassName ConfirmDialog
 */
public class ConfirmDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener {

    /**
     * The dialog built by the latest show; dismissDialog nulls it, but it stays in place after a
     * cancel, which isDialogShowing tolerates by checking isShowing.
     */
    private AlertDialog dialog;
    /**
     * Receives every result; replaced on each show that is not dropped.
     */
    private ButtonClickListener dismissListener;
    /**
     * Button text color used by the variants that take no colors.
     */
    private final int defaultBtnColor;

    /**
     * dismiss 0
     */
    public static final int BUTTON_DISMISS = 0;
    /**
     * These codes differ from DialogInterface's button constants; onClick translates between them.
     */
    public static final int BUTTON_POSITIVE = 1;
    public static final int BUTTON_NEGATIVE = 2;

    public ConfirmDialog(Context context) {
        super(context);
        defaultBtnColor = context.getResources().getColor(R.color.color00558E);
    }

    public ConfirmDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        defaultBtnColor = context.getResources().getColor(R.color.color00558E);
    }

    public interface ButtonClickListener {
        void onButtonClick(int which);
    }

    /**
     * Static entry so the anonymous dismiss listener can report through dispatchResult.
     */
    public static void notifyResult(ConfirmDialog confirmDialog, int type) {
        confirmDialog.dispatchResult(type);
    }

    private boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * @param cancelable 点击外部是否可以关闭对话框
     */
    private void showDialog(Object title, Object msg, Object negativeBtn, @ColorInt int negativeTextColor,
                            Object positiveBtn, @ColorInt int postiveTextColor, boolean cancelable,
                            ButtonClickListener listener) {
        try {
            // A show while one is visible is dropped whole, including its listener.
            if (isDialogShowing()) {
                return;
            }
            // Builder settings persist on this instance, so each one is rewritten on every show.
            setCancelable(cancelable);
            dismissListener = listener;
            setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    notifyResult(ConfirmDialog.this, BUTTON_DISMISS);
                }
            });
            // Each argument may be a String or an Integer id; anything else, null included, leaves
            // the text null and the id -1.
            int titleId = -1;
            String titleText = null;
            if (title instanceof String) {
                titleText = (String) title;
            } else if (title instanceof Integer) {
                titleId = (Integer) title;
            }

            int msgId = -1;
            String msgText = null;
            if (msg instanceof String) {
                msgText = (String) msg;
            } else if (msg instanceof Integer) {
                msgId = (Integer) msg;
            }

            int negativeBtnId = -1;
            String negativeBtnText = null;
            if (negativeBtn instanceof String) {
                negativeBtnText = (String) negativeBtn;
            } else if (negativeBtn instanceof Integer) {
                negativeBtnId = (Integer) negativeBtn;
            }

            int positiveBtnId = -1;
            String positiveBtnText = null;
            if (positiveBtn instanceof String) {
                positiveBtnText = (String) positiveBtn;
            } else if (positiveBtn instanceof Integer) {
                positiveBtnId = (Integer) positiveBtn;
            }

            // A non-empty String wins; a null or empty one falls back to the id, and an id that
            // cannot be resolved, such as -1, clears what an earlier show set.
            if (!TextUtils.isEmpty(titleText)) {
                setTitle(titleText);
            } else {
                try {
                    setTitle(titleId);
                } catch (Exception e) {
                    setTitle((CharSequence) null);
                }
            }

            if (!TextUtils.isEmpty(msgText)) {
                setMessage(msgText);
            } else {
                try {
                    setMessage(msgId);
                } catch (Exception e) {
                    setMessage((CharSequence) null);
                }
            }

            if (!TextUtils.isEmpty(negativeBtnText)) {
                setNegativeButton(negativeBtnText, this);
            } else {
                try {
                    setNegativeButton(negativeBtnId, this);
                } catch (Exception e) {
                    setNegativeButton((CharSequence) null, null);
                }
            }

            if (!TextUtils.isEmpty(positiveBtnText)) {
                setPositiveButton(positiveBtnText, this);
            } else {
                try {
                    setPositiveButton(positiveBtnId, this);
                } catch (Exception e) {
                    setPositiveButton((CharSequence) null, null);
                }
            }

            // Colors come after show because AlertDialog buttons exist only once the dialog has
            // been shown; before that getButton returns null.
            dialog = create();
            dialog.show();

            setButtonColor(DialogInterface.BUTTON_POSITIVE, postiveTextColor);
            setButtonColor(DialogInterface.BUTTON_NEGATIVE, negativeTextColor);
        } catch (Exception e) {
            // A failure while building or showing is logged and not rethrown.
            e.printStackTrace();
        }
    }

    /**
     * Listener exceptions are logged and swallowed so they do not escape the dialog's click or
     * dismiss path.
     */
    private void dispatchResult(int type) {
        try {
            if (dismissListener != null) {
                dismissListener.onButtonClick(type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @MainThread
    public void dismissDialog() {
        if (isDialogShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            // Nulling the field makes getButton return null until the next show.
            dialog = null;
            // The OnDismissListener set in showDialog is detached above, so this dismissal is
            // reported once, from here.
            dispatchResult(BUTTON_DISMISS);
        }
    }

    /**
     * which takes DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE, not this class's codes; the
     * result is null when no dialog has been built or it was closed through dismissDialog.
     */
    public Button getButton(int which) {
        try {
            if (dialog != null) {
                return dialog.getButton(which);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setButtonColor(int which, @ColorInt int textColor) {
        try {
            final Button button = getButton(which);
            if (button != null) {
                // All-caps is turned off so the button text keeps its given case.
                button.setAllCaps(false);
                button.setTextColor(textColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @MainThread
    public void showResIds(@StringRes int titleId, @StringRes int msgId, @StringRes int negativeBtnId, @ColorInt int negativeTextColor,
                           @StringRes int positiveBtnId, @ColorInt int postiveTextColor, ButtonClickListener listener) {
        // Cancelable is passed as true, so a cancel reports BUTTON_DISMISS through the dismiss
        // listener.
        showDialog(titleId, msgId, negativeBtnId, negativeTextColor, positiveBtnId, postiveTextColor, true, listener);
    }

    @MainThread
    public void showResIdsCancelable(@StringRes int titleId, @StringRes int msgId, @StringRes int negativeBtnId, @ColorInt int negativeTextColor,
                                     @StringRes int positiveBtnId, @ColorInt int postiveTextColor, boolean cancelable, ButtonClickListener listener) {
        showDialog(titleId, msgId, negativeBtnId, negativeTextColor, positiveBtnId, postiveTextColor, cancelable, listener);
    }

    @MainThread
    public void showResIdsDefaultColor(@StringRes int titleId, @StringRes int msgId, @StringRes int negativeBtnId, @StringRes int positiveBtnId, ButtonClickListener listener) {
        showResIds(titleId, msgId, negativeBtnId, defaultBtnColor, positiveBtnId, defaultBtnColor, listener);
    }

    @MainThread
    public void showResIdsDefaultColorCancelable(@StringRes int titleId, @StringRes int msgId, @StringRes int negativeBtnId, @StringRes int positiveBtnId, boolean cancelable, ButtonClickListener listener) {
        showResIdsCancelable(titleId, msgId, negativeBtnId, defaultBtnColor, positiveBtnId, defaultBtnColor, cancelable, listener);
    }

    @MainThread
    public void showMessageResIds(@StringRes int msgId, @StringRes int negativeBtnId, @StringRes int positiveBtnId, ButtonClickListener listener) {
        // Title id 0 is not a valid resource id, so showDialog's fallback clears the title.
        showResIds(0, msgId, negativeBtnId, defaultBtnColor, positiveBtnId, defaultBtnColor, listener);
    }

    public void showText(String title, String msg, String negativeBtn, @ColorInt int negativeTextColor,
                         String positiveBtn, @ColorInt int postiveTextColor, ButtonClickListener listener) {
        showDialog(title, msg, negativeBtn, negativeTextColor, positiveBtn, postiveTextColor, true, listener);
    }

    public void showMessage(String msg, String negativeBtn, String positiveBtn, ButtonClickListener listener) {
        // A null title leaves the id at -1, so the title is cleared.
        showText(null, msg, negativeBtn, defaultBtnColor, positiveBtn, defaultBtnColor, listener);
    }

    public void showTitleMessage(String title, String msg, String negativeBtn, String positiveBtn, ButtonClickListener listener) {
        showText(title, msg, negativeBtn, defaultBtnColor, positiveBtn, defaultBtnColor, listener);
    }

    public void showTitleMessageCancelable(String title, String msg, String negativeBtn, String positiveBtn, boolean cancelable, ButtonClickListener listener) {
        // Calls showDialog directly to pass cancelable, which showText fixes at true.
        showDialog(title, msg, negativeBtn, defaultBtnColor, positiveBtn, defaultBtnColor, cancelable, listener);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Runs while the dialog is still showing, so the listener hears BUTTON_DISMISS before the
        // button result.
        dismissDialog();

        // Any button other than positive is reported as BUTTON_NEGATIVE.
        dispatchResult(which == DialogInterface.BUTTON_POSITIVE ? BUTTON_POSITIVE : BUTTON_NEGATIVE);
    }
}

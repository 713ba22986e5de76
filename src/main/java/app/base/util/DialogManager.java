/*
 * Tracks the dialogs shown for each Context so they can be closed together when their page goes
 * away; ActivityStack calls dismissAll from its destroy callback. Three static maps hold one
 * BackKeyDialog, one LoadingDialog and a list of ConfirmDialogs per Context. Each map is created
 * on first use and set back to null once a dismiss call empties it. Show methods register a dialog
 * before showing it, and dismiss listeners or button wrappers remove it again, reading the maps
 * through the getters because a field may have been nulled in the meantime.
 */
package app.base.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;

import app.dialog.BackKeyDialog;
import app.dialog.ConfirmDialog;
import app.dialog.LoadingDialog;

import com.talvotia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DialogManager {

    /**
     * Returns the live map, or null, rather than a copy.
     */
    public static HashMap getWaitDialogs() {
        return mWaitDialogs;
    }

    public static HashMap getDialogs() {
        return mDialogs;
    }

    //按上下文存储弹出对话框，页面销毁时统一关闭
    private static HashMap<Context, BackKeyDialog> mDialogs;
    private static HashMap<Context, LoadingDialog> mWaitDialogs;
    private static HashMap<Context, List<ConfirmDialog>> mCustomDialogs;

    /**
     * Closes the base dialog, then the confirm dialogs, then the wait dialog; each step does
     * nothing when the context has no entry.
     */
    public static void dismissAll(Context context) {
        dismissBaseDialog(context);
        dismissCustomDialogs(context);
        dismissWaitDialog(context);
    }

    public static void dismissCustomDialogs(Context context) {
        if (!EmptyUtils.isEmpty(mCustomDialogs)) {
            // The list is detached from the map before dismissing, so the button wrappers remove
            // from a list the map no longer reaches.
            List<ConfirmDialog> list = mCustomDialogs.remove(context);
            if (!EmptyUtils.isEmpty(list)) {
                // A copy is walked: each dismissal reports back and removes its dialog from list.
                for (ConfirmDialog d : new ArrayList<>(list)) {
                    d.dismissDialog();
                }
            }
            // Nulling an empty map stops it lingering; getCustomDialogList builds a new one on the
            // next show.
            if (mCustomDialogs.size() == 0) {
                mCustomDialogs = null;
            }
        }
    }

    public static void dismissBaseDialog(Context context) {
        if (!EmptyUtils.isEmpty(mDialogs)) {
            // Removing before dismiss means the dismiss listener later finds no entry; remove on
            // an absent key just returns null.
            BackKeyDialog dialog = mDialogs.remove(context);
            if (dialog != null) {
                dialog.dismiss();
            }
            // After this the listener's getDialogs() may be null, which is why the listener checks
            // before removing.
            if (mDialogs.size() == 0) {
                mDialogs = null;
            }
        }
    }

    public static void dismissWaitDialog(Context context) {
        if (!EmptyUtils.isEmpty(mWaitDialogs)) {
            LoadingDialog dialog = mWaitDialogs.remove(context);
            if (dialog != null) {
                dialog.dismiss();
            }
            if (mWaitDialogs.size() == 0) {
                mWaitDialogs = null;
            }
        }
    }

    /**
     * Only the BackKeyDialog is searched, not the confirm or wait dialogs; null when the context
     * has none.
     */
    public static View findDialogView(Context context, @IdRes int viewId) {
        if (!EmptyUtils.isEmpty(mDialogs)) {
            BackKeyDialog dialog = mDialogs.get(context);
            if (dialog != null) {
                return dialog.findViewById(viewId);
            }
        }
        return null;
    }

    /**
     * Never returns null: creates the map and the context's list on demand. A caller's reference
     * stays usable even if dismissCustomDialogs later detaches the list.
     */
    @NonNull
    private static List<ConfirmDialog> getCustomDialogList(Context context) {
        if (mCustomDialogs == null) {
            mCustomDialogs = new HashMap<>();
        }
        List<ConfirmDialog> list = mCustomDialogs.get(context);
        if (list == null) {
            list = new ArrayList<>();
            mCustomDialogs.put(context, list);
        }
        return list;
    }

    /**
     * One BackKeyDialog per context is reused. animStyle and gravity take effect only when it is
     * first created, while the back-key listener and outside-touch flag are overwritten on every
     * call. Example: showContentView followed by showCustomView with Gravity.TOP on the same
     * context keeps the bottom-gravity dialog and only swaps its content.
     */
    private static BackKeyDialog obtainBackKeyDialog(final Context context, @StyleRes int animStyle, int gravity, boolean canceledOnTouchOutside, BackKeyDialog.BackKeyListener backKeyListener) {
        if (mDialogs == null) {
            mDialogs = new HashMap<>();
        }

        BackKeyDialog backKeyDialog = mDialogs.get(context);
        if (backKeyDialog == null) {
            backKeyDialog = new BackKeyDialog(context, animStyle, gravity);
            mDialogs.put(context, backKeyDialog);
            backKeyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // dismissBaseDialog may already have set the map to null when this listener
                    // runs.
                    if (getDialogs() == null)
                        return;
                    getDialogs().remove(context);
                }
            });
        }
        // A null listener here clears one set by an earlier call.
        backKeyDialog.setBackKeyListener(backKeyListener);
        backKeyDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return backKeyDialog;
    }

    public static void showDialogWithResIds(Context context, @StringRes int titleId, @StringRes int textId, @StringRes int negativeBtnId, @StringRes int positiveBtnId) {
        showDialogWithFlags(context, titleId, textId, negativeBtnId, positiveBtnId, true, null);
    }

    /**
     * resId 0 selects ConfirmDialog's default theme. Each call creates a new dialog, so several
     * can be tracked for one context at once.
     */
    public static void showThemedDialog(Context context, @StyleRes int resId, @StringRes int titleId, @StringRes int textId, @StringRes int negativeBtnId, @StringRes int positiveBtnId, boolean canceledOnTouchOutside, ConfirmDialog.ButtonClickListener listener) {
        final List<ConfirmDialog> dialogs = getCustomDialogList(context);
        final ConfirmDialog dialog;
        if (resId == 0) {
            dialog = new ConfirmDialog(context);
        } else {
            dialog = new ConfirmDialog(context, resId);
        }
        // Added before showing so dismissAll can close it even if no button is ever pressed.
        dialogs.add(dialog);
        dialog.showResIdsDefaultColorCancelable(titleId, textId, negativeBtnId, positiveBtnId, canceledOnTouchOutside, new ConfirmDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(int whichBtn) {
                if (listener != null) {
                    listener.onButtonClick(whichBtn);
                }
                // Removal comes after the caller's listener, so the dialog is still tracked while
                // that listener runs.
                dialogs.remove(dialog);
            }
        });
    }

    public static void showDialogWithListener(Context context, @StringRes int titleId, @StringRes int textId, @StringRes int negativeBtnId, @StringRes int positiveBtnId, ConfirmDialog.ButtonClickListener listener) {
        showDialogWithFlags(context, titleId, textId, negativeBtnId, positiveBtnId, true, listener);
    }

    /**
     * All res-id helpers end in showThemedDialog with theme 0; the simpler variants pass
     * canceledOnTouchOutside as true.
     */
    public static void showDialogWithFlags(Context context, @StringRes int titleId, @StringRes int textId, @StringRes int negativeBtnId, @StringRes int positiveBtnId, boolean canceledOnTouchOutside, ConfirmDialog.ButtonClickListener listener) {
        showThemedDialog(context, 0, titleId, textId, negativeBtnId, positiveBtnId, canceledOnTouchOutside, listener);
    }

    public static void showDialogWithStrings(Context context, String title, String msg, String negativeBtn, String positiveBtn) {
        showDialogWithStringListener(context, title, msg, negativeBtn, positiveBtn, null);
    }

    public static void showDialogWithStringListener(Context context, String title, String msg, String negativeBtn, String positiveBtn, ConfirmDialog.ButtonClickListener listener) {
        showDialogWithStringFlags(context, title, msg, negativeBtn, positiveBtn, true, listener);
    }

    /**
     * String variant with the default theme; tracking and removal work as in showThemedDialog.
     */
    public static void showDialogWithStringFlags(Context context, String title, String msg, String negativeBtn, String positiveBtn, boolean canceledOnTouchOutside, ConfirmDialog.ButtonClickListener listener) {
        final List<ConfirmDialog> dialogs = getCustomDialogList(context);
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialogs.add(dialog);
        dialog.showTitleMessageCancelable(title, msg, negativeBtn, positiveBtn, canceledOnTouchOutside, new ConfirmDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(int whichBtn) {
                if (listener != null) {
                    listener.onButtonClick(whichBtn);
                }
                dialogs.remove(dialog);
            }
        });
    }

    public static void showContentView(Context context, @LayoutRes int viewLayoutId, boolean canceledOnTouchOutside) {
        // 0 is treated as no layout, and nothing is shown.
        if (viewLayoutId == 0) {
            return;
        }

        // Bottom gravity and BaseDialogAnimation apply only if no BackKeyDialog exists yet for
        // this context.
        BackKeyDialog backKeyDialog = obtainBackKeyDialog(context, R.style.BaseDialogAnimation, Gravity.BOTTOM, canceledOnTouchOutside, null);
        backKeyDialog.setContentView(viewLayoutId);
        backKeyDialog.show();
    }

    public static void showCustomView(Context context, View view, @StyleRes int animStyle, int gravity, boolean canceledOnTouchOutside, BackKeyDialog.BackKeyListener listener) {
        if (view == null) {
            return;
        }
        BackKeyDialog backKeyDialog = obtainBackKeyDialog(context, animStyle, gravity, canceledOnTouchOutside, listener);
        // The view is sized MATCH_PARENT in both width and height.
        backKeyDialog.setViewContentSized(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        backKeyDialog.show();
    }

    public static void showViewDialog(Context context, View customView, boolean canceledOnTouchOutside) {
        if (customView == null) {
            return;
        }

        BackKeyDialog backKeyDialog = obtainBackKeyDialog(context, R.style.BaseDialogAnimation, Gravity.BOTTOM, canceledOnTouchOutside, null);
        backKeyDialog.setContentView(customView);
        backKeyDialog.show();
    }

    public static void showWaitDialog(Context context) {
        showWaitDialogWithText(context, null, null);
    }


    public static void showWaitDialogWithListener(Context context, LoadingDialog.BackPressedListener backPressedDismissListener) {
        showWaitDialogWithText(context, null, backPressedDismissListener);
    }

    /**
     * One LoadingDialog per context is reused, so repeated calls run showWithMessageAndListener on
     * the same dialog instead of creating another. Its dismiss listener drops the entry, so the
     * next call builds a fresh dialog.
     */
    public static void showWaitDialogWithText(final Context context, String text, LoadingDialog.BackPressedListener backPressedDismissListener) {
        if (mWaitDialogs == null) {
            mWaitDialogs = new HashMap<>();
        }
        LoadingDialog dialog = mWaitDialogs.get(context);
        if (dialog == null) {
            dialog = new LoadingDialog(context);
            mWaitDialogs.put(context, dialog);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Same null guard as the base dialog listener, since dismissWaitDialog may
                    // have nulled the map.
                    if (getWaitDialogs() == null)
                        return;
                    getWaitDialogs().remove(context);
                }
            });
        }
        dialog.showWithMessageAndListener(text, backPressedDismissListener);
    }

}

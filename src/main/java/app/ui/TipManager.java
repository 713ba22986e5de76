package app.ui;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import app.dialog2.DialogConfig;
import app.dialog2.LoadingConfig;
import app.listener.ErrorListener;
import app.listener.TextListener;
import app.util2.ToastUtils;

/**
 * Process-wide singleton holding one overlay dialog, rebuilt when another activity is passed, and
 * one tip dialog, which follows the activity given to show.
 */
public class TipManager {

    private TipDialog tipDialog;
    private static volatile TipManager instance;
    private OverlayDialog overlayDialog;
    private Activity overlayOwner;

    /**
     * 单例构造器
     */
    private TipManager() {

    }

    /**
     * 单例方法 获取TipManager实例
     *
     * @param context activity context
     * @return TipManager
     */
    public static TipManager getInstance(final Activity context) {
        // The context argument is ignored, and the instance outlives any single activity.
        if (instance == null) {
            synchronized (TipManager.class) {
                if (instance == null) {
                    instance = new TipManager();
                }
            }
        }
        return instance;
    }

    /**
     * 在UI线程中显示加载框
     *
     * @param loadingDialogConfig 加载框配置
     * @param textListener        文本回调
     */
    public void showOverlay(final Activity context, final LoadingConfig loadingDialogConfig, final TextListener textListener) {
        // The dialog work is posted to the UI thread, so this may be called from any thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The overlay is reused while the same activity is passed, and rebuilt for another one.
                TipManager.this.ensureDialog(context)
                        .show(loadingDialogConfig, textListener);
            }
        });
    }

    public void onTipResult(Activity context, final boolean success, final @NonNull String tip) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing if no overlay was ever shown. The dialog itself decides from the
                // tip whether to close.
                if (TipManager.this.overlayDialog != null) {
                    if (TipManager.this.overlayDialog.shouldDismiss(tip)) {
                        TipManager.this.overlayDialog.dismiss();
                    }
                }
            }
        });
    }

    private OverlayDialog ensureDialog(Activity context) {
        if (overlayDialog == null || overlayOwner != context) {
            overlayDialog = new OverlayDialog(context);
            overlayOwner = context;
        }
        return overlayDialog;
    }

    /**
     * 释放TipDialog实例
     */
    public void release() {
        if (tipDialog != null) {
            tipDialog.release();
            tipDialog = null;
        }
        // Each dialog is released before its reference is dropped. Clearing the instance makes the
        // next getInstance build a fresh manager.
        if (overlayDialog != null) {
            overlayDialog.release();
            overlayDialog = null;
        }
        instance = null;
    }

    /**
     * 判断弹出窗口是否正在显示
     *
     * @return 如果没有窗口弹出，返回false；否则返回true
     */
    public boolean isDialogShowing() {
        // Only the overlay is checked; a visible tip dialog still returns false.
        return overlayDialog != null && overlayDialog.isShowing();
    }

    /**
     * 返回TipDialog实例用于操作
     *
     * @param activity activity
     * @return TipDialog
     */
    public TipDialog getTipDialog(Activity activity) {
        if (tipDialog == null) {
            tipDialog = new TipDialog(activity);
        }
        return tipDialog;
    }

    /**
     * 单例 显示提示窗口
     *
     * @param config 提示窗口配置
     */
    public void showTip(Activity activity, DialogConfig config, ErrorListener listener) {
        TipDialog dialog = getTipDialog(activity);
        // Unlike showOverlay, this runs on the calling thread.
        dialog.show(activity, config, listener);
    }

    public void saveString(Context context, String text) {
        ToastUtils.showToast(context, text);
    }

}

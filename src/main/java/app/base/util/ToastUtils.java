/*
 * Shows short toasts from a string resource or from text. The toast is handed to
 * ThreadUtils.runOnUiThread and built with the context from AppContext.
 */
package app.base.util;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

/**
 * Toast 辅助类
 */
public class ToastUtils {

    public static void showToast(@NonNull Context context, @StringRes int resId) {
        // The resource is resolved on the calling thread, and Resources.getString throws for an
        // unknown id, unlike the ResourceText helpers.
        showToast(context.getResources().getString(resId));
    }

    public static void showToast(final CharSequence text) {
        // Null text shows nothing, while an empty string still shows an empty toast.
        if (text != null) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}

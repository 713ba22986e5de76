/*
 * Thin wrappers that build and show a toast from a string resource or from text. They use the
 * short duration unless a Toast length constant is passed.
 */
package app.util2;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具
 */
public class ToastUtils {

    public static void showResToast(Context ctx, int resId) {
        showResToastDuration(ctx, resId, Toast.LENGTH_SHORT);
    }

    public static void showResToastDuration(Context ctx, int resId, int duration) {
        Toast.makeText(ctx, resId, duration).show();
    }

    public static void showToast(Context ctx, CharSequence msg) {
        showToastDuration(ctx, msg, Toast.LENGTH_SHORT);
    }

    public static void showToastDuration(Context ctx, CharSequence msg, int duration) {
        Toast.makeText(ctx, msg, duration).show();
    }
}

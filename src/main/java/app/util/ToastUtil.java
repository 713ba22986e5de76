/*
 * Shows short toasts from a string resource or text, posting the display to the UI thread. On API
 * 24 and later, when a stable device density is known and either the API is 30 or later or the
 * current density differs from it, the text gets an absolute pixel size of 15 scaled by the stable
 * density over 160. If sizing fails, the toast shows the plain text.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.widget.Toast;

import app.base.util.AppContext;
import app.base.util.ThreadUtils;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

public class ToastUtil {

    //弹出Toast显示信息
    public static void showToast(@NonNull Context context, @StringRes int resId) {
        // The resource is resolved on the calling thread with the caller's context. The toast
        // itself uses the app context.
        CharSequence t = context.getResources().getString(resId);
        ToastUtil.showText(t);
    }

    //弹出Toast显示信息
    public static void showText(final CharSequence text) {
        // Null text shows nothing and posts no work.
        if (text == null) return;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CharSequence t = text;
                try {
                    if (Build.VERSION.SDK_INT >= 24) {
                        if (DisplayMetrics.DENSITY_DEVICE_STABLE > 0) {
                            if (Build.VERSION.SDK_INT >= 30 ||
                                    DisplayMetrics.DENSITY_DEVICE_STABLE != AppContext.getContext().getResources().getDisplayMetrics().densityDpi) {
                                int textSize = 15;
                                // Example: a stable density of 480 gives a scale of 3.0, so the
                                // span is 45 px.
                                final float scaleRate = DisplayMetrics.DENSITY_DEVICE_STABLE / 160.0f;
                                SpannableString spanString = new SpannableString(text);
                                AbsoluteSizeSpan span = new AbsoluteSizeSpan((int) (textSize * scaleRate));
                                // The span covers the whole text, from 0 to its length.
                                spanString.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                t = spanString;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // t is still the original text when the sizing branch is skipped or throws.
                Toast.makeText(AppContext.getContext(), t, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

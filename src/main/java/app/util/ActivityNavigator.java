/*
 * Launches activities for callers that pass only a context and a target class. Every entry point
 * builds an explicit Intent, copies typed extras from an optional key-value map, and then does one
 * of three things: starts the activity, hands the Intent to an ActivityResultLauncher, or starts a
 * batch of prepared Intents. putExtrasFromMap is the shared step, and a null from it means "do not
 * launch". No state is kept between calls, and each public method catches its own exceptions and
 * only logs them, so callers never see a failure.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import app.support.util.Logger2;
import app.util3.EmptyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处理跳转到其他页面的方法
 */
public class ActivityNavigator {

    private static Intent createIntent(Context context, Class<?> clz) {
        return new Intent(context, clz);
    }

    /**
     * Copies each map entry onto the intent under its key, choosing the putExtra overload by the
     * value's runtime type. Entries with an empty key or a null value are skipped without notice,
     * as are values of any type not listed. Any exception makes the whole method return null, so
     * the caller drops the launch rather than opening a page with partial extras. One example is a
     * List that is not an ArrayList failing the cast.
     */
    private static Intent putExtrasFromMap(final Intent intent, final HashMap<String, Object> data) {
        if (intent == null) {
            return null;
        }
        try {
            if (!EmptyUtils.isEmptyMap(data)) {
                for (Object item : data.entrySet()) {
                    if (item != null) {
                        Map.Entry<String, Object> entry = (Map.Entry<String, Object>) item;
                        String key = entry.getKey();
                        if (!EmptyUtils.isEmptyString(key)) {
                            Object value = entry.getValue();
                            if (value != null) {
                                // CharSequence is tested first, so String values are stored
                                // through this overload.
                                if (value instanceof CharSequence) {
                                    intent.putExtra(key, (CharSequence) value);
                                } else if (value instanceof Integer) {
                                    intent.putExtra(key, ((Integer) value).intValue());
                                } else if (value instanceof Boolean) {
                                    intent.putExtra(key, ((Boolean) value).booleanValue());
                                } else if (value instanceof Byte) {
                                    intent.putExtra(key, ((Byte) value).byteValue());
                                } else if (value instanceof Float) {
                                    intent.putExtra(key, ((Float) value).floatValue());
                                } else if (value instanceof Long) {
                                    intent.putExtra(key, ((Long) value).longValue());
                                } else if (value instanceof Double) {
                                    intent.putExtra(key, ((Double) value).doubleValue());
                                } else if (value instanceof Short) {
                                    intent.putExtra(key, ((Short) value).shortValue());
                                } else if (value instanceof Parcelable) {
                                    intent.putExtra(key, (Parcelable) value);
                                } else if (value instanceof List) {
                                    intent.putParcelableArrayListExtra(key, (ArrayList<? extends Parcelable>) value);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger2.log("JumpToOtherViewUtil handleIntentData " + e.toString());
            return null;
        }

        return intent;
    }

    /*************************************** 单页面跳转 ***************************************/

    /**
     * 打开其他页面
     */
    public static void startPage(@NonNull Context context, @NonNull Class<?> toActivity) {
        startPageFull(context, toActivity, null, null);
    }

    /**
     * 携带参数打开页面
     */
    public static void startPageWithBundle(@NonNull Context context, @NonNull Class<?> toActivity, Bundle bundle) {
        startPageFull(context, toActivity, null, bundle);
    }

    /**
     * 携带数据到下一个页面
     */
    public static void startPageWithData(@NonNull Context context, @NonNull Class<?> toActivity, HashMap<String, Object> data) {
        startPageFull(context, toActivity, data, null);
    }

    /**
     * Map extras are added before the Bundle, and putExtras overwrites existing keys, so the
     * Bundle wins when both carry the same key. For example, map {"id": 1} with bundle {"id": "2"}
     * opens the page with "id" = "2". A non-Activity context without FLAG_ACTIVITY_NEW_TASK makes
     * startActivity throw, and the catch only logs it.
     */
    public static void startPageFull(@NonNull Context context, @NonNull Class<?> toActivity, HashMap<String, Object> data, Bundle params) {
        try {
            Intent intent = createIntent(context, toActivity);
            intent = putExtrasFromMap(intent, data);
            if (intent != null) {
                if (params != null) {
                    intent.putExtras(params);
                }

                context.startActivity(intent);
            }
        } catch (Exception e) {
            Logger2.log("JumpToOtherViewUtil jumpToOtherPage " + e.toString());
        }
    }

    public static void startPageForResult(@NonNull Context context, @NonNull Class<?> toActivity, androidx.activity.result.ActivityResultLauncher<Intent> mLauncher) {
        startPageForResultWithData(context, toActivity, null, mLauncher);
    }

    /**
     * A null mLauncher throws inside the try and is only logged, so nothing opens and no result
     * callback follows.
     */
    public static void startPageForResultWithData(@NonNull Context context, @NonNull Class<?> toActivity, HashMap<String, Object> data, androidx.activity.result.ActivityResultLauncher<Intent> mLauncher) {
        try {
            Intent intent = createIntent(context, toActivity);
            intent = putExtrasFromMap(intent, data);
            if (intent != null) {
                mLauncher.launch(intent);
            }
        } catch (Exception e) {
            Logger2.log("JumpToOtherViewUtil jumpToOtherPageForResult " + e.toString());
        }
    }

    /**
     * 通过Intent打开一组页面
     */
    public static void startPages(@NonNull Context context, Intent... intents) {
        // Null entries are dropped and the rest keep their order. Context.startActivities then
        // opens them as one stack with the last Intent on top. An empty or all-null array starts
        // nothing.
        try {
            if (intents != null && intents.length > 0) {
                List<Intent> newIntents = new ArrayList<>();
                for (Intent intent : intents) {
                    if (intent != null) {
                        newIntents.add(intent);
                    }
                }
                if (!EmptyUtils.isEmptyList(newIntents)) {
                    Intent[] intentsArry = newIntents.toArray(new Intent[newIntents.size()]);

                    if (intentsArry.length > 0) {
                        context.startActivities(intentsArry);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.log("JumpToOtherViewUtil jumpToOtherPages " + e.toString());
        }
    }
}

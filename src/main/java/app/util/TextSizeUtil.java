/*
 * Keeps the current text size level in a static field backed by preferences and tells registered
 * listeners when it changes. The field holds -1 until first read. getTextSize loads it lazily, and
 * any stored level outside the valid range is reset to 0 through setTextSize. setTextSize writes
 * the preference and notifies listeners only when the level actually changes.
 */
package app.util;

import android.content.Context;

import app.config.constant.AppConstants;
import app.support.util.PrefsUtils;
import androidx.annotation.Nullable;

import java.util.concurrent.CopyOnWriteArrayList;

public class TextSizeUtil {

    /**
     * -1 means the value has not been read yet. Valid levels run from 0 up to one less than
     * AppConstants.TEXT_SIZE_COUNT.
     */
    private static int textSize = -1;

    // 监听
    private static CopyOnWriteArrayList<TextSizeListener> listeners;

    // 监听
    public static void addTextSizeListener(@Nullable TextSizeListener textSizeListener) {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        // The contains check stops a listener from being added twice, so it gets one callback per
        // change.
        if (!listeners.contains(textSizeListener)) {
            listeners.add(textSizeListener);
        }
    }

    // 移除
    public static void removeTextSizeListener(@Nullable TextSizeListener clearListener) {
        if (listeners != null) {
            listeners.remove(clearListener);
        }
    }

    // 通知
    private static void notifyListeners(int oldSize, int newSize) {
        if (listeners != null) {
            // The list iterates over a snapshot, so a listener can remove itself inside its
            // callback without a ConcurrentModificationException.
            for (TextSizeListener listener : listeners) {
                listener.onTextSizeChanged(oldSize, newSize);
            }
        }
    }

    // 设置
    public static void setTextSize(int size) {
        // An invalid requested size is replaced with 0.
        if (isInvalidSize(size)) {
            size = 0;
        }
        // If this runs before any getTextSize, oldSize is the -1 marker. For example,
        // setTextSize(1) then notifies (-1, 1).
        if (textSize != size) {
            Context context = AppContext.getContext();
            int oldSize = textSize;
            textSize = size;
            PrefsUtils.putInt(context, "CD_CONFIG", "SP_KEY_TEXTSIZE", textSize);
            notifyListeners(oldSize, size);
        } else {
            // 默认值恰好为-1,重新保存
            int presistTextSize = PrefsUtils.getInt2(AppContext.getContext(), "CD_CONFIG", "SP_KEY_TEXTSIZE", -1);
            // -1 here means the preference was never written. The matching cached level is stored
            // so the next read from preferences finds it.
            if (presistTextSize == -1) {
                PrefsUtils.putInt(AppContext.getContext(), "CD_CONFIG", "SP_KEY_TEXTSIZE", textSize);
            }
        }
    }

    // 无效的字体大小,默认为0
    private static boolean isInvalidSize(int size) {
        return size < 0 || size >= AppConstants.TEXT_SIZE_COUNT;
    }

    // 获取
    public static int getTextSize() {
        if (textSize == -1) {
            // The default is 0, so a missing preference gives the first level, named 标准.
            textSize = PrefsUtils.getInt2(AppContext.getContext(), "CD_CONFIG", "SP_KEY_TEXTSIZE", 0);
        }
        if (isInvalidSize(textSize)) {
            textSize = 0;
            setTextSize(textSize);
        }
        return textSize;
    }

    // 获取
    public static String getTextSizeName() {
        int size = getTextSize();
        if (size == 0) {
            return "标准";
        } else if (size == 1) {
            return "大";
        } else if (size == 2) {
            return "特大";
        }
        // Only levels 0, 1 and 2 have names; any other level returns null.
        return null;
    }

    // 监听
    public interface TextSizeListener {
        void onTextSizeChanged(int oldSize, int textSize);
    }
}

/*
 * Keeps two static listener lists, one for column-order changes and one for column clicks, that
 * any caller can publish to. Each list is created on its first add. Adding ignores null and
 * anything already in the list by equals. The notify methods call every registered listener
 * synchronously on the caller's thread, in registration order. Listeners stay referenced until
 * they are removed.
 */
package app.column;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ColumnOrderNotifier {
    
    public interface OnColumnOrderChangedListener {
        void onColumnOrderChanged(List<ColumnInfo> newColumnOrder);
    }
    
    // 栏目点击监听接口
    public interface OnColumnClickListener {
        void onColumnClick(ColumnInfo columnInfo);
    }

    /**
     * CopyOnWriteArrayList iterates over a snapshot, so a listener can add or remove listeners
     * during a notify without a ConcurrentModificationException. Such a change takes effect from
     * the next notify.
     */
    private static CopyOnWriteArrayList<OnColumnOrderChangedListener> columnOrderChangedListeners;
    private static CopyOnWriteArrayList<OnColumnClickListener> columnClickListeners;

    /**
     * 添加栏目点击监听
     */
    public static void addOnColumnClickListener(OnColumnClickListener listener) {
        if (listener != null) {
            if (columnClickListeners == null)
                columnClickListeners = new CopyOnWriteArrayList<>();
            if (!columnClickListeners.contains(listener))
                columnClickListeners.add(listener);
        }
    }
    
    /**
     * 添加栏目顺序变化监听
     */
    public static void addOnColumnOrderChangedListener(OnColumnOrderChangedListener listener) {
        if (listener != null) {
            if (columnOrderChangedListeners == null)
                columnOrderChangedListeners = new CopyOnWriteArrayList<>();
            if (!columnOrderChangedListeners.contains(listener))
                columnOrderChangedListeners.add(listener);
        }
    }
    
    /**
     * 通知栏目顺序变化
     */
    public static void notifyColumnOrderChanged(@NonNull List<ColumnInfo> newColumnOrder) {
        // If nothing has ever been added, the list is still null and the notification is dropped.
        if (columnOrderChangedListeners != null) {
            for (OnColumnOrderChangedListener listener : columnOrderChangedListeners) {
                listener.onColumnOrderChanged(newColumnOrder);
            }
        }
    }
    
    /**
     * 通知栏目点击
     */
    public static void notifyColumnClicked(@NonNull ColumnInfo columnInfo) {
        if (columnClickListeners != null) {
            for (OnColumnClickListener listener : columnClickListeners) {
                listener.onColumnClick(columnInfo);
            }
        }
    }

    /**
     * 移除栏目点击监听
     */
    public static void removeOnColumnClickListener(OnColumnClickListener listener) {
        if (listener != null && columnClickListeners != null) {
            columnClickListeners.remove(listener);
        }
    }
    public static void removeOnColumnOrderChangedListener(OnColumnOrderChangedListener listener) {
        if (listener != null && columnOrderChangedListeners != null) {
            columnOrderChangedListeners.remove(listener);
        }
    }
}

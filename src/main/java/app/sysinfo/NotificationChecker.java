/*
 * Reports whether the user currently allows this app's notifications, using the compat wrapper
 * around NotificationManager.
 */
package app.sysinfo;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * 通知权限检查器。
 */
public class NotificationChecker {

    /**
     * 是否启用了通知权限。
     *
     * @return true 打开。
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

}

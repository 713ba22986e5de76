/*
 * Requests runtime permissions for an activity and reports a single outcome through Callback. The
 * constructor checks each permission at once, then either starts the system request or calls
 * onGranted immediately, before the constructor returns. After the system dialog, the activity
 * must forward its result to onRequestPermissionsResult. A full grant calls onGranted. Anything
 * else shows a non-cancelable dialog whose two buttons both end in onDenied, and the Settings
 * button opens the app details page first.
 */
package app.sysinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.support.util.Logger2;
import app.util3.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限请求器。
 * 使用方式：
 * PermissionRequester requester =
 * new PermissionRequester(activity, callback);
 *
 * onRequestPermissionsResult(requestCode, permissions, grantResults) {
 * if (requester != null) {
 * requester.onRequestPermissionsResult(requestCode, permissions, grantResults);
 * }
 * }
 */
public class PermissionRequester {

    // 要申请的权限列表。
    private static final String[] PERMISSIONS = {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_PHONE_STATE
    };

    /**
     * The system echoes this value back in onRequestPermissionsResult, where it must equal
     * requestCode or the result is ignored.
     */
    public static final int PERMISSION_REQUEST_CODE = 1;

    private int requestCode;

    /**
     * Used for permission checks, the request, the dialog and starting the settings screen, so it
     * must stay usable until the result arrives.
     */
    private Activity activity;

    // 权限请求回调监听器。
    private Callback callback;

    /**
     * 权限回调接口。
     */
    public interface Callback {
        /**
         * 权限授予成功。
         */
        void onGranted();

        /**
         * 权限拒绝。
         */
        void onDenied();
    }

    /**
     * 初始化方法,默认为内部权限。
     */
    public PermissionRequester(Activity activity, Callback callback) {
        this(activity, PERMISSIONS, PERMISSION_REQUEST_CODE, callback);
    }

    /**
     * 构造函数。
     */
    public PermissionRequester(Activity activity, String[] permissions, int requestCode, Callback callback) {
        // The fields are set before the request because requestMissingPermissions uses activity
        // and requestCode and may call the callback right away.
        this.activity = activity;
        this.callback = callback;
        this.requestCode = requestCode;
        requestMissingPermissions(permissions);
    }

    /**
     * 获取权限列表中每一个权限，再获取未允许的权限通过 requestPermissions 方法申请权限。
     *
     * @param permissions 需要检查的权限列表。
     */
    private void requestMissingPermissions(String[] permissions) {
        List<String> list = getUngrantedPermissions(permissions);
        // When nothing is missing, no system dialog appears and onGranted fires straight away.
        if (!EmptyUtils.isEmptyList(list)) {
            // 执行请求。
            // 会调用系统api,打开权限请求的对话框。
            ActivityCompat.requestPermissions(activity, list.toArray(new String[list.size()]), requestCode);
        } else {
            notifyGranted();
        }
    }

    /**
     * 获取未允许的权限。
     *
     * @param permissions 需要检查的权限列表。
     * @return 未允许的权限。
     */
    private List<String> getUngrantedPermissions(String[] permissions) {
        if (!EmptyUtils.isEmptyStrings(permissions)) {
            // The result keeps the input order and becomes the array handed to requestPermissions.
            List<String> res = new ArrayList<>(permissions.length);
            for (String permission : permissions) {
                int result = ContextCompat.checkSelfPermission(activity, permission);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    res.add(permission);
                } else {
                    // 已授予但需要说明理由的权限也重新申请。
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        res.add(permission);
                    }
                }
            }
            return res;
        }
        // Empty input gives null rather than an empty list, and callers pass the result through
        // EmptyUtils.isEmptyList.
        return null;
    }

    /**
     * 执行权限被允许时的通知。
     */
    private void notifyGranted() {
        if (callback != null) {
            callback.onGranted();
        }
    }

    /**
     * 显示设置应用权限的对话框。
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
        builder.setTitle("Reminder");
        builder.setMessage("The current application lacks the necessary permissions.\n\nPlease " +
                "click" + "\"Settings\"-\"Permissions\"" + "-Obtain the required permissions.");
        builder.setNegativeButton("Quit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onDenied();
                }
            }
        });
        // onDenied is reported right after Settings is launched; this class does not re-check any
        // permission the user changes there.
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings();
                if (callback != null) {
                    callback.onDenied();
                }
            }
        });
        // Back press and outside touches cannot close the dialog, so the user has to pick one of
        // the two buttons.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 检查全部权限是否都被允许。
     *
     * @param grantResults 请求权限的结果。
     * @return false 有一个或者多个未被允许, true 全部都被允许。
     */
    private boolean allGranted(int[] grantResults) {
        // One denied entry among several is enough to return false; when isEmptyInts reports no
        // results, the answer is also false, which leads to the settings dialog.
        if (!EmptyUtils.isEmptyInts(grantResults)) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 是否已授予所有权限。
     * 对比传入的权限列表。
     *
     * @return true 全部授予, false 还有至少单项未被授予。
     */
    public boolean hasPermissions(String[] permissions) {
        // Uses the same test as the request, so a granted permission that still reports a
        // rationale makes this false.
        return EmptyUtils.isEmptyList(getUngrantedPermissions(permissions));
    }

    /**
     * 权限请求结果回调。
     *
     * @param requestCode  请求代码,用于校验请求的一致性。
     * @param permissions  请求的权限列表。
     * @param grantResults 请求的结果,其数量与请求的权限列表相同。
     * @see Activity#onRequestPermissionsResult(int, String[], int[])
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results carrying another request code, such as other requests made by the same activity,
        // are ignored and no callback runs.
        if (this.requestCode == requestCode) {
            if (!allGranted(grantResults)) {
                showSettingsDialog();
            } else {
                notifyGranted();
            }
        }
    }

    /**
     * 显示系统的应用权限设置界面。
     *
     * @see Settings#ACTION_APPLICATION_DETAILS_SETTINGS 命令。
     */
    public void openAppSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // 在新任务中打开。
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // The package: URI selects this app's own details page.
            Uri uri = Uri.parse("package:" + activity.getPackageName());
            intent.setData(uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            // If the screen cannot be started, for example because no activity handles the intent,
            // the failure is only logged and the caller is not told.
            Logger2.log("startAppSettings " + e.toString());
        }
    }

}

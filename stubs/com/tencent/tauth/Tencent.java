/*
 * Stand-in for the QQ open SDK's com.tencent.tauth.Tencent (com.tencent.tauth:qqopensdk), which is
 * not served. Only the members app.share2.ShareSender calls are here. It answers as the SDK does on
 * a device without the QQ app and with no QQ login: QQ is reported as not installed, a share
 * request fails at once through the listener's onError, and no activity result ever belongs to
 * QQ.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    /**
     * Error code this stand-in gives a share request: the QQ app is missing.
     */
    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    /**
     * Whether the user has agreed to the SDK's privacy terms; the SDK keeps it process-wide.
     */
    private static boolean permissionGranted;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /**
     * One instance per call, bound to the open-platform appId.
     */
    public static synchronized Tencent createInstance(String appId, Context context) {
        if (appId == null || context == null) {
            return null;
        }
        return new Tencent(appId);
    }

    public static boolean isPermissionGranted() {
        return permissionGranted;
    }

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    /**
     * Hands an activity result to the listener when it came from a QQ screen. No QQ screen is ever
     * opened here, so no result is QQ's and false is returned.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /**
     * The QQ app is not on this device.
     */
    public boolean isQQInstalled(Context context) {
        return false;
    }

    /**
     * Without the QQ app the share cannot start: the listener hears onError straight away.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", "appId " + appId));
        }
    }
}

package app.support.device;

import android.content.Context;

import app.sysinfo.AppSignature;

/**
 * Device identifier sent with ad requests: the Android ID (AppSignature.getAndroidId).
 */
public class DeviceIds {

    public static String getDeviceId(Context context) {
        return AppSignature.getAndroidId(context);
    }
}

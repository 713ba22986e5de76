/*
 * Reads package information through PackageManager and opens the SMS composer. Each lookup returns
 * a neutral value (null, 0 or false) when arguments are missing or the package cannot be found,
 * logging the exception rather than rethrowing it.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import app.support.util.Logger2;
import app.util3.EmptyUtils;

public class PackageInfoUtil {

    /**
     * 获取meta-data中的值
     */
    public static String getMetaData(Context ctx, final String pkgname, final String key) {
        // Any null argument returns null at once. The stored value is converted with toString, so
        // non-string meta-data comes back as text: an integer 5 gives "5", and a boolean true
        // gives "true". An unknown package, missing meta-data or a missing key all give null.
        if (ctx == null || pkgname == null || key == null) {
            return null;
        }
        try {
            ApplicationInfo ai = ctx.getPackageManager().
                    getApplicationInfo(pkgname, PackageManager.GET_META_DATA);
            Bundle bdl = ai.metaData;
            if (bdl != null) {
                try {
                    Object d = bdl.get(key);
                    if (d != null) {
                        return d.toString();
                    }
                } catch (Exception ee) {
                    Logger2.log("getApplicationMetaData() onError: " + ee.toString());
                }
            }
        } catch (Exception e) {
            Logger2.log("getApplicationMetaData() " + e.toString());
        }
        return null;
    }

    /**
     * 获取应用版本号，如：13
     */
    public static int getAppVersionCode(final Context ctx) {
        // ctx is dereferenced before getVersionCodeOf checks it, so a null context throws here
        // instead of returning 0.
        return getVersionCodeOf(ctx.getPackageName(), ctx);
    }

    /**
     * 获取某个包名对应的应用版本号
     */
    public static int getVersionCodeOf(final String pkgname, Context ctx) {
        // Returns 0 for a null context, a null or empty package name, or a package that is not
        // installed. Only NameNotFoundException is caught; other exceptions propagate.
        try {
            if (ctx != null && pkgname != null && !"".equals(pkgname)) {
                PackageInfo pi = ctx.getPackageManager().getPackageInfo(pkgname, PackageManager.GET_ACTIVITIES);
                if (pi != null) {
                    return pi.versionCode;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.log("getVersionCode()=" + e.toString());
        }
        return 0;
    }

    /**
     * 判断指定包名应用程序是否安装
     */
    public static boolean isInstalled2(Context context, final String pgname) {
        // getPackageInfo throws when the package is unknown, so reaching the return means the
        // package is installed. A null or empty name, or a null context, gives false.
        try {
            if (pgname != null && pgname.length() > 0 && context != null) {
                context.getPackageManager().getPackageInfo(pgname, 0);
                return true;
            }
        } catch (Exception e) {
            Logger2.logDebug("isInstalled()=" + e.toString());
        }
        return false;
    }

    /**
     * 自动调用短信发送器发送短信给对方号码
     */
    public static void sendSms(Context ctx, final String smsto, final String body) {
        // Opens the messaging app's compose screen with the number and body filled in, and the
        // user sends the message from there. A null or empty number or body becomes empty. If no
        // SMS app is present, or the context is not an Activity and lacks FLAG_ACTIVITY_NEW_TASK,
        // startActivity throws and the exception is only logged.
        if (ctx == null) {
            return;
        }

        try {
            Uri uri = Uri.parse("smsto:" + (EmptyUtils.isEmptyString(smsto) ? "" : smsto));
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            it.putExtra("sms_body", EmptyUtils.isEmptyString(body) ? "" : body);
            ctx.startActivity(it);
        } catch (Exception e) {
            Logger2.log("sendSMS() " + e.toString());
        }
    }
}

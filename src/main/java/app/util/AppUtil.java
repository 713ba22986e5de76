/*
 * Opens a URL in an external app. openBrowser builds a view intent typed by the URL's MIME type
 * and starts it when some activity can handle it. For http and https links that nothing handles,
 * tryOpenInBrowser retries with an untyped view intent and drops this app from the matches. It
 * then either starts the only other app or shows a chooser. If that also fails, the original
 * intent is started anyway, and any exception is logged by openBrowser's catch.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.Browser;

import app.support.util.Logger2;
import app.util3.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

public class AppUtil {

    /**
     * Adds both the DEFAULT and BROWSABLE categories, so only activities that accept links from
     * browsers match; null data or an empty type is left unset.
     */
    private static Intent createViewIntent(Uri data, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);

        if (null != data) {
            intent.setData(data);
        }

        if (!EmptyUtils.isEmptyString(type)) {
            intent.setType(type);
        }

        return intent;
    }

    private static boolean tryOpenInBrowser(Context context, Uri data) {
        if (null == data) {
            return false;
        }

        try {
            // 排除自身应用，弹出浏览器选择框
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(createViewIntent(data, null), PackageManager.GET_RESOLVED_FILTER);
            if (null == resolveInfos || resolveInfos.size() <= 0) {
                return false;
            }

            List<Intent> intents = new ArrayList<>(resolveInfos.size());
            final String ownPkgName = context.getPackageName();
            for (ResolveInfo info : resolveInfos) {
                // Skips this app's own activities so a link is never routed back into it.
                if (info.activityInfo.packageName.equals(ownPkgName)) {
                    continue;
                }
                final Intent temp = createViewIntent(data, null);
                temp.setPackage(info.activityInfo.packageName);
                temp.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                intents.add(temp);
            }

            // A chooser is shown only when two or more apps besides this one can open the link.
            // With exactly one, that app is started directly; with none this returns false and the
            // caller falls back.
            if (intents.size() == 1) {
                final Intent only = intents.get(0);
                only.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(only);
                return true;
            }
            if (intents.size() > 1) {
                // The first remaining intent becomes the chooser target and the rest are offered
                // as initial entries. For example, three browsers give one target plus two extra
                // entries.
                final Intent last = intents.remove(0);
                final Intent chooser = Intent.createChooser(last, "");
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[0]));
                context.startActivity(chooser);
                return true;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            Logger2.log("openBrowser " + e1.toString());
        }

        return false;
    }

    /**
     * 启动浏览器
     */
    public static void openBrowser(String data) {
        try {
            if (!EmptyUtils.isEmptyString(data)) {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                // Typing the intent by the URL's extension lets file links reach a matching
                // viewer; a .pdf URL, for example, is typed application/pdf. With no known type
                // only the data is set.
                final String typeString = MimeUtil.getMimeTypeFromUrl(data);
                Uri uri = Uri.parse(data);

                if (!EmptyUtils.isEmptyString(typeString)) {
                    intent.setDataAndType(uri, typeString);
                } else {
                    intent.setData(uri);
                }
                Context context = AppContext.getContext();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The app id extra tells a browser which app opened the link, so the browser can
                // reuse one window for it.
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());

                final PackageManager pm = context.getPackageManager();

                if (!pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER).isEmpty()) {
                    context.startActivity(intent);
                } else {
                    Logger2.logDebug("没找到相关应用打开");
                    final String urlLower = data.toLowerCase();
                    if (urlLower.startsWith("http://") || urlLower.startsWith("https://")) {
                        if (!tryOpenInBrowser(context, uri)) {
                            Logger2.logWarning("未能打开浏览器");
                            context.startActivity(intent);
                        }
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.log("AppUtil startBrowser() error ==" + e.toString());
        }
    }
}

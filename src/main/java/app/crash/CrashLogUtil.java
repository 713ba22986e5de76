/*
 * Handles crash reporting in two ways. On DEBUG or inTest channels, installDebugHandler makes the
 * Application the default uncaught-exception handler and stores the handler it replaced in
 * previousHandler. uploadCrashLog queues a WorkManager request that needs a connected network and
 * hooks the upload onto that request's work-info future. When the future completes, the executor
 * lambda builds a JSON report, encrypts it with SecureStore and sends it through the news
 * repository, whose callbacks only log.
 */
package app.crash;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import androidx.work.NetworkType;
import androidx.work.Worker;

import androidx.work.Constraints;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.alibaba.fastjson.JSONObject;

import app.callback.Callbacks;
import app.config2.AnalyticsInitializer;
import app.config2.AppConfig;
import app.data.DataFactory;
import app.secure2.AppInfo;
import app.secure2.SecureStore;
import app.util.AppContext;
import app.util.CipherUtil;
import app.util.PackageInfoUtil;
import app.util3.EbLog;
import app.util3.EmptyUtils;
import app.util4.ChannelHelper;

import java.util.HashMap;
import java.util.UUID;

public class CrashLogUtil {

    /**
     * Stays null until installDebugHandler runs on a debug channel. After that it holds whatever
     * default handler was set before, which may itself be null.
     */
    public static Thread.UncaughtExceptionHandler previousHandler = null;

    public static Thread.UncaughtExceptionHandler getPreviousHandler() {
        return previousHandler;
    }

    public static void installDebugHandler() {
        String channel = ChannelHelper.getChannel(AppContext.getContext());
        if (EmptyUtils.isEmptyString(channel)) {
            return;
        }
        if ("DEBUG".equals(channel) || "inTest".equals(channel)) {
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();//记住之前的默认处理对象
            Application application = AppContext.getApplication();
            // previousHandler is recorded even when the Application does not implement the
            // interface and no handler is installed.
            if (application instanceof Thread.UncaughtExceptionHandler) {
                Thread.setDefaultUncaughtExceptionHandler((Thread.UncaughtExceptionHandler) application);//设置Application为默认处理对象
            }
        }
    }

    public static void uploadCrashLog(Context context, String crash) {
        try {
            // This runs before the null and empty checks, so even an ignored call reinitializes
            // DataFactory.
            AnalyticsInitializer.init();
            if (context == null || EmptyUtils.isEmptyString(crash)) {
                return;
            }
            Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
            final WorkRequest request = new OneTimeWorkRequest.Builder(Worker.class).setConstraints(constraints).build();
            // The listener is attached before enqueue(request) is called on the same request.
            WorkManager.getInstance(context).getWorkInfoById(request.getId()).addListener(() -> {
            }, runnable -> {
                // This code runs as the executor passed to addListener, not as the listener. When
                // the work-info future completes, it is handed the empty listener runnable, never
                // runs it, and performs the upload instead.
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    JSONObject object = new JSONObject();
                    object.put("systemType", "android");
                    object.put("version", PackageInfoUtil.getAppVersionCode(context));
                    // A new random UUID is made for each upload, so reports are not linked by
                    // serial.
                    object.put("serial", UUID.randomUUID().toString());
                    String sha = AppInfo.getSigningDigest(context);
                    object.put("sha1", sha);
                    // The ANDROID_ID value fills both deviceId and uid.
                    String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    object.put("deviceId", androidId);
                    object.put("uid", androidId);
                    object.put("crash", crash);
                    object.put("appName", context.getPackageName());
                    SecureStore secure = new SecureStore(CipherUtil.get(AppConfig.payloadKey));
                    // Only the encrypted JSON string is sent, under the single parameter payload.
                    params.put("payload", secure.encrypt(object.toString()));

                    DataFactory.createNewsRepository().requestVerifyCode(params, new Callbacks.BooleanCallback() {

                        @Override
                        public void onResult(boolean result) {
                            EbLog.logInfo("CrashLogUtil " + "uploadCrashLogToServer onResult = " + result);

                        }

                        @Override
                        public void onError(Object tag, int errorCode, String errorMsg) {

                            EbLog.logInfo("CrashLogUtil " + "uploadCrashLogToServer onFailed");
                        }

                        @Override
                        public void onSuccess(Object tag) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            WorkManager.getInstance(context).enqueue(request);
        } catch (Exception e) {
            // Any exception while setting up or queueing is printed and swallowed, so a failed
            // upload never reaches the caller.
            e.printStackTrace();
        }
    }
}

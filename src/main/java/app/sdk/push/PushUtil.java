/*
 * Sets up push registration and routes notification clicks to intents chosen by a
 * PushIntentProvider. initPush runs setupUmeng, which registers with PushAgent, reports the device
 * token and installs a click handler, then registers the four vendor channels. Each click goes to
 * dispatchNotification, which reads the message's extra JSON and asks the provider for a broadcast
 * first and an activity second. Exceptions are caught and logged in place instead of being thrown
 * to callers.
 */
package app.sdk.push;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import app.callback2.StringCallback;
import app.sdk.util.JsonUtils;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.json.JSONObject;

public class PushUtil {

    /**
     * Public entry to setupUmeng; it is also the body of the background thread in initPush.
     */
    public static void initUmeng(Application application, String setupName,
                                 StringCallback pushSuccessCallBack,
                                 PushIntentProvider pushIntentProvider) {
        setupUmeng(application, setupName, pushSuccessCallBack, pushIntentProvider);
    }

    /**
     * Public entry to dispatchNotification, called from every action of the click handler.
     */
    public static void handleNotification(Context context, UMessage uMessage, PushIntentProvider pushIntentProvider) {
        dispatchNotification(context, uMessage, pushIntentProvider);
    }

    public static void initPush(final Application application,
                                 String xiaomiAppId, String xiaomiAppKey,
                                 String oppoAppKey, String oppoAppSecret,
                                 final String setupName,
                                 final StringCallback pushSuccessCallBack,
                                 final PushIntentProvider pushIntentProvider) {
        try {
            // In the main process, setup runs on a new thread, so this method returns before
            // registration is requested. In any other process it runs synchronously on the calling
            // thread.
            if (UMUtils.isMainProgress(application)) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initUmeng(application, setupName, pushSuccessCallBack, pushIntentProvider);
                    }

                });
                thread.start();
            } else {
                setupUmeng(application, setupName, pushSuccessCallBack, pushIntentProvider);
            }
            // Vendor registrations start right after the thread without waiting for it, so they
            // may run before or after setupUmeng. An exception from one registration skips those
            // after it.
            MiPushRegistar.register(application, xiaomiAppId, xiaomiAppKey);
            HuaWeiRegister.register(application);
            OppoRegister.register(application, oppoAppKey, oppoAppSecret);
            VivoRegister.register(application);
        } catch (Exception e) {
            Log.e("UMPushUtil", "UMPushUtil initPush error == " + e);
        }
    }

    private static void setupUmeng(Application application, String setupName,
                                   final StringCallback pushSuccessCallBack,
                                   final PushIntentProvider pushIntentProvider) {
        try {
            PushAgent pushAgent = PushAgent.getInstance(application);
            // The token arrives asynchronously; the failure branch is empty, so callers hear
            // nothing when registration fails.
            pushAgent.register(new UPushRegisterCallback() {

                @Override
                public void onSuccess(String deviceToken) {
                    if (pushSuccessCallBack != null) {
                        pushSuccessCallBack.onResult(deviceToken);
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {

                }
            });
            pushAgent.setNotificationChannelName(setupName);
            // All four click actions override without calling super and share one route, so the
            // provider alone decides what a click does.
            UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {

                @Override
                public void openUrl(Context context, UMessage uMessage) {
                    handleNotification(context, uMessage, pushIntentProvider);
                }

                @Override
                public void launchApp(Context context, UMessage uMessage) {
                    handleNotification(context, uMessage, pushIntentProvider);
                }

                @Override
                public void openActivity(Context context, UMessage uMessage) {
                    handleNotification(context, uMessage, pushIntentProvider);
                }

                @Override
                public void dealWithCustomAction(Context context, UMessage uMessage) {
                    handleNotification(context, uMessage, pushIntentProvider);
                }
            };
            pushAgent.setNotificationClickHandler(notificationClickHandler);
        } catch (Exception e) {
            Log.e("UMPushUtil", "UMPushUtil initUmeng error == " + e);
        }
    }

    private static void dispatchNotification(Context context, UMessage uMessage, PushIntentProvider pushIntentProvider) {
        try {
            // The provider sees only the extra field of the message's raw JSON, parsed into a
            // JSONObject.
            String extra = JsonUtils.getJsonString(uMessage.getRaw(), "extra");
            JSONObject jsonObject = JsonUtils.parseJsonObject(extra);
            // If createBroadcastIntent returns an intent, only a broadcast is sent. If it returns
            // null and createActivityIntent returns one, that activity starts. With the default
            // provider both return null and nothing happens.
            Intent intentBroadcast = pushIntentProvider != null ? pushIntentProvider.createBroadcastIntent(context, jsonObject) : null;
            if (intentBroadcast != null) {
                context.sendBroadcast(intentBroadcast);
                return;
            }
            Intent intentActivity = pushIntentProvider != null ? pushIntentProvider.createActivityIntent(context, jsonObject) : null;
            if (intentActivity != null) {
                context.startActivity(intentActivity);
            }
        } catch (Exception e) {
            // Failures, including a null message or errors from the provider, are printed and the
            // click is dropped.
            e.printStackTrace();
        }
    }

    /**
     * Calls PushAgent.setup; AnalyticsManager.preInitPush reaches this with its stored key and
     * secret.
     */
    public static void preInitPush(Application application, String appKey, String appSecret) {
        try {
            PushAgent.setup(application, appKey, appSecret);
        } catch (Exception e) {
            Log.e("UMUtil", "UMUtil preInitPush == " + e);
        }
    }

    public static void onAppStart2(Context context) {
        try {
            PushAgent.getInstance(context).onAppStart();
        } catch (Exception e) {
            Log.e("UMUtil", "UMUtil UMMain == " + e);
        }
    }

    /**
     * Unlike the rest, this is an instance method; it passes a null callback, so the device token
     * is not reported.
     */
    public void initPushWithoutCallback(Application application, String xiaomiAppId, String xiaomiAppKey, String oppoAppKey, String oppoAppSecret, String setupName, PushIntentProvider pushIntentProvider) {
        initPush(application, xiaomiAppId, xiaomiAppKey, oppoAppKey, oppoAppSecret, setupName, null, pushIntentProvider);
    }
}

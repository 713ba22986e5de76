/*
 * Static facade that gates analytics and push calls behind three one-way flags. setParameters must
 * run first: it stores the application, key, secret and channel that later calls read from static
 * fields. init then configures UMConfigure, and initStatistics sets the page mode. Event methods
 * need all three flags; initPush and onAppStart need parameters and init; preInit, preInitPush and
 * onKillProcess need only parameters. A missing step raises a plain Exception instead of being
 * skipped.
 */
package app.sdk;

import android.app.Application;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import app.callback2.StringCallback;
import app.sdk.push.PushIntentProvider;
import app.sdk.push.PushUtil;

import java.util.Map;

public class AnalyticsManager {

    /**
     * Private, so the class is used only through its static members.
     */
    private AnalyticsManager() {
    }

    private static String appKey;
    private static String channel;
    private static String appSecret;
    private static Application application;

    /**
     * Each flag becomes true once its step gets past its checks, and none is ever reset, so
     * repeating a step simply runs it again.
     */
    private static boolean sdkInitialized;
    private static boolean parameterInitialized;
    private static boolean statisticsInitialized;

    private static void checkInit() throws Exception {
        if (!sdkInitialized) {
            throw new Exception("需要先调用init");
        }
    }

    private static void checkParameterInit() throws Exception {
        if (!parameterInitialized) {
            throw new Exception("需要先调用initParameter");
        }
    }

    private static void checkStatisticsInit() throws Exception {
        if (!statisticsInitialized) {
            throw new Exception("需要先调用initStatistics");
        }
    }

    /**
     * Encryption and logging are set before UMConfigure.init so they apply to it; sdkInitialized
     * is set only if init returns without throwing.
     */
    public static void init() throws Exception {
        checkParameterInit();
        UMConfigure.setEncryptEnabled(true);
        UMConfigure.setLogEnabled(false);
        UMConfigure.init(application, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, appSecret);
        sdkInitialized = true;
    }

    /**
     * Nothing is validated here; null or empty values are stored as given and handed to later SDK
     * calls.
     */
    public static void setParameters(Application application, String appKey, String appSecret, String channel) {
        AnalyticsManager.application = application;
        AnalyticsManager.appKey = appKey;
        AnalyticsManager.channel = channel;
        AnalyticsManager.appSecret = appSecret;
        parameterInitialized = true;
    }

    /**
     * Does not require initStatistics; PushUtil.initPush logs its own errors, so this throws only
     * when a setup step is missing.
     */
    public static void initPush(String xiaomiAppId, String xiaomiAppKey, String oppoAppId, String oppoAppKey, String setupName, StringCallback pushSuccessCallBack, PushIntentProvider pushIntentProvider) throws Exception {
        checkParameterInit();
        checkInit();
        PushUtil.initPush(application, xiaomiAppId, xiaomiAppKey, oppoAppId, oppoAppKey, setupName, pushSuccessCallBack, pushIntentProvider);
    }

    public static void initStatistics() throws Exception {
        checkParameterInit();
        StatisticsUtil.initStatistics();
        statisticsInitialized = true;
    }

    /**
     * Throws before recording if any step is missing; for example, after setParameters and init
     * but without initStatistics, the third check fails.
     */
    public static void onEvent(Context context, String eventId) throws Exception {
        checkParameterInit();
        checkInit();
        checkStatisticsInit();
        StatisticsUtil.onEvent(context, eventId);
    }

    public static void onEventWithValue(Context context, String eventId, String label) throws Exception {
        checkParameterInit();
        checkInit();
        checkStatisticsInit();
        StatisticsUtil.onEventWithValue(context, eventId, label);
    }

    public static void onEventWithMap(Context context, String eventId, Map<String, String> map) throws Exception {
        checkParameterInit();
        checkInit();
        checkStatisticsInit();
        StatisticsUtil.onEventWithMap(context, eventId, map);
    }

    /**
     * Checks only that parameters are set, not that init ran.
     */
    public static void onKillProcess() throws Exception {
        checkParameterInit();
        MobclickAgent.onKillProcess(application);
    }

    public static void preInit() throws Exception {
        checkParameterInit();
        UMConfigure.preInit(application, appKey, channel);
    }

    public static void preInitPush() throws Exception {
        checkParameterInit();
        PushUtil.preInitPush(application, appKey, appSecret);
    }

    public static void onAppStart(Context context) throws Exception {
        checkParameterInit();
        checkInit();
        PushUtil.onAppStart2(context);
    }
}

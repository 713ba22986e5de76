/*
 * Holds the per-activity ad state and the request, parsing, expiry and display steps that AdLoader
 * builds on. Construction fills an AdConfig with the channel, the test flag and the app
 * credentials, then starts a background upload of any cached ad logs. Ad lists come back through
 * requestAd and AdRequestCallback, reach adConfig through ResponseHandler, and are served by
 * getAdByType once expired items are removed. Display goes through sendMessage: a record posted to
 * MainHandler reaches handleMessage, and onMessage asks AdViewFactory for a view and passes it to
 * the callback's onShown.
 */
package ad.core;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import app.callback3.Callbacks.BaseCallback;
import app.callback3.Callbacks.ViewCallback;
import app.ad.model.AdGroup;
import app.ad.model.AdItem;
import app.ad.model.AdRecord;
import app.ad.model.AdResponse;
import app.ad.model.DeviceResponse;
import app.ad.model.ResultStatus;
import ad.core.net.AdConfig;
import app.ad.net.AdParser;
import app.ad.net.RequestBuilder;
import app.secure2.AppInfo;
import app.secure2.ConfigStore;
import app.secure2.SecureStore;
import app.http.listener.CallbackTypes;
import app.util2.MainHandler;
import app.util2.ToastUtils;
import app.support.util.Logger2;
import app.thread.ExecutorManager;
import app.util3.EmptyUtils;
import app.util3.FileUtil;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

public class BaseAdLoader implements Handler.Callback {
    /**
     * 实际意义中广告的过期时间。
     */
    public long cacheExpireMillis = 30 * 60 * 1000;

    /**
     * Used for UI-thread posts, package and meta-data lookups and toasts; most entry points do
     * nothing when it is null.
     */
    public Activity activity;
    private final AdNetwork network;
    /**
     * Latest parsed response; ResponseHandler replaces it on every successful request with
     * whatever AdParser.parseResponse returns.
     */
    public AdResponse adConfig;
    /**
     * Holds the request parameters and the local ad-log cache; ResponseHandler reaches it through
     * the static getRequestParams.
     */
    private final AdConfig adRequestParams;
    private final AdViewFactory viewFactory;
    private final MainHandler messenger;
    /**
     * Read lazily from the manifest by getChannel and used only for the debug check; it is
     * separate from adRequestParams.channel, which comes from the constructor.
     */
    private String channel;
    private String userTip, userExtra;
    private int channelState;// 0 未判断，1 内部调试渠道，2 其他渠道
    /**
     * ResponseHandler sets it after each response; it is zero until then, which makes the first
     * check in shouldRefreshAd pass.
     */
    private long lastFetchTime;

    public BaseAdLoader(Activity activity, String channel, String appId, String appSecret, boolean isTest) {
        this.activity = activity;
        messenger = new MainHandler(this);
        adRequestParams = new AdConfig();
        adRequestParams.channel = channel;
        adRequestParams.enabled = isTest;
        // An empty appId is replaced by the value that AppInfo reads from the activity.
        adRequestParams.appId = EmptyUtils.isEmptyString(appId) ? AppInfo.getAppId(activity) : appId;
        adRequestParams.appSecret = EmptyUtils.isEmptyString(appId) ? AppInfo.getAppSecret(activity) : appSecret;
        // Missing values only log warnings; construction continues either way.
        if (EmptyUtils.isEmptyString(adRequestParams.channel))
            Logger2.logWarning("渠道不能为空");
        if (EmptyUtils.isEmptyString(adRequestParams.appId))
            Logger2.logWarning("appId 不能为空");
        if (EmptyUtils.isEmptyString(adRequestParams.appSecret))
            Logger2.logWarning("appSecret 不能为空");
        network = new AdNetwork(activity);
        viewFactory = new AdViewFactory(activity);
        // Called after network is assigned, because reportLog, which runs from this background
        // task, returns early without it.
        loadCachedAds();
    }

    public static AdConfig getRequestParams(BaseAdLoader loader) {
        return loader.adRequestParams;
    }

    public void setLastFetchTime(long time) {
        lastFetchTime = time;
    }

    // 取缓存
    private void loadCachedAds() {
        // Uploads each cached ad log on its own through reportLog, on the fixed pool rather than
        // the caller's thread.
        ExecutorManager.getInstance().executeFixed(new Runnable() {
            @Override
            public void run() {
                List<AdItem> items = null;
                if (adRequestParams != null) {
                    items = adRequestParams.loadCachedAds(activity);
                }
                if (!EmptyUtils.isEmptyList(items)) {
                    for (AdItem ad : items) {
                        reportLog(ConfigStore.getInstance(activity, isTestMode()).getUpLogUrl(), ad);
                    }
                }
            }
        });
    }

    /**
     * 从清单的 meta-data 里面获取渠道。
     */
    private String readChannelFromManifest() {
        // Reads the AD_CHANNEL meta-data entry; any lookup failure is printed and yields null, and
        // so does an empty value.
        String channel = null;
        try {
            if (activity != null) {
                PackageManager pm = activity.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = appInfo.metaData;
                if (bundle != null) {
                    Object obj = bundle.get("AD_CHANNEL");
                    if (obj != null) {
                        String ichannel = obj.toString();
                        if (!EmptyUtils.isEmptyString(ichannel))
                            channel = ichannel;
                    }
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return channel;
    }

    private String getChannel() {
        // The manifest is read again on every call while the result stays empty.
        if (EmptyUtils.isEmptyString(channel))
            channel = readChannelFromManifest();
        return channel;
    }

    private boolean isDebugMode() {
        // Decided once: 0 means unchecked, and the state is then fixed at 1 for the INTERNAL_DEBUG
        // channel or 2 otherwise, including when no channel was found on that first call.
        if (channelState == 0) {
            boolean isDebug = "INTERNAL_DEBUG".equals(getChannel());
            channelState = isDebug ? 1 : 2;
        }
        return channelState == 1;
    }


    private void reportLog(String url, AdItem ad) {
        if (!EmptyUtils.isEmptyString(url) && network != null && adRequestParams != null && ad != null) {
            // The payload carries the ad, the credentials, the constructor channel, the session
            // tag and the user extra. Cache-sourced replies are ignored; only a fresh reply with
            // status code 0 deletes the cached file named by response.uuid, and any other code
            // leaves it in place.
            Hashtable<String, String> headerAttrs = RequestBuilder.buildAdPayload(activity, ad, adRequestParams.appId, adRequestParams.appSecret, adRequestParams.channel, getSessionTag(), getUserExtra());
            network.requestCache(url, headerAttrs, new CallbackTypes.ByteListener() {
                @Override
                public void onFinish(String key) {
                }

                @Override
                public void onError(String key, int code, String msg) {
                    Logger2.logWarning("reqUpLog onFailure " + code + " " + msg);
                }

                @Override
                public void onSuccess(String key, String data, boolean isCache) {
                    if (!isCache) {
                        DeviceResponse response = AdParser.parseDeviceResponse(data);
                        if (response != null) {
                            ResultStatus s = response.getMsg();
                            if (s != null) {
                                if (s.code == 0) {//上传成功。
                                    adRequestParams.deleteCachedFile(response.uuid);
                                } else {//上传失败，留下来。
                                    Logger2.logWarning("up log " + s.desc + " " + s.code);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Removes expired items from the group's own list in place, going backwards so removals don't
     * shift unvisited indexes. It returns the group only if items remain; otherwise it returns
     * null, and in debug mode it toasts whether expiry emptied the group or it had no items.
     * Example: a group with two ads both past closeTime loses both, ret goes from 1 to 2, and the
     * expiry message is shown.
     */
    public synchronized AdGroup getAdByType(String type) {
        if (!EmptyUtils.isEmptyString(type) && adConfig != null) {
            Hashtable<String, AdGroup> groups = adConfig.getGroups();
            if (!EmptyUtils.isEmptyMap(groups)) {
                AdGroup group = groups.get(type);
                if (group != null) {
                    int ret = -1;//未解析到广告
                    List<AdItem> ads = group.getItems();
                    if (!EmptyUtils.isEmptyList(ads)) {
                        for (int i = ads.size() - 1; i >= 0; i--) {
                            AdItem ad = ads.get(i);
                            if (isAdExpired(ad)) {
                                ads.remove(ad);
                                ret = 1;//解析后被删除
                            }
                        }
                    }
                    if (!EmptyUtils.isEmptyList(ads)) {
                        return group;
                    } else {
                        if (ret == 1)
                            ret = 2;//该广告已过期
                        switch (ret) {
                            case 1:
                                break;
                            case 2:
                                logDebug(type + " 该广告已过期");
                                break;
                            case -1:
                                logDebug("未解析到 " + type + " 该类型广告");
                                break;
                        }
                    }
                } else {
                    logDebug("未找到 " + type + " 该类型广告");
                }
            }
        }
        return null;
    }

    /**
     * Returns the channel passed to the constructor, not the one read from the manifest.
     */
    public String getAdKey() {
        return adRequestParams != null ? adRequestParams.channel : null;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // Only what 0 with an AdRecord payload is acted on, and every message is reported as
        // handled by returning true.
        if (msg.what == 0) {
            if (msg.obj instanceof AdRecord) {
                onMessage(((AdRecord) msg.obj));
            }
        }
        return true;
    }

    private void onMessage(AdRecord record) {
        // Records with no callback or no item are dropped without any notice.
        if (null != record) {
            ViewCallback cb = record.group;
            if (cb != null) {
                AdItem ad = record.item;
                if (ad != null) {
                    View view = viewFactory.getAdView(cb, ad);
                    cb.onShown(view);
                }
            }
        }
    }

    public String getUserExtra() {
        return userExtra;
    }

    public String getSessionTag() {
        return userTip;
    }

    public boolean isTestMode() {
        return adRequestParams != null && adRequestParams.enabled;
    }

    /**
     * Null counts as expired. An ad is live only while openTime <= now <= closeTime; for example,
     * with openTime 1000 and closeTime 2000, now 2000 is live and now 2001 is expired.
     */
    public boolean isAdExpired(AdItem ad) {
        boolean isExpired = true;
        if (ad != null) {
            long current = System.currentTimeMillis();
            isExpired = current < ad.openTime || current > ad.closeTime;
        }
        return isExpired;
    }

    /**
     * Refreshes only when both lastFetchTime and the getCacheTime value (when the ad list was last
     * stored) are at least cacheExpireMillis from now. A lastFetchTime of 0 always passes the first
     * check.
     */
    public boolean shouldRefreshAd() {
        long timeInterval = System.currentTimeMillis() - lastFetchTime;
        if (timeInterval >= cacheExpireMillis && adRequestParams != null) {
            // Math.abs makes a stored time in the future count as old by its distance from now.
            // With the default 1,800,000 ms, a list stored 40 minutes ago refreshes and one stored
            // 10 minutes ago does not.
            timeInterval = Math.abs(System.currentTimeMillis() - adRequestParams.getCacheTime(activity));
            return timeInterval >= cacheExpireMillis;
        }
        return false;
    }

    public void sendMessage(AdRecord record) {
        // Wraps the record as a what-0 message, the only kind handleMessage acts on, and posts it
        // through MainHandler.
        Message msg = new Message();
        msg.what = 0;
        msg.obj = record;
        messenger.postMessage(msg);
    }

    public void fetchAd(String url, String type, BaseCallback callback) {
        requestAd(url, type, null, callback);
    }

    public void requestAd(String url, String type, String region, BaseCallback callback) {
        // Does nothing for an empty URL. The register payload carries the credentials, the
        // constructor channel and an optional region, and the reply goes through an
        // AdRequestCallback that carries the type to look up.
        if (!EmptyUtils.isEmptyString(url) && network != null && adRequestParams != null) {
            Hashtable<String, String> headerAttrs = RequestBuilder.buildRegisterPayload(activity, adRequestParams.appId, adRequestParams.appSecret
                    , adRequestParams.channel, region);
            network.requestAd(url, headerAttrs, new AdRequestCallback(this, callback, type));
        }
    }

    /**
     * A materialUrl that does not start with http is decrypted with appSecret through SecureStore.
     * The result must start with http, or nothing is requested and the callback hears nothing.
     * After a download, localPath is set to the saved file and the ad is posted for display; if
     * the file can't be read, nothing is posted.
     */
    public void loadAdImage(final AdItem ad, final ViewCallback callback) {
        if (ad != null) {
            String realUrl = null;
            if (!EmptyUtils.isEmptyString(ad.materialUrl)) {
                if (!ad.materialUrl.startsWith("http")) {
                    if (adRequestParams != null && !EmptyUtils.isEmptyString(adRequestParams.appSecret)) {
                        SecureStore ss = new SecureStore(adRequestParams.appSecret);
                        realUrl = ss.decrypt(ad.materialUrl);
                    }
                } else {
                    realUrl = ad.materialUrl;
                }
            }
            if (!EmptyUtils.isEmptyString(realUrl) && realUrl.startsWith("http")) {
                network.loadImage(realUrl, new CallbackTypes.FileListener() {
                    @Override
                    public void onFinish(String key) {
                    }

                    @Override
                    public void onError(String key, int code, String msg) {
                        if (callback != null)
                            callback.onStateChanged(code);
                    }

                    @Override
                    public void onSuccess(String key, String path, boolean isCache) {
                        File localFile = FileUtil.findReadableFile(path);
                        if (localFile != null) {
                            ad.localPath = path;
                            AdRecord record = new AdRecord();
                            record.item = ad;
                            record.group = callback;
                            sendMessage(record);
                        }
                    }
                });
            }
        }
    }

    public void setUserInfo(String userCode, String userExtra) {
        // The user code is kept as userTip, which getSessionTag returns for log upload payloads.
        this.userTip = userCode;
        this.userExtra = userExtra;
    }

    public void logDebug(String msg) {
        // Toasts only on the INTERNAL_DEBUG channel; on any other channel the message is
        // discarded.
        if (isDebugMode()) {
            ToastUtils.showToast(activity, msg);
        }
    }
}

/*
 * Public entry point over BaseAdLoader that loads ad groups by key and displays single ads. Both
 * public calls run their work on the activity's UI thread and do nothing at all when no activity
 * is held. Loading either serves the parsed response already held in adConfig or requests a fresh
 * one. Showing either posts an ad whose image is already on disk for view creation, or downloads
 * the image first.
 */
package ad.core;

import android.app.Activity;

import app.callback3.Callbacks.FullCallback;
import app.callback3.Callbacks.ViewCallback;
import app.ad.model.AdItem;
import app.ad.model.AdRecord;
import app.secure2.ConfigStore;
import app.util3.EmptyUtils;

public final class AdLoader extends BaseAdLoader {

    public AdLoader(Activity activity, String channel, String appId, String appSecret, boolean isTest) {
        super(activity, channel, appId, appSecret, isTest);
    }

    public void loadAd(final String key, final FullCallback callback) {
        loadAdInternal(key, null, callback);
    }

    public void loadAdInternal(final String key, final String region, final FullCallback callback) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty key reports state 2 without touching the network.
                    if (EmptyUtils.isEmptyString(key)) {
                        if (callback != null)
                            callback.onStateChanged(2);
                        return;
                    }
                    // A request goes out when nothing has been parsed yet or shouldRefreshAd
                    // reports the cache as stale; otherwise the held response is served with the
                    // cached flag set to true.
                    if (adConfig == null || shouldRefreshAd()) {
                        requestAd(ConfigStore.getInstance(activity, isTestMode()).getAdUrl(), key, region, callback);
                    } else {
                        if (callback != null) {
                            callback.onResult(adConfig.getStatus(), getAdByType(key), true);
                        }
                    }
                }
            });
        }
    }

    public void showAd(final AdItem ad, final ViewCallback callback) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ad == null) {
                        callback.onStateChanged(2);
                    } else {
                        // Ads outside their open/close window report state 4, while a null ad
                        // reports 2.
                        if (isAdExpired(ad)) {
                            callback.onStateChanged(4);
                        } else {
                            // A non-empty localPath means the image is already saved, so the
                            // record goes straight to the handler; otherwise loadAdImage fetches
                            // it and posts the same kind of record on success.
                            if (!EmptyUtils.isEmptyString(ad.localPath)) {
                                AdRecord record = new AdRecord();
                                record.item = ad;
                                record.group = callback;
                                sendMessage(record);
                            } else {
                                loadAdImage(ad, callback);
                            }
                        }
                    }
                }
            });
        }
    }

    public void setCacheExpire(long millis) {
        // Values of one minute or less are ignored and the previous expiry stays; for example
        // 60000 is rejected and 60001 is accepted.
        if (millis > 1000 * 60) {
            cacheExpireMillis = millis;
        }
    }
}

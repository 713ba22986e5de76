/*
 * Wraps one AdLoader behind a lazily created, process-wide instance and turns ad-slot requests
 * into shown views reported through AdViewCallback. The first getInstance call builds the loader
 * from that caller's context, channel and server flag. Each requestAdPositionN call loads a fixed
 * slot key, and the first item of the result goes to renderAd. renderAd asks the loader to show
 * that item and forwards clicks and shown views to the caller's callback. Errors during setup and
 * during requests are caught and logged, never thrown to the caller.
 */
package app.ad.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.util.CipherUtil;

import ad.core.AdLoader;
import app.ad.model.AdGroup;
import app.ad.model.AdItem;
import app.ad.model.ResultStatus;
import app.callback3.Callbacks;
import app.support.util.Logger2;
import app.util3.EmptyUtils;

import java.util.List;

public class AdManager {
    private static final String TYPE_FIRST = "1";
    private static final String TYPE_SECOND = "2";
    private static final String TYPE_THIRD = "3";

    private static volatile AdManager instance;
    private AdLoader adView;


    /**
     * Double-checked locking on the volatile field builds the instance once; arguments passed on
     * any later call are ignored.
     */
    public static AdManager getInstance(final Context context, final String channel, boolean isFormalServer) {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager(context, channel, isFormalServer);
                }
            }
        }
        return instance;
    }

    private AdManager(final Context context, final String channel, boolean isFormalServer) {
        initAdView(context, channel, isFormalServer);
    }

    /**
     * 广告初始化
     */
    private void initAdView(final Context context, final String channel, boolean isFormalServer) {
        // The context is cast to Activity inside this try, so any setup exception is only logged
        // and adView stays unset.
        try {
            // 初始化ad
            adView = new AdLoader((Activity) context, channel
                    , CipherUtil.encrypt("82C54779C55B8B2A02E42610F664C0EBA085185E3401C4BC2")
                    , CipherUtil.encrypt("322222454343243416F081B4F2416FFAD4460E4D29FB2DC7F4339965E79CFECBA36F4393C04B5E18ED19F6C130847217A")
                    , isFormalServer);
            // The expiry value is 5 * 1000 * 60, which evaluates to 300000.
            adView.setCacheExpire(5 * 1000 * 60);
        } catch (Exception e) {
            Logger2.log("AdManager initAdView error == " + e.toString());
        }
    }

    /**
     * 请求广告位
     */
    private void requestAd(final String position, final AdViewCallback adViewCallback) {
        requestAdWithTimer(position, null, adViewCallback);
    }

    /**
     * 请求广告位
     *
     * @param registerDate 注册日期，可传 null
     */
    private void requestAdWithTimer(final String position, final String registerDate
            , final AdViewCallback adViewCallback) {
        try {
            // A null or empty slot key returns without loading, and the callback is never called.
            if (EmptyUtils.isEmptyString(position)) return;
            adView.loadAdInternal(position, registerDate, new Callbacks.FullCallback() {
                @Override
                public void onStateChanged(int state) {

                }

                @Override
                public void onStart() {
                }

                @Override
                public void onResult(ResultStatus resultStatus, AdGroup data, boolean fromCache) {
                    // A null group or an empty item list ends here silently, so the caller hears
                    // nothing back for that request.
                    if (data != null) {
                        List<AdItem> items = data.getItems();
                        if (EmptyUtils.isEmptyList(items)) return;
                        // Only the first item is rendered; any further items in the group are
                        // ignored.
                        AdItem item = items.get(0);
                        if (item != null) {
                            renderAd(item, adViewCallback, fromCache);
                        }
                    }
                }
            });
        } catch (Exception e) {
            Logger2.log("AdManager reqAd error == " + e);
        }
    }

    /**
     * 广告渲染
     */
    private void renderAd(final AdItem banner, final AdViewCallback customPlatformCallack
            , final boolean fromCache) {

        // A null item or null callback returns before the loader is asked to show anything.
        if (banner == null) return;
        if (customPlatformCallack == null) return;
        //渲染广告
        adView.showAd(banner, new Callbacks.ViewCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onStateChanged(int code) {

            }

            @Override
            public void onItemClicked(AdItem itemInSameSite, View clickedView) {
                customPlatformCallack.onAdClicked(itemInSameSite, clickedView);
            }

            @Override
            public void onShown(final View v) {
                // The shown view is reported only when non-null, and it carries the fromCache flag
                // captured when the result arrived.
                if (v != null) {
                    if (customPlatformCallack != null) {
                        customPlatformCallack.onAdShown(v, fromCache);
                    }
                }
            }
        });
    }

    /**
     * 请求广告位 3
     */
    public void requestAdPosition3(
            final String registerDate, final AdViewCallback customPlatformCallack) {
        requestAdWithTimer(TYPE_THIRD, registerDate, customPlatformCallack);
    }

    /**
     * 请求广告位 2
     */
    public void requestAdPosition2(
            final String registerDate, final AdViewCallback customPlatformCallack) {
        requestAdWithTimer(TYPE_SECOND, registerDate, customPlatformCallack);
    }

    /**
     * 请求广告位 1
     */
    public void requestAdPosition1(
            final String registerDate, final AdViewCallback customPlatformCallack) {
        // The three public request methods differ only in the slot key they pass: "1", "2" or "3".
        requestAdWithTimer(TYPE_FIRST, registerDate, customPlatformCallack);
    }

    /**
     * 广告展示
     */
    public static void showAd(AdManager adManager, AdItem adItem, AdViewCallback callback, boolean fromCahce) {
        // Renders an item the caller already holds through the given manager's loader, with no new
        // load.
        adManager.renderAd(adItem,callback,fromCahce);
    }
}

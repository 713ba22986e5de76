/*
 * Builds ad image views and, as their ViewActionListener, handles their click, event, show and
 * hide notifications. View reuse goes through per-ad lists from getCachedViews. onHide pushes a
 * detached view in, onShow pulls an attached one out, and createAdView looks for a view tagged
 * with the same key before it builds a new one. Clicks and ret-0 events are recorded to a
 * StatsRecorder created on first use.
 */
package ad.core;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import app.callback3.Callbacks.BaseCallback;
import app.callback3.Callbacks.ViewCallback;
import app.callback3.ViewActionListener;
import app.ad.model.AdItem;
import app.stats.StatsRecorder;
import app.ad.view.AdImageView;
import app.support.util.ScreenUtils;
import app.util3.EbLog;
import app.util3.EmptyUtils;

import java.io.File;
import java.util.List;

public class AdViewFactory implements ViewActionListener {
    /**
     * When onHide adds a sixth view the size becomes 6, which exceeds this bound, so the oldest
     * entry at index 0 is removed.
     */
    private final int cacheCapacity = 5;//缓存池最多5个
    /**
     * Holds the StatsRecorder that onItemClick and onEvent record to, despite its name; it is
     * created on first use.
     */
    private StatsRecorder viewCache;
    private Activity activity;
    private int viewLimit;

    public AdViewFactory(Activity activity) {
        this.activity = activity;
    }

    private int getViewLimit() {
        // The column count from ScreenUtils is computed on first call; a result of 0 or less is
        // recomputed on the next call.
        if (viewLimit <= 0) {
            viewLimit = ScreenUtils.getScreenInfo(activity, false).getColumnCount();
        }
        return viewLimit;
    }

    private StatsRecorder getViewCache() {
        if (viewCache == null) {
            viewCache = new StatsRecorder(activity);
        }
        return viewCache;
    }

    /**
     * Returns null for a null ad. A reused view must carry an AdItem tag whose key, turned into a
     * string, equals ad.key; a null tag key compares as "null", so it throws no exception. New
     * views take full width (-1) with a wrapped height and load the image from ad.localPath, so
     * localPath must already be set. Reused or new, the view gets the overlay bitmap, color,
     * drawable and async callback applied from the ad again.
     */
    private View createAdView(ViewCallback callback, AdItem ad) {
        AdImageView view_ = null;
        if (null != ad) {
            List<View> adViews = getCachedViews(ad);
            if (!EmptyUtils.isEmptyList(adViews)) {
                //判断此类广告是否存在于列表中，并整出来。
                for (View v : adViews) {
                    if (v == null || !(v.getTag() instanceof AdItem))
                        continue;
                    AdItem t = (AdItem) v.getTag();
                    if ((t.key + "").equals(ad.key)) {
                        EbLog.logInfo("找到原 AD:" + ad.key + " VIEW 直接使用");
                        if (v instanceof AdImageView) {
                            view_ = (AdImageView) v;//判断是否为广告视图。
                            break;
                        }
                    }
                }
            }
            EbLog.logInfo("没找到原 AD:" + ad.key + " VIEW 重新创建一个");
            if (view_ == null) {
                int screenWidth = -1;
                AdImageView innerView = new AdImageView(activity, this, screenWidth, -2);//ViewGroup.LayoutParams.WRAP_CONTENT
                innerView.setImageURI(Uri.fromFile(new File(ad.localPath)));
                innerView.setAdjustViewBounds(true);
                innerView.setTag(ad);
                view_ = innerView;
            }
            view_.setBmOver(ad.bitmap);
            view_.setOverColor(ad.loadState);
            view_.setOverDrawable(ad.drawable);
            view_.setAsync(callback);
        }
        return view_;
    }

    @Override
    public void onItemClick(View view, BaseCallback callback, Object object) {
        if (object instanceof AdItem) {
            AdItem ad = (AdItem) object;
            getViewCache().logExit(ad);
            if (callback instanceof ViewCallback) {
                ((ViewCallback) callback).onItemClicked(ad, view);
            }
        }
    }

    @Override
    public void onEvent(int ret, Object object) {
        // Only ret 0 with an AdItem payload is recorded as an entry; other codes are ignored.
        if (ret == 0 && object instanceof AdItem) {
            getViewCache().logEnter((AdItem) object);
        }
    }

    @Override
    public void onShow(View view) {
        EbLog.logInfo("依附:" + (view != null ? view.hashCode() : ""));
        if (view != null) {
            Object tag = view.getTag();
            if (tag instanceof AdItem) {
                List<View> views = getCachedViews((AdItem) tag);
                if (!EmptyUtils.isEmptyList(views) && views.contains(view)) {
                    EbLog.logInfo("已经被使用,故从缓存区拉出");
                    views.remove(view);//拉出缓冲区
                }
            }
        }
    }

    @Override
    public void onHide(View view) {
        EbLog.logInfo("分离:" + (view != null ? view.hashCode() : ""));
        // The view is added only if absent, so hiding the same view twice does not store it twice.
        if (view != null) { //隐藏之后加入到缓存区
            Object tag = view.getTag();
            if (tag instanceof AdItem) {
                List<View> views = getCachedViews((AdItem) tag);//可能为空。
                if (views != null) {
                    if (!views.contains(view)) {
                        EbLog.logInfo("推到缓存区,保存起来");
                        views.add(view);
                    }
                    if (views.size() > cacheCapacity) {//只保留五个
                        views.remove(0);
                    }
                }
            }
        }
    }

    public View getAdView(ViewCallback callback, AdItem ad) {
        return createAdView(callback, ad);
    }

    private List<View> getCachedViews(AdItem ad) {
        return null;
    }

}

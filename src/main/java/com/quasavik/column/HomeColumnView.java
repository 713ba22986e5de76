/*
 * Adds one ad slot to the normal column list. Items that are an ItemPlaceholder get view type 5,
 * whose row is built in code as a LinearLayout holding the latest ad view. Each initial load drops
 * the old ad, requests a new one through AdManager and then loads page 0. Once the callback
 * supplies a view, hasAdView lets page-0 results ask for ads to be inserted. Binding the ad row
 * sets its top and bottom padding from its neighbours.
 */
package com.quasavik.column;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quasavik.bundlebean.BundleAd;
import com.quasavik.core.RootView;

import app.ad.manager.AdManager;
import app.ad.manager.AdViewCallback;
import app.ad.model.AdItem;
import app.model.ArticleGroup;
import app.util.AdJumpUtil;
import app.util.ChannelUtils;
import app.util2.DensityUtils;
import app.util3.EmptyUtils;
import f.c.j.placeholder.ItemPlaceholder;

import java.util.List;

public class HomeColumnView extends NormalColumnView{
    /**
     * The first non-null view delivered by onAdShown since the last initial load.
     */
    private View adView;
    /**
     * The most recently built ad row; onBindItem recognises the ad row by identity with this
     * object.
     */
    private LinearLayout adContainer;

    public HomeColumnView(Context context) {
        this(context, null);
    }

    public HomeColumnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeColumnView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public HomeColumnView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getItemLayoutId(int type) {
        // Type 5 reports layout id 0; createItemView builds that row in code.
        if (type == 5) {
            return 0;
        }
        return super.getItemLayoutId(type);
    }

    @Override
    public View createItemView(int type) {
        if (type == 5) {
            // The old container is emptied first so the ad view can move into the new one, because
            // an Android View can have only one parent.
            if (adContainer != null) {
                adContainer.removeAllViews();
            }
            adContainer = new LinearLayout(getContext());
            adContainer.setLayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            if (adView != null) {
                adContainer.addView(adView);
            }
            return adContainer;
        } else {
            return new View(getContext());
        }
    }

    @Override
    public int getItemViewType2(Object obj, int pos) {
        if (obj instanceof ItemPlaceholder) {
            return 5;
        }
        return super.getItemViewType2(obj, pos);
    }

    @Override
    public void onBindItem(View baseView, int position, Object data) {
        super.onBindItem(baseView, position, data);
        if (baseView == adContainer) {
            // no padding on the side that touches a non-empty news group
            List listData = getListData();
            // Both paddings start at 13dp. If the item before the ad is a type-4 ArticleGroup with
            // articles, the top padding becomes 0; if the item after is one, the bottom padding
            // becomes 0. At position 0 there is no previous item, so the top padding stays 13dp.
            int paddingBottom = DensityUtils.dpToPx(getContext(), 13);
            int paddingTop = paddingBottom;
            if (!EmptyUtils.isEmptyList(listData) && listData.size() > position) {
                Object object = null;
                if (position > 0) {
                    object = listData.get(position - 1);
                }
                if (object instanceof ArticleGroup) {
                    ArticleGroup articleGroup = (ArticleGroup) object;
                    if (articleGroup.type == 4 && !EmptyUtils.isEmptyList(articleGroup.getArticles())) {
                        paddingTop = 0;
                    }
                }
                // The next item is examined only if the list extends past this position.
                if (listData.size() > position + 1) {
                    object = listData.get(position + 1);
                    if (object instanceof ArticleGroup) {
                        ArticleGroup articleGroup = (ArticleGroup) object;
                        if (articleGroup.type == 4 && !EmptyUtils.isEmptyList(articleGroup.getArticles())) {
                            paddingBottom = 0;
                        }
                    }
                }
            }
            adContainer.setPadding(0, paddingTop, 0, paddingBottom);
        }
    }

    @Override
    public void loadNextPage(int page) {
        super.loadNextPage(page);
    }

    @Override
    public void loadInitialData() {
        // Reset before the new request so an ad from an earlier load is not reused; hasAdView
        // stays false until a new view arrives.
        adView = null;
        hasAdView = false;
        loadAd();
        super.loadInitialData();
    }

    private void loadAd() {
        AdManager.getInstance(getContext(), ChannelUtils.getChannel(), true).requestAdPosition2(null, new AdViewCallback() {
            @Override
            public void onAdShown(View container, boolean isCache)  {
                // Only the first view per load is kept; later calls leave adView unchanged.
                if ((container != null) && (adView == null)) {
                    hasAdView = true;
                    adView = container;
                }
            }

            @Override
            public void onAdClicked(AdItem adData, View adView) {
                if(adData!=null) {
                    // The click target is converted into a BundleAd and sent to the main view
                    // under code 3; a null result sends nothing.
                    BundleAd bundleAd = AdJumpUtil.jumpToAd(adData.actionUrl, adData.extra);
                    if(null!=bundleAd){
                        RootView.mainView.sendBundle(3, bundleAd);
                    }
                }
            }
        });
    }
}

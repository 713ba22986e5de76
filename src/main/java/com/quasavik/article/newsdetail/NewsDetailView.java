/*
 * Hosts a native article detail page: a scroll view holding a web view for the body, an optional
 * top video header, a share bar, an ad slot and a list of recommended articles. onFinishInflate
 * looks up the children and registers this view as the web view's listener. setData pushes content
 * into the web view and adds the video header for "VIDEO" articles. onLayoutChanged, the
 * web-layout callback, reveals the share bar, requests the ad and fills recommendations from
 * HomeArticleCache, falling back to a home-data request whose callback retries on the UI thread.
 * Fullscreen custom views from the web view go to a DetailScrollController that drives the scroll
 * position, and exitFullScreen lets the host close them on back.
 */
package com.quasavik.article.newsdetail;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.quasavik.bundlebean.BundleAd;
import com.quasavik.core.RootView;
import com.quasavik.finance.R;
import com.quasavik.item.widget.LeftTextRightImageItem;

import app.model.ArticleBean;
import app.model.Thumbnail;

import app.base.util.DensityUtil;
import app.base.util.ThreadUtils;
import app.activity.callback.FloatSupplier;
import app.helper.BundleImageConverter;
import app.helper.MaskShareUtil;
import app.ad.manager.AdManager;
import app.ad.manager.AdViewCallback;
import app.article.DetailScrollController;
import app.util.AdJumpUtil;
import app.util.ChannelUtils;
import app.util.HomeArticleCache;
import app.ad.model.AdItem;
import app.support.util.Logger2;
import app.support.util.ScreenUtils;
import app.util3.EmptyUtils;

import java.util.List;

public class NewsDetailView extends LinearLayout implements View.OnClickListener, DetailWebView.OnWebGlobalLayoutListener,
        DetailWebView.OnVideoActionListener, FloatSupplier {
    private ScrollView scrollView;
    private DetailWebView webView;
    private DetailShare shareView;
    private LinearLayout contentLayout;
    private LinearLayout recommendLayout;

    private DetailScrollController fullScreenHelper;
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Upper bound on recommended articles; a smaller cache yields fewer.
     */
    private static final int RECOMMEND_COUNT = 10;
    /**
     * Created at most once by initVideoView; it stays null for non-video articles, so getRatio
     * then adds no header height.
     */
    private NewsDetailTopVideoView videoView;

    public NewsDetailView(Context context) {
        super(context);
    }

    public NewsDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NewsDetailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Holds the first ad view received; it is never reset, so later ad callbacks are ignored.
     */
    private View customView; //广告

    private void initAd() {
        try {
            // onLayoutChanged may run this more than once, each time issuing a request; the null
            // check below keeps only the first non-null ad.
            AdManager.getInstance(getContext(), ChannelUtils.getChannel(), true).requestAdPosition3(null, new AdViewCallback() {
                @Override
                public void onAdShown(final View adView, boolean isCache) {
                    // The callback thread is not guaranteed, and the work below touches views, so
                    // it is posted to the UI thread.
                    ThreadUtils.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            if (adView != null && customView == null) {
                                customView = adView;
                                // addView throws if the view already has a parent, hence the
                                // check; the ad is appended after whatever contentLayout already
                                // holds.
                                if (contentLayout != null && customView.getParent() == null) {
                                    contentLayout.addView(customView);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onAdClicked(AdItem adItem, View view) {
                    if (adItem != null) {
                        // A null result from jumpToAd means the click does nothing.
                        BundleAd bundleAd = AdJumpUtil.jumpToAd(adItem.actionUrl, adItem.extra);
                        if (bundleAd != null) {
                            RootView.mainView.showPage(3, bundleAd);
                        }
                    }
                }
            });
        } catch (Exception e) {
            Logger2.log("NewsDetailNormal initAd error == " + e.toString());
        }
    }

    private void loadRecommend() {
        // loadRecommend runs on every layout change, so an empty recommendLayout is what prevents
        // a second list being added.
        if (articleBean != null && recommendLayout != null && recommendLayout.getChildCount() == 0) {
            // The current article's id is passed in so it is kept out of its own recommendations.
            List<ArticleBean> randomBeans = HomeArticleCache.pickRandomArticles(RECOMMEND_COUNT, articleBean.id);
            if (!EmptyUtils.isEmptyList(randomBeans)) {
                addRecommendItems(randomBeans);
            } else {
                // An empty cache triggers one home-data request; its callback goes through
                // refreshRecommend, which reads the cache only and does not request again.
                HomeArticleCache.requestHomeData(() -> loadRecommendAsync());
            }
        }
    }

    private void addRecommendItems(List<ArticleBean> randomBeans) {
        if (!EmptyUtils.isEmptyList(randomBeans)) {
            // The title is inflated straight into recommendLayout, so after this call childCount
            // is non-zero and both guards skip later loads.
            recommendLayout.setVisibility(VISIBLE);
            //Recommend title
            LayoutInflater.from(getContext()).inflate(R.layout.item_recommend_title, recommendLayout);
            // A small cache gives fewer than RECOMMEND_COUNT articles, so the list size bounds the loop.
            for (int i = 0; i < randomBeans.size(); i++) {
                final ArticleBean aBean = randomBeans.get(i);
                // contentLayout is passed only to build layout params; the item is not attached
                // there but added to recommendLayout below.
                LeftTextRightImageItem recommendItemView = (LeftTextRightImageItem) LayoutInflater.from(getContext()).inflate(R.layout.item_left_text_right_image, contentLayout, false);
                // The last argument is true for every item but the last; with 3 articles it is
                // true, true, false.
                recommendItemView.bindData(aBean, 1, i != randomBeans.size() - 1);
                recommendLayout.addView(recommendItemView);
            }

            View bottomView = new View(getContext());
            bottomView.setBackgroundColor(getResources().getColor(R.color.colorF8));
            // A 14dp spacer in color F8 closes the list.
            recommendLayout.addView(bottomView, LayoutParams.MATCH_PARENT, (int) DensityUtil.dpToPx(14));
        }
    }

    private void initVideoView(ArticleBean articleBean) {
        // Built only once and inserted at index 0, above the other content; a later setData with
        // another video bean does not rebind it.
        if (videoView == null && contentLayout != null) {
            videoView = (NewsDetailTopVideoView) LayoutInflater.from(getContext()).inflate(R.layout.view_newsdetail_video, contentLayout, false);
            videoView.setArticleBean(articleBean);
            contentLayout.addView(videoView, 0);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left) {
            RootView.mainView.goBack(0);
        } else if (id == R.id.title_right) {
            // Shares whatever articleBean holds, which is null until setData has run.
            MaskShareUtil.showShareMask(getContext(), NewsDetailView.this, articleBean);
        }
    }

    @Override

    public void onShowCustomView2(View view, WebChromeClient.CustomViewCallback callback) {
        // Kept so exitFullScreen can ask the page to leave fullscreen.
        customViewCallback = callback;
        Context context = getContext();
        // Outside an Activity the callback is stored but nothing is attached and the controller
        // stays null, so exitFullScreen returns false.
        if (context instanceof Activity) {
            if (fullScreenHelper == null) {
                fullScreenHelper = new DetailScrollController();
                // The listener is set only when the controller is created; it moves scrollView to
                // the coordinates the controller reports and reports the current scrollY, or 0
                // when there is no scroll view.
                fullScreenHelper.setScrollListener(new DetailScrollController.ScrollYListener() {
                    @Override
                    public void onScrollYChanged(int curX, int curY) {
                        if (scrollView != null) {
                            scrollView.scrollTo(curX, curY);
                        }
                    }

                    @Override
                    public int getCurrentScrollY() {
                        return scrollView != null ? scrollView.getScrollY() : 0;
                    }
                });
            }
            fullScreenHelper.attach((Activity) context, view);
        }
    }

    @Override
    public void onHideCustomView2() {
        customViewCallback = null;
        if (fullScreenHelper != null) {
            fullScreenHelper.release();
        }
        // Dropped after release, so the next attach builds a new controller.
        fullScreenHelper = null;
    }


    /**
     * Returns true while a fullscreen controller exists, so the caller treats back as handled; the
     * actual teardown happens when the page calls onHideCustomView2.
     */
    public boolean exitFullScreen() {
        //可能自定义的,比如video浮层,
        if (fullScreenHelper != null) {
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
            }
            return true;
        }
        return false;
    }

    private void refreshRecommend() {
        // Uses the same empty-layout guard as loadRecommend, so a list added meanwhile is not
        // duplicated.
        if (recommendLayout.getChildCount() == 0) {
            List<ArticleBean> randomBeans = HomeArticleCache.pickRandomArticles(RECOMMEND_COUNT, articleBean.id);
            if (!EmptyUtils.isEmptyList(randomBeans)) {
                addRecommendItems(randomBeans);
            }
        }
    }

    private void loadRecommendAsync() {
        // The home-data callback thread is not guaranteed, so the view work is posted to the UI
        // thread.
        ThreadUtils.runOnUi(() -> refreshRecommend());
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        contentLayout = (LinearLayout) findViewById(R.id.newsdetail_content_lin);
        recommendLayout = (LinearLayout) findViewById(R.id.newsdetail_recommend);

        scrollView = (ScrollView) findViewById(R.id.newsdetail_content_root);
        webView = (DetailWebView) findViewById(R.id.newsdetail_content_web);
        if (webView != null) {
            webView.setOnWebGlobalLayoutListener(NewsDetailView.this);
            webView.setOnNewsDetailInforInterface(NewsDetailView.this);
            webView.setOnVideoActionListener(NewsDetailView.this);
        }
        ImageView titleLeft = (ImageView) findViewById(R.id.title_left);
        if (titleLeft != null) {
            titleLeft.setImageResource(R.drawable.btn_back);
            titleLeft.setOnClickListener(this);
        }
        ImageView titleRight = (ImageView) findViewById(R.id.title_right);
        if (titleRight != null) {
            titleRight.setImageResource(R.drawable.btn_share);
            titleRight.setOnClickListener(this);
        }
        shareView = (DetailShare) findViewById(R.id.newsdetail_share_root);
    }

    /**
     * Set by setData and read by the share action and both recommendation loaders.
     */
    private ArticleBean articleBean;

    public void setData(ArticleBean aBean, String content, List<Thumbnail> imageList) {
        articleBean = aBean;
        if (webView != null) {
            webView.setContent(content, imageList, BundleImageConverter.toDetailBundle(aBean));
        }
        // The type must equal "VIDEO" exactly, case included.
        if (aBean != null && "VIDEO".equals(aBean.type)) {
            initVideoView(aBean);
        }
        if (shareView != null) {
            shareView.setData(aBean);
        }
    }

    @Override
    public float getRatio() {
        // Returns a pixel offset, not a ratio: title height plus status bar, plus the video
        // header, minus the scroll offset; with 48 + 24 + 200 and a scroll of 100, the result is
        // 172.
        float totalHeight = getResources().getDimension(com.talvotia.R.dimen.title_height) + ScreenUtils.getStatusBarHeight(getContext());
        totalHeight += videoView != null ? videoView.getHeight() : 0;
        totalHeight += scrollView != null ? -scrollView.getScrollY() : 0;
        return totalHeight;
    }

    @Override
    public void onLayoutChanged() {
        if (shareView != null) {
            shareView.setVisibility(VISIBLE);
        }

        // Both run on every layout change; their own guards keep the ad and the list from being
        // added twice.
        initAd();
        loadRecommend();
    }
}

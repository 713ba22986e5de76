/*
 * Hosts one news item and chooses how to show it: natively through ArticleLoader and
 * NewsDetailView, or as a web page in NewsDetailWebView. onSuccess turns the incoming article, ad
 * or plain link into shareInfo. For type 2 it either shows the link directly or requests the
 * article by its key. Request results pass the requestTAG check and reach showArticle, which
 * routes HREF articles to the web view and loads all others asynchronously into onContentReady. A
 * StateView shows loading and error states until the first content layout removes it.
 */
package com.quasavik.article.newsdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.AnimRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quasavik.article.StateView;
import com.quasavik.bundlebean.BundleAd;
import com.quasavik.core.RootView;
import com.quasavik.finance.R;

import app.base.util.ThreadUtils;
import app.main.article.loader.ArticleLoader;
import app.article.ArticleTypeChecker;
import app.news.model.NewsItemData;
import app.util.ArticleAnalytics;
import app.util.NetworkUtil;
import app.util.Statistics;
import app.util.VideoPlayerManager;
import app.listener.ResponseListener;
import app.support.util.ScreenUtils;
import app.util3.EmptyUtils;
import app.api.ApiRequester;
import app.callback.Callbacks;
import app.model.ArticleBean;
import app.model.Response;
import app.model.Thumbnail;
import app.data.DataFactory;

import hf.lib.http.data.ReqMode;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/***
 * 新闻详情页面
 */
public class NewsDetailRootView extends LinearLayout implements StateView.OnRetryClickListener, ResponseListener, ArticleLoader.ContentCallback, View.OnClickListener {
    /**
     * Loading and error view; it becomes null once removeStateView runs, after which setViewState
     * does nothing.
     */
    private StateView stateView;
    private NewsDetailView detailView;
    /**
     * Request key plus link information for the current item, filled in by onSuccess.
     */
    private NewsItemData shareInfo;
    /**
     * Tag from the latest request's onSuccess callback; onError and onArticle act only when their
     * tag is this same object.
     */
    private Object requestTAG;
    /**
     * Last article shown; it stays null until the first showArticle, which tells the error path
     * and the first-view statistics that nothing is displayed yet.
     */
    private ArticleBean articleBean;
    private NewsDetailWebView detailWebView;

    @Override
    public void onSuccess(int type, Object data) {
        // 释放视频播放
        if (type == 7) {
            // Type 7 releases every player through VideoPlayerManager before the data is examined.
            VideoPlayerManager.getInstance().releaseAll();
        }
        // Only an ArticleBean supplies a column name; for other data the statistics event falls
        // back to the default label.
        String columnName = null;
        if (data instanceof ArticleBean) {
            ArticleBean article = (ArticleBean) data;
            // Fields are reused. url holds the link type, category holds the link or share URL,
            // and title is the key requestArticle sends: the article's detail json url. Push and
            // scheme beans carry only jsonUrl and storyType, so their story type stands in for the
            // link type, as it does for an ad's article below.
            shareInfo = new NewsItemData();
            shareInfo.title = article.jsonUrl;
            shareInfo.url = !EmptyUtils.isEmptyString(article.linkType) ? article.linkType : article.storyType;
            shareInfo.article = article;
            shareInfo.category = !EmptyUtils.isEmptyString(article.linkUrl) ? article.linkUrl : article.shareUrl;
            columnName = article.columnName;
        } else if (data instanceof BundleAd) {
            // For an ad, adUrl fills the link-type slot, adId fills the request key and
            // adDescription fills the link.
            BundleAd bundleAd = (BundleAd) data;
            shareInfo = new NewsItemData();
            shareInfo.url = bundleAd.adUrl;
            shareInfo.title = bundleAd.adId;
            shareInfo.category = bundleAd.adDescription;
        } else if (data instanceof String) {
            // A plain string supplies only the link, with no key or link type.
            shareInfo = new NewsItemData();
            shareInfo.category = (String) data;
        }
        // Only type 2 goes further. shareInfo keeps its previous value when data matches none of
        // the three types.
        if (shareInfo != null && type == 2) {
            if (!EmptyUtils.isEmptyString(shareInfo.url)) {
                // For HREF with a link, the web page is shown at once while the article is still
                // requested. Without a link, state 2 is shown; any other link type shows state 1
                // until the article arrives.
                if ("HREF".equals(shareInfo.url)) {
                    if (!EmptyUtils.isEmptyString(shareInfo.category)) {
                        showWebDetail(shareInfo.article, shareInfo.category);
                    } else if (stateView != null) {
                        stateView.setState(2);
                    }
                } else {
                    if (stateView != null) {
                        stateView.setState(1);
                    }
                }
                // Requested in both branches; requestArticle does nothing when shareInfo has no
                // key.
                requestArticle();
            } else {
                // With no link type, as for plain string data, a ContentView event is sent and the
                // link is shown as a web page without any article request.
                HashMap<String, String> map = new HashMap<>();
                String value = !EmptyUtils.isEmptyString(columnName) ? columnName : "无栏目信息";
                map.put("columnName", value);
                Statistics.sendEventWithParams("ContentView", map);
                if (!EmptyUtils.isEmptyString(shareInfo.category)) {
                    showWebDetail(shareInfo.article, shareInfo.category);
                } else if (stateView != null) {
                    stateView.setState(2);
                }
            }
        }
    }

    private void setViewState(final int state) {
        if (stateView != null) {
            stateView.setState(state);
        }
    }

    private void showArticle(ArticleBean article) {
        if (article != null) {
            ArticleAnalytics.reportArticleView(article);
            // A change of link type from the shown article removes all children and drops both
            // view references, so the next show inflates the matching layout from scratch.
            if (articleBean != null && !Objects.equals(articleBean.linkType, article.linkType)) {
                removeAllViews();
                detailView = null;
                detailWebView = null;
            }
            // The event goes out only for the first article this view shows, so a later refresh of
            // the same item does not send it again.
            if (articleBean == null) {
                HashMap<String, String> map = new HashMap<>();
                String value = !EmptyUtils.isEmptyString(article.columnName) ? article.columnName : "无栏目信息";
                map.put("columnName", value);
                Statistics.sendEventWithParams("ContentView", map);
            }
            articleBean = article;
            // 外链类型
            if ("HREF".equals(article.linkType)) {
                String url = !EmptyUtils.isEmptyString(article.linkUrl) ? article.linkUrl : article.shareUrl;
                // 使用webview打开
                showWebDetail(article, url);
            } else {
                // ArticleLoader reports the prepared content back through onContentReady.
                new ArticleLoader().load(article, this, null);
            }
        }
    }

    private void requestArticle() {
        // The key is shareInfo.title, the article's detail json url. Special video articles always
        // go to the network, while others use CACHE_THEN_REQUEST_NETWORK.
        if (shareInfo != null && !EmptyUtils.isEmptyString(shareInfo.title)) {
            ApiRequester requester = DataFactory.createAlbumRepository();
            requester.requestArticle(shareInfo.title, ArticleTypeChecker.isSpecialVideo(shareInfo.article) ? ReqMode.ONLY_REQUEST_NETWORK : ReqMode.CACHE_THEN_REQUEST_NETWORK, new Callbacks.ArticleCallback() {
                @Override
                public void onSuccess(final Object tag) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Recorded on the main thread, where onError and onArticle compare
                            // against it.
                            requestTAG = tag;
                        }
                    });
                }

                @Override
                public void onError(final Object tag, int errorCode, String message) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (requestTAG == tag) {
                                // The error state appears only if no article has been shown, so a
                                // failure after earlier content keeps that content on screen.
                                if (articleBean == null) {
                                    setViewState(2);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onArticle(final Object tag, boolean isCache, final Response<ArticleBean> resp) {
                    // 当前线程切到主线程
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // showArticle can run more than once for the same request and reuses
                            // the existing child when the link type stays the same.
                            if (requestTAG == tag && resp != null && resp.data != null) {
                                showArticle(resp.data);
                            }
                        }
                    });
                }
            });
        }
    }

    private void showDetailContent(String content, List<Thumbnail> thumbnails) {
        // The first call swaps the state view for the inflated native layout with a fade-in; later
        // calls reuse detailView.
        if (detailView == null) {
            removeStateView();
            LayoutInflater.from(getContext()).inflate(R.layout.fragment_newsdetail, this);
            detailView = findViewById(R.id.newsdetail_root);
            startViewAnimation(R.id.newsdetail_content_root, R.anim.alpha_enter);
        }
        if (detailView != null) {
            detailView.setData(articleBean, content, thumbnails);
        }
    }

    private void showWebDetail(ArticleBean article, String url) {
        // Same pattern for the web layout: the first call inflates it and fades it in, and later
        // calls only pass new data.
        if (detailWebView == null) {
            removeStateView();
            LayoutInflater.from(getContext()).inflate(R.layout.fragment_newsdetail_web, this);
            detailWebView = findViewById(R.id.newsdetail_root_web);
            startViewAnimation(R.id.newsdetailweb_web, R.anim.alpha_enter);
        }
        if (detailWebView != null) {
            detailWebView.setData(article, url);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Top padding equal to the status bar height keeps the content below the status bar; retry
        // and back are wired here.
        setPadding(0, ScreenUtils.getStatusBarHeight(getContext()), 0, 0);
        stateView = findViewById(R.id.state_root);
        if (stateView != null) {
            stateView.setOnClickRetryListener(this);
        }
        ImageView left = findViewById(R.id.title_left);
        if (left != null) {
            left.setImageResource(R.drawable.btn_back);
            left.setOnClickListener(this);
        }
    }

    @Override
    public void onRetryClick() {
        // Without a network the tap is ignored; otherwise it shows state 1 and repeats the
        // request.
        if (NetworkUtil.checkNetwork()) {
            setViewState(1);
            requestArticle();
        }
    }

    private void removeStateView() {
        // Removes the state root with an exit animation; nulling stateView turns later
        // setViewState calls into no-ops.
        View root = findViewById(R.id.newsdetail_state_root);
        if (root != null) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_exit);
            root.setAnimation(anim);
            removeView(root);
        }
        stateView = null;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean isCancelled() {
        // Returns true when a child consumed the back action, trying the native view's fullscreen
        // exit before the web view.
        if (detailView != null && detailView.exitFullScreen()) {
            return true;
        }
        return detailWebView != null && detailWebView.handleBack();
    }

    @Override
    public void onContentReady(final String content, final List<Thumbnail> thumbnails, Object tag) {
        // 当前线程切到主线程
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                showDetailContent(content, thumbnails);
            }
        });
    }

    private void startViewAnimation(@IdRes int id, @AnimRes int anim) {
        View view = findViewById(id);
        // Does nothing if the id is not in the current hierarchy; setAnimation attaches the
        // animation to the view.
        if (view != null) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), anim);
            view.setAnimation(animation);
        }
    }

    /**
     * The state view and back button are bound only in onFinishInflate, so these constructors
     * alone leave them unset.
     */
    public NewsDetailRootView(@NonNull Context context) {
        super(context);
    }

    public NewsDetailRootView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsDetailRootView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NewsDetailRootView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onClick(View v) {
        // The back button switches the main view to page 0.
        if (v.getId() == R.id.title_left) {
            RootView.mainView.changePage(0);
        }
    }
}

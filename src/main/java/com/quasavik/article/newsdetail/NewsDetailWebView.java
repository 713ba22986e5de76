/*
 * Wraps a URL-loading article web view with a title bar, an error overlay and fullscreen video
 * handling. onFinishInflate registers this view as listener for the web view and the title bar.
 * setData reloads only when the URL differs from the previous article's link and picks the title
 * icons based on whether an article is present. onError adds a retry overlay under the title, and
 * both retry and refresh reload only while the network is connected. handleBack checks in order: a
 * pending exit, fullscreen, then web history.
 */
package com.quasavik.article.newsdetail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.talvotia.title.TitleBaseView;
import com.quasavik.article.StateView;
import com.quasavik.core.RootView;
import com.quasavik.finance.R;

import app.model.ArticleBean;
import app.helper.MaskShareUtil;
import app.ad.callback.VoidCallback;
import app.article.DetailScrollController;
import lib.common.base.net.NetUtils;
import app.util3.EmptyUtils;

import finance.branch.article.DetailWebViewUrl;

import java.util.Objects;

public class NewsDetailWebView extends RelativeLayout implements DetailWebViewUrl.WebListener, StateView.OnRetryClickListener,
        DetailWebViewUrl.VideoActionListener, TitleBaseView.OnTitleClickListener {
    private DetailWebViewUrl detailWebViewUrl;
    private StateView stateView;
    private ArticleBean articleBean;

    public NewsDetailWebView(Context context) {
        super(context);
    }

    public NewsDetailWebView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsDetailWebView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NewsDetailWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private DetailScrollController scrollController;
    private VoidCallback customViewCallback;
    /**
     * Set by title action 2 and never cleared; after that handleBack always returns false.
     */
    private boolean exitRequested;

    @Override
    public void onTitleReceived(String title) { }

    @Override
    public void onShow(View view, VoidCallback voidCallback) {
        // Kept so handleBack can end fullscreen; outside an Activity nothing is attached and the
        // controller stays null.
        customViewCallback = voidCallback;
        Context context = getContext();
        if (context instanceof Activity) {
            if (scrollController == null) {
                scrollController = new DetailScrollController();
            }
            scrollController.attach((Activity) context, view);
        }
    }

    @Override
    public void onHide() {
        customViewCallback = null;
        if (scrollController != null) {
            scrollController.release();
        }
        // Dropping the controller is what makes handleBack stop treating back as a fullscreen
        // exit.
        scrollController = null;
    }

    @Override
    public void onRetryClick() {
        reloadIfNetworkOk();
    }

    @Override
    public void onError() {
        if (stateView == null) {
            // Inflated lazily and reused; this is passed only for layout params, and the view is
            // attached below.
            stateView = (StateView) LayoutInflater.from(getContext()).inflate(R.layout.view_state, NewsDetailWebView.this, false);
            stateView.setBackgroundColor(Color.WHITE);
            stateView.setOnClickRetryListener(this);
        }
        stateView.setState(2);
        // The parent check stops repeated errors from adding the overlay twice.
        if (stateView.getParent() == null) {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Placing it below title_root leaves the title bar and its buttons usable while the
            // overlay shows.
            lp.addRule(RelativeLayout.BELOW, R.id.title_root);
            addView(stateView, lp);
        }
    }

    private void removeStateView() {
        if (stateView != null) {
            // The listener is cleared and the field nulled, so the next error inflates a fresh
            // overlay.
            stateView.setOnClickRetryListener(null);
            removeView(stateView);
            stateView = null;
        }
    }

    public boolean handleBack() {
        if (exitRequested) {
            return false;
        }
        // While fullscreen is active back is consumed and the page is told to finish; the
        // controller itself is cleared later in onHide.
        if (scrollController != null) {
            if (customViewCallback != null) {
                customViewCallback.onComplete();
            }
            return true;
        } else if (detailWebViewUrl != null && detailWebViewUrl.handleBackPressed()) {
            removeStateView();

            View secondTitle = findViewById(R.id.title_secondleft);
            if (secondTitle != null) {
                secondTitle.setVisibility(View.VISIBLE);
            }
            return true;
        }
        // False leaves back handling to the caller.
        return false;
    }

    private void reloadIfNetworkOk() {
        // Offline, nothing happens and the overlay stays visible.
        if (NetUtils.isNetworkConnected(getContext())) {
            removeStateView();
            if (detailWebViewUrl != null) {
                detailWebViewUrl.refreshOrGoBack();
            }
        }
    }

    public void setData(ArticleBean article, String url) {
        if (detailWebViewUrl != null) {
            String currentUrl = null;
            if (articleBean != null) {
                // linkUrl is preferred and sourceUrl is the fallback; with an empty linkUrl and
                // sourceUrl equal to url, no reload happens.
                currentUrl = !EmptyUtils.isEmptyString(articleBean.linkUrl) ? articleBean.linkUrl : articleBean.sourceUrl;
            }
            // The comparison uses the previously bound article, so it must run before articleBean
            // is replaced; the first call always loads.
            if (articleBean == null || !Objects.equals(currentUrl, url)) {
                detailWebViewUrl.loadUrl(url);
            }
        }

        articleBean = article;
        ImageView rightIcon = (ImageView) findViewById(R.id.title_right);
        if (rightIcon != null) {
            // With an article the right icon shares and the second-right icon refreshes; without
            // one the right icon refreshes and the second-right icon is left untouched.
            rightIcon.setImageResource(article != null ? R.drawable.btn_share : R.drawable.btn_fresh);
        }
        if (article != null) {
            ImageView secondRight = (ImageView) findViewById(R.id.title_secondright);
            if (secondRight != null) {
                secondRight.setImageResource(R.drawable.btn_fresh);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        detailWebViewUrl = (DetailWebViewUrl) findViewById(R.id.newsdetailweb_web);
        if (detailWebViewUrl != null) {
            detailWebViewUrl.setOnWebListener(NewsDetailWebView.this);
            detailWebViewUrl.setOnVideoActionListener(NewsDetailWebView.this);
        }
        TitleBaseView titleBaseView = (TitleBaseView) findViewById(R.id.title_root);
        if (titleBaseView != null) {
            titleBaseView.setOnTitleClickListener(this);
        }
    }

    @Override
    public void onTitleClick(int which) {
        switch (which) {
            // Action 2 sets the exit flag and falls through to the same goBack as action 1; action
            // 4 shares or reloads; action 5 reloads; other values are ignored.
            case 2:
                exitRequested = true;
                // falls through
            case 1:
                RootView.mainView.goBack(0);
                break;
            case 4:
                if (articleBean != null) {
                    MaskShareUtil.showShareMask(getContext(), this, articleBean);
                } else {
                    reloadIfNetworkOk();
                }
                break;

            case 5:
                reloadIfNetworkOk();
                break;
        }
    }
}

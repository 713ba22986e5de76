/*
 * A row of three share buttons for an article detail screen. A tap rebuilds the ShareUtil config
 * from the ArticleBean last passed to setData. It then starts a share with a platform code chosen
 * by the button id. Unlike MaskShareView, it closes no dialog and offers no more or cancel option.
 */
package com.quasavik.article.newsdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quasavik.finance.R;

import app.share.ShareUtil;
import common.core.ui.view.ClickBinder;
import app.model.ArticleBean;

public class DetailShare extends ConstraintLayout implements View.OnClickListener {
    private ShareUtil shareHelper;
    /**
     * Read at each click rather than stored into the helper by setData, so the latest article is
     * the one shared; if setData was never called, createShareConfig receives null.
     */
    private ArticleBean articleBean;
    public DetailShare(@NonNull Context context) {
        super(context);
    }

    public DetailShare(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailShare(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DetailShare(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        ClickBinder.bindClickListeners(this, this, R.id.newsdetail_share_sina, R.id.newsdetail_share_wechat, R.id.newsdetail_share_timeline);
    }

    public void setData(ArticleBean articleBean) {
        this.articleBean = articleBean;
    }

    /**
     * Creates the helper once and reuses it, but refreshes the config on every call, so a changed
     * article takes effect on the next tap.
     */
    private void prepareShare() {
        if (shareHelper == null) {
            shareHelper = new ShareUtil();
        }
        shareHelper.createShareConfig(articleBean);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Uses the same codes as MaskShareView: 0 for the wechat id, 1 for timeline and 2 for
        // sina. Any other id does nothing.
        if (id == R.id.newsdetail_share_wechat) {
            prepareShare();
            shareHelper.platformProcess(0);
            shareHelper.startShare();
        } else if (id == R.id.newsdetail_share_timeline) {
            prepareShare();
            shareHelper.platformProcess(1);
            shareHelper.startShare();
        } else if (id == R.id.newsdetail_share_sina) {
            prepareShare();
            shareHelper.platformProcess(2);
            shareHelper.startShare();
        }
    }
}

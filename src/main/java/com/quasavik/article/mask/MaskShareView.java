/*
 * A share panel shown in a dialog. Each tap first dismisses the base dialog for this context. The
 * three platform buttons then share the data given via setData through ShareUtil, each with a
 * platform code of 0, 1 or 2. The more button instead sends plain text through shareMore. The
 * ShareUtil is created on the first share and reused, but its config is rebuilt from the current
 * data on every tap, so setData may change between shares.
 */
package com.quasavik.article.mask;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.quasavik.finance.R;

import app.model.ArticleBean;

import app.base.util.DialogManager;
import common.core.share.ShareParams;
import app.share.ShareUtil;
import common.core.ui.view.ClickBinder;

public class MaskShareView extends LinearLayout implements View.OnClickListener {
    private ShareUtil shareHelper;
    /**
     * May be any object. The platform buttons pass it to createShareConfig as it is, while the
     * more button builds its text from it only when it is an ArticleBean.
     */
    private Object shareData;

    public MaskShareView(Context context) {
        super(context);
    }

    public MaskShareView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskShareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MaskShareView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Five buttons are bound, but the cancel button has no branch in onClick.
        ClickBinder.bindClickListeners(this, this, R.id.mask_share_wechat, R.id.mask_share_timeline, R.id.mask_share_sina, R.id.mask_share_more, R.id.mask_share_cancel);
    }

    private void prepareShare() {
        if (shareHelper == null) {
            shareHelper = new ShareUtil();
        }
        shareHelper.createShareConfig(shareData);
    }

    @Override
    public void onClick(View v) {
        // Runs before any branch, so every bound button, cancel included, closes the dialog; for
        // cancel that is the whole effect.
        DialogManager.dismissBaseDialog(getContext());
        final int id = v.getId();
        if (id == R.id.mask_share_wechat) {
            prepareShare();
            shareHelper.platformProcess(0);
            shareHelper.startShare();
        } else if (id == R.id.mask_share_timeline) {
            prepareShare();
            shareHelper.platformProcess(1);
            shareHelper.startShare();
        } else if (id == R.id.mask_share_sina) {
            prepareShare();
            shareHelper.platformProcess(2);
            shareHelper.startShare();
        } else if (id == R.id.mask_share_more) {
            prepareShare();
            ShareParams shareParams = new ShareParams();
            if (shareData instanceof ArticleBean) {
                ArticleBean articleBean = (ArticleBean) shareData;
                // For example, a title T and url U yield the text T, a newline, then U.
                shareParams.text = articleBean.title + "\n" + articleBean.url;
            } else {
                // Data that is not an ArticleBean, including null, falls back to a fixed text.
                shareParams.text = "下载C财经！\nhttps://app.example/cnapp/download.html";
            }
            shareHelper.shareMore(shareParams);
        }
    }

    public void setData(Object data) {
        shareData = data;
    }
}

package com.quasavik.item.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quasavik.core.RootView;
import com.quasavik.finance.R;

import app.model.ArticleBean;
import app.util3.EmptyUtils;
import f.c.j.listener.ItemViewCallback;
import f.c.j.util.ItemUtil;
import f.c.j.util.VideoLabelBinder;

/**
 * The common news row: title on the left, a 3:2 picture on the right (hidden when the article
 * has none) and a divider under the row. Used in column lists and for the recommendations under
 * an article. A tap opens the article.
 */
public class LeftTextRightImageItem extends RelativeLayout implements ItemViewCallback, View.OnClickListener {

    private TextView title;
    private SimpleDraweeView image;
    private TextView label;
    private View divider;
    private ArticleBean item;

    public LeftTextRightImageItem(Context context) {
        this(context, null);
    }

    public LeftTextRightImageItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftTextRightImageItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        title = findViewById(R.id.left_text_item_title);
        image = findViewById(R.id.left_text_item_image);
        label = findViewById(R.id.left_text_item_label);
        divider = findViewById(R.id.left_text_item_divider);
    }

    /**
     * List binding: rows in a list always show their divider.
     */
    @Override
    public void bindData(Object obj, int pos) {
        if (obj instanceof ArticleBean) {
            bindData((ArticleBean) obj, pos, true);
        }
    }

    /**
     * Binds one article; showDivider false hides the line under the row (the last row of a
     * block).
     */
    public void bindData(ArticleBean article, int position, boolean showDivider) {
        item = article;
        if (article == null) {
            return;
        }

        ItemUtil.setTextSafe(title, !EmptyUtils.isEmptyString(article.title) ? article.title : article.shortTitle);

        if (image != null) {
            String url = ItemUtil.getImageUrl2(article, "3:2", 0);
            if (EmptyUtils.isEmptyString(url)) {
                url = ItemUtil.getImageUrl2(article, "16:9", 0);
            }
            if (EmptyUtils.isEmptyString(url)) {
                // Without a picture the title takes the whole row.
                ItemUtil.setVisibilityState(image, View.GONE);
                ItemUtil.setVisibilityState(label, View.GONE);
            } else {
                ItemUtil.setVisibilityState(image, View.VISIBLE);
                ItemUtil.setVisibilityState(label, View.VISIBLE);
                image.setImageURI(url);
            }
        }

        VideoLabelBinder.bindVideoLabel(getContext(), label, article);
        ItemUtil.setVisibilityState(divider, showDivider ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setItemState(int state) {
    }

    @Override
    public void onDestroy() {
        item = null;
    }

    @Override
    public void onClick(View v) {
        if (item != null) {
            RootView.mainView.open(3, item);
        }
    }
}

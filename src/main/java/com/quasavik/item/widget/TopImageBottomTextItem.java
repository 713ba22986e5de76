package com.quasavik.item.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quasavik.core.RootView;
import com.quasavik.finance.R;

import app.model.ArticleBean;
import app.util3.EmptyUtils;
import f.c.j.listener.ItemViewCallback;
import f.c.j.util.ItemUtil;
import f.c.j.util.VideoLabelBinder;

/**
 * List item with a 16:9 picture over the title, with the video label on the picture. Used for
 * big-picture rows, rows of the horizontal video list, picture-only rows (their layout has no
 * title) and the rows of the video and live tabs. A tap opens the article.
 */
public class TopImageBottomTextItem extends LinearLayout implements ItemViewCallback, View.OnClickListener {

    private SimpleDraweeView image;
    private TextView title;
    private TextView label;
    private ArticleBean item;

    public TopImageBottomTextItem(Context context) {
        this(context, null);
    }

    public TopImageBottomTextItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopImageBottomTextItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        image = findViewById(R.id.top_image_item_image);
        title = findViewById(R.id.top_image_item_title);
        label = findViewById(R.id.top_image_item_label);
    }

    /**
     * Rounds the picture's corners (in px); the text below is not clipped.
     */
    public void setCornerRadius(float topLeftRadius, float topRightRadius, float bottomLeftRadius, float bottomRightRadius) {
        if (image != null) {
            GenericDraweeHierarchy hierarchy = image.getHierarchy();
            if (hierarchy != null) {
                hierarchy.setRoundingParams(RoundingParams.fromCornersRadii(topLeftRadius, topRightRadius,
                        bottomRightRadius, bottomLeftRadius));
            }
        }
    }

    @Override
    public void bindData(Object obj, int pos) {
        if (!(obj instanceof ArticleBean)) {
            return;
        }
        item = (ArticleBean) obj;

        ItemUtil.setTextSafe(title, !EmptyUtils.isEmptyString(item.title) ? item.title : item.shortTitle);

        if (image != null) {
            // A 16:9 picture is preferred, with 3:2 as the fallback; full screen width is asked
            // for.
            String url = ItemUtil.getImageUrl2(item, "16:9", 1);
            if (EmptyUtils.isEmptyString(url)) {
                url = ItemUtil.getImageUrl2(item, "3:2", 1);
            }
            image.setImageURI(EmptyUtils.isEmptyString(url) ? "" : url);
        }

        VideoLabelBinder.bindVideoLabel(getContext(), label, item);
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

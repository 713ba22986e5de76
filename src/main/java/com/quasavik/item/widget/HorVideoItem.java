/*
 * Wraps the TopImageBottomTextItem found in its inflated layout, clipping it to a rounded
 * rectangle with 2dp corners. It forwards ArticleBean binds and corner radii to that child. If the
 * child is missing, binding and radius calls do nothing. The destroy and state callbacks are
 * empty.
 */
package com.quasavik.item.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quasavik.finance.R;

import app.model.ArticleBean;

import app.util2.DensityUtils;
import f.c.j.listener.ItemViewCallback;

/**
 * 视频
 */
public class HorVideoItem extends FrameLayout implements ItemViewCallback {
    private TopImageBottomTextItem topItem;

    public HorVideoItem(@NonNull Context context) {
        this(context, null);

    }

    public HorVideoItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public HorVideoItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);

    }

    public HorVideoItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static TopImageBottomTextItem getTopItem(HorVideoItem item) {
        return item.topItem;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The cast fails with ClassCastException if this id belongs to another view type. It
        // yields null if the id is absent.
        topItem = (TopImageBottomTextItem) findViewById(R.id.hor_video_item);
        if (topItem != null) {
            float cornerRadius = DensityUtils.dp2px(getContext(), 2);
            topItem.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if(outline != null) {
                        // Each query uses the child's current width and height, with the radius
                        // converted from 2dp again. For example, that is 6px at 3x density.
                        outline.setRoundRect(0, 0, getTopItem(HorVideoItem.this).getWidth(), getTopItem(HorVideoItem.this).getHeight(), DensityUtils.dp2px(HorVideoItem.this.getContext(), 2));
                    }
                }
            });
            // Drawing of the child is clipped to the rounded outline.
            topItem.setClipToOutline(true);
        }

    }

    /**
     * Passes four separate radii to the child. This call does not change the 2dp outline set
     * above.
     */
    public void setCornerRadius(float topLeftRadius, float topRightRadius, float bottomLeftRadius, float bottomRightRadius) {
        if (topItem != null) {
            topItem.setCornerRadius(topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius);
        }
    }

    @Override
    public void bindData(Object item, int position) {
        // Only ArticleBean items are forwarded. The position is passed through unchanged.
        if (item instanceof ArticleBean) {
            if (this.topItem != null) {
                this.topItem.bindData(item, position);
            }
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void setItemState(int state) {

    }

}

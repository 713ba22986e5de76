/*
 * Holds a full-width, wrap-content frame that accepts ItemPlaceholder objects through bindData.
 * When a different placeholder arrives, it drops all child views and keeps the new placeholder,
 * but it adds no content itself. Its destroy and state callbacks are empty.
 */
package com.quasavik.item.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import f.c.j.listener.ItemViewCallback;
import f.c.j.placeholder.ItemPlaceholder;

/**
 * 广告
 */
public class ADItem extends FrameLayout implements ItemViewCallback {

    /**
     * Last bound placeholder, compared by reference in bindData.
     */
    private ItemPlaceholder data;

    public ADItem(@NonNull Context context) {
        this(context, null);
    }

    public ADItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public ADItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);

    }

    public ADItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    @Override
    public void bindData(Object item, int position) {
        if (item instanceof ItemPlaceholder) {
            // Rebinding the same instance keeps the current children. Any other placeholder clears
            // them first. Objects of other types are ignored.
            if (data != item) {
                removeAllViews();
                data = (ItemPlaceholder) item;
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

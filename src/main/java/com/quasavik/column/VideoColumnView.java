/*
 * Loads a column through NormalColumnView but renders every item with the item_video_shadow
 * layout, because it reports view type 0 for all data and ignores the type when choosing a layout.
 */
package com.quasavik.column;

import android.content.Context;
import android.util.AttributeSet;

import com.quasavik.finance.R;

public class VideoColumnView extends NormalColumnView {

    public VideoColumnView(Context context) {
        this(context, null);
    }

    public VideoColumnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoColumnView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VideoColumnView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getItemLayoutId(int type) {
        return R.layout.item_video_shadow;
    }

    /**
     * Every item reports type 0, so ItemUtil's type mapping is not used here.
     */
    @Override
    public int getItemViewType2(Object obj, int pos) {
        return 0;
    }
}

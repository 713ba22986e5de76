/*
 * Shows one carousel page: a clickable relative layout sized to a 16:9 box derived from the screen
 * width, holding an article's title, image and video label. onFinishInflate looks up the child
 * views and limits the title to the height left under the image. setData then fills the views from
 * an ArticleBean and keeps it. A click passes that stored article to RootView.mainView.open with
 * code 3. reset looks the views up again and clears the stored article.
 */
package com.quasavik.item.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasavik.core.RootView;
import com.quasavik.finance.R;
import com.facebook.drawee.view.SimpleDraweeView;

import app.model.ArticleBean;

import app.base.util.ScreenSize;
import f.c.j.util.VideoLabelBinder;
import f.c.j.util.ItemUtil;

import app.util2.DensityUtils;
import app.util3.EmptyUtils;

/**
 * 轮播子栏目
 */
public class CarouselItem extends RelativeLayout implements View.OnClickListener {
    private TextView title;
    private TextView label;
    private SimpleDraweeView image;

    private ArticleBean item;
    /**
     * 标题高度
     */
    private int textMaxHeight;

    public CarouselItem(Context context) {
        this(context, null);
    }

    public CarouselItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarouselItem(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CarouselItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        //16：9
        int drawableWidth = ScreenSize.getScreenWidthPx() - DensityUtils.dp2px(getContext(), 56);
        // Width is the screen width minus 56dp. For example, on a 1080px screen at 3x density,
        // 1080-168=912 gives a height of 912*9/16=513px. The layout height below uses the same
        // value.
        int drawableHeight = drawableWidth * 9 / 16;

        //文字高度
        textMaxHeight = drawableHeight - DensityUtils.dp2px(getContext(), 53);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, drawableHeight));


        setOnClickListener(this);
    }

    public void reset() {
        // Views are looked up again after reset, so later setData calls still update the
        // title and the image.
        title = findViewById(R.id.carousel_item_title);
        image = findViewById(R.id.carousel_item_image);

        item = null;
    }

    @Override
    public void onClick(View v){
        // Sends whatever setData stored last. Before any setData, or after reset, that is null.
        RootView.mainView.open(3, item);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        title = findViewById(R.id.carousel_item_title);
        if(title != null) {
            // textMaxHeight is the image height minus 53dp. In the example above, that is
            // 513-159=354px.
            title.setMaxHeight(textMaxHeight);

            Paint paint = new Paint();
            paint.setTextSize(title.getTextSize());
            Paint.FontMetrics fm = paint.getFontMetrics();

            // Line count is the allowed height divided by one line's height (font bottom minus
            // top, rounded up), using integer division. For example, 354/50 gives 7 lines.
            title.setMaxLines(fm == null ? Integer.MAX_VALUE : textMaxHeight / ((int) Math.ceil(fm.bottom - fm.top)));
        }


        image = findViewById(R.id.carousel_item_image);
        label=findViewById(R.id.carousel_item_label_text);

    }

    public void setData(Object item) {
        if (item instanceof ArticleBean) {
            this.item = (ArticleBean) item;

            //标题
            ItemUtil.setTextSafe(title,
                    !EmptyUtils.isEmptyString(this.item.shortTitle) ? this.item.shortTitle : this.item.title);

            //图片
            if (image != null) {
                // Prefers the 16:9 image and falls back to 3:2. If both are empty, an empty string
                // is set as the URI.
                String url = ItemUtil.getImageUrl2(this.item, "16:9", 1);
                if(EmptyUtils.isEmptyString(url)){
                    url = ItemUtil.getImageUrl2(this.item, "3:2", 1);
                }
                image.setImageURI(EmptyUtils.isEmptyString(url) ? "" : url);



            }
            // Runs for every ArticleBean, whether or not the image view exists.
            VideoLabelBinder.bindVideoLabel(getContext(), label, this.item);

        }
    }
}

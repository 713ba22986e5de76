/*
 * Title item carrying a right image, a middle text id and a color fixed at construction, plus a
 * left drawable id that defaults to R.drawable.base_back and can be replaced. Although it is a
 * BaseObservable through TitleItem, its setter notifies no bindings.
 */
package app.title;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.talvotia.R;
import com.talvotia.title.TitleBaseView;

public class StyledTitleItem extends TitleItem {

    @DrawableRes
    private int drawableId;

    @DrawableRes
    private final int rightImageId;

    @StringRes
    private final int middleTextId;

    @ColorInt
    private final int colorId;

    public StyledTitleItem(TitleBaseView.OnTitleClickListener listener, int rightImg, int middleText, int color) {
        super(listener);
        rightImageId = rightImg;
        middleTextId = middleText;
        colorId = color;
        drawableId = R.drawable.base_back;
    }

    public int getColorId() {
        return colorId;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public int getMiddleTextId() {
        return middleTextId;
    }

    public int getRightImageId() {
        return rightImageId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }
}

/*
 * Title item holding a fixed middle text resource id, a right text resource id and a bindable
 * enabled flag for that right text.
 */
package app.title;

import androidx.annotation.StringRes;
import androidx.databinding.Bindable;

import app.base.BR;

import com.talvotia.title.TitleBaseView;

public class RightTextTitleItem extends TitleItem {

    /**
     * 0 until setRightTextId is called.
     */
    @StringRes
    private int rightTextId;
    @Bindable
    private boolean rightTextEnable;

    @StringRes
    private final int middleTextId;

    public RightTextTitleItem(TitleBaseView.OnTitleClickListener listener, int textId) {
        super(listener);
        middleTextId = textId;
    }

    @StringRes
    public int getMiddleTextId() {
        return middleTextId;
    }

    @StringRes
    public int getRightTextId() {
        return rightTextId;
    }

    public boolean isRightTextEnable() {
        return rightTextEnable;
    }

    public void setRightTextEnable(boolean rightTextEnable) {
        // Change notification fires only when the flag flips.
        if (this.rightTextEnable != rightTextEnable) {
            this.rightTextEnable = rightTextEnable;
            notifyPropertyChanged(BR.rightTextEnable);
        }
    }

    /**
     * Unlike setRightTextEnable, this sends no change notification.
     */
    public void setRightTextId(int rightTextId) {
        this.rightTextId = rightTextId;
    }
}

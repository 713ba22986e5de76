/*
 * Title item with a middle text fixed at construction and an observable left image id that starts
 * at -1.
 */
package app.title;

import androidx.annotation.DrawableRes;
import androidx.databinding.Bindable;

import com.talvotia.title.TitleBaseView;

public class MiddleTextTitleItem extends TitleItem {

    private final String middleText;

    @Bindable
    @DrawableRes
    private int leftImageId;

    public MiddleTextTitleItem(TitleBaseView.OnTitleClickListener listener, String text) {
        super(listener);
        middleText = text;
        leftImageId = -1;
    }

    public int getLeftImageId() {
        return leftImageId;
    }

    public String getMiddleText() {
        return middleText;
    }

    public void setLeftImageId(int leftImageId) {
        // Notifies BR.leftImageId only for a real change, so repeated sets of the same id refresh
        // nothing.
        if (this.leftImageId != leftImageId) {
            this.leftImageId = leftImageId;
            notifyPropertyChanged(BR.leftImageId);
        }
    }
}

/*
 * Title item with an observable left image resource id that starts at -1; setLeftImageId notifies
 * bindings only when the id changes.
 */
package app.title;

import androidx.annotation.DrawableRes;
import androidx.databinding.Bindable;

import com.talvotia.title.TitleBaseView;

public class LeftImageTitleItem extends TitleItem {

    @Bindable
    @DrawableRes
    private int leftImageId;

    public LeftImageTitleItem(TitleBaseView.OnTitleClickListener listener) {
        super(listener);
        leftImageId = -1;
    }

    public int getLeftImageId() {
        return leftImageId;
    }

    public void setLeftImageId(int leftImageId) {
        // Skipping equal values spares bound views a refresh.
        if (this.leftImageId != leftImageId) {
            this.leftImageId = leftImageId;
            notifyPropertyChanged(BR.leftImageId);
        }
    }
}

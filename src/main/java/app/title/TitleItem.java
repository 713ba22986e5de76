/*
 * Base for the title items: a BaseObservable holding a click listener fixed at construction, which
 * bindings read through getClickListener.
 */
package app.title;

import androidx.databinding.BaseObservable;

import com.talvotia.title.TitleBaseView;

public class TitleItem extends BaseObservable {

    private final TitleBaseView.OnTitleClickListener clickListener;

    public TitleItem(TitleBaseView.OnTitleClickListener listener) {
        clickListener = listener;
    }

    public TitleBaseView.OnTitleClickListener getClickListener() {
        return clickListener;
    }
}

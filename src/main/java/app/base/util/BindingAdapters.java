/*
 * Static data-binding adapters that let layout attributes call view setters: a local image, input
 * type, selected state, Divider dividers, a right compound drawable and a content description.
 */
package app.base.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.databinding.BindingAdapter;

import com.talvotia.control.Divider;

public class BindingAdapters {


    @BindingAdapter(value = {"localImg"})
    public static void setLocalImage(ImageView imageView, @DrawableRes int resId) {
        // -1 means no image and leaves the current drawable in place, so a binding can pass it to
        // skip the attribute.
        if (resId != -1) {
            imageView.setImageResource(resId);
        }
    }

    @BindingAdapter("inputtype")
    public static void setInputType(TextView view, int inputtype) {
        view.setInputType(inputtype);
    }

    @BindingAdapter("selected")
    public static void setSelected(View view, boolean selected) {
        view.setSelected(selected);
    }

    @BindingAdapter("showDividers")
    public static void setShowDividers(Divider divider, int showDividers) {
        divider.setShowDividers(showDividers);
    }

    @BindingAdapter("textViewRightDrawable")
    public static void setTextViewRightDrawable(TextView view, int endDrawableId) {
        // The start, top and bottom drawables are set to 0, which clears any set earlier.
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, endDrawableId, 0);
    }

    @BindingAdapter("viewDescription")
    public static void setViewDescription(View view, String des) {
        view.setContentDescription(des);
    }
}

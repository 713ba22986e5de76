/*
 * Typed binding for the view_title_righttext layout, holding a left ImageView, middle and right
 * TextViews, the TitleMiddleTextView root and a RightTextTitleItem. Every inflate and bind
 * overload passes R.layout.view_title_righttext to ViewDataBinding. setBean is left to a concrete
 * subclass, and the bound item lives in mBean, which getBean returns.
 */
package app.title.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.title.RightTextTitleItem;

import com.talvotia.R;
import com.talvotia.title.TitleMiddleTextView;

public abstract class ViewTitleRighttextBinding extends ViewDataBinding {

  @NonNull
  public final ImageView titleLeft;

  @NonNull
  public final TextView titleMiddle;

  /**
   * Text at the right end of the bar; this layout uses a TextView there, not an ImageView.
   */
  @NonNull
  public final TextView titleRighttext;

  @NonNull
  public final TitleMiddleTextView titleRoot;

  /**
   * Named mBean, not titleBean as in the other title bindings, so code that reads the field
   * directly must use this name.
   */
  @Bindable
  public RightTextTitleItem mBean;

  /**
   * _localFieldCount is the number of observable fields a subclass registers; the constructor only
   * stores the views.
   */
  public ViewTitleRighttextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView titleLeft, TextView titleMiddle, TextView titleRighttext,
      TitleMiddleTextView titleRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleLeft = titleLeft;
    this.titleMiddle = titleMiddle;
    this.titleRighttext = titleRighttext;
    this.titleRoot = titleRoot;
  }

  public abstract void setBean(@Nullable RightTextTitleItem bean);

  @Nullable
  public RightTextTitleItem getBean() {
    return mBean;
  }

  @NonNull
  public static ViewTitleRighttextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent held by DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewTitleRighttextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.view_title_righttext, root, attachToRoot, component);
  }

  @NonNull
  public static ViewTitleRighttextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewTitleRighttextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached with no parent, so the caller must attach the returned root.
    return ViewDataBinding.inflateInternal(inflater, R.layout.view_title_righttext, null, false, component);
  }

  public static ViewTitleRighttextBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewTitleRighttextBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from view_title_righttext instead of inflating a new one.
    return bind(component, view, R.layout.view_title_righttext);
  }
}

/*
 * Typed binding for the view_title_middletext layout, holding the left ImageView, the middle
 * TextView, the TitleMiddleTextView root and the MiddleTextTitleItem they show. Every inflate and
 * bind overload passes R.layout.view_title_middletext to ViewDataBinding. The concrete subclass,
 * ViewTitleMiddletextBindingImpl, implements setBean and the view updates.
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

import app.title.MiddleTextTitleItem;

import com.talvotia.R;
import com.talvotia.title.TitleMiddleTextView;

/**
 * 带左侧图片和中间文字的标题栏布局
 */
public abstract class ViewTitleMiddletextBinding extends ViewDataBinding {

  @NonNull
  public final ImageView titleLeft;

  @NonNull
  public final TextView titleMiddle;

  @NonNull
  public final TitleMiddleTextView titleRoot;

  /**
   * Bound item. The subclass's setBean writes it, and each rebind and each click reads it afresh.
   */
  @Bindable
  public MiddleTextTitleItem titleBean;

  /**
   * The subclass passes views already found in the inflated tree; this constructor only stores
   * them.
   */
  public ViewTitleMiddletextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView titleLeft, TextView titleMiddle, TitleMiddleTextView titleRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleLeft = titleLeft;
    this.titleMiddle = titleMiddle;
    this.titleRoot = titleRoot;
  }

  public abstract void setBean(@Nullable MiddleTextTitleItem bean);

  @Nullable
  public MiddleTextTitleItem getBean() {
    return titleBean;
  }

  @NonNull
  public static ViewTitleMiddletextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent held by DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewTitleMiddletextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.view_title_middletext, root, attachToRoot, component);
  }

  @NonNull
  public static ViewTitleMiddletextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewTitleMiddletextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached with no parent, so no parent layout params apply and the caller must
    // attach the root.
    return ViewDataBinding.inflateInternal(inflater, R.layout.view_title_middletext, null, false, component);
  }

  public static ViewTitleMiddletextBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewTitleMiddletextBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from view_title_middletext instead of inflating a new one.
    return bind(component, view, R.layout.view_title_middletext);
  }
}

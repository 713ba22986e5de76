/*
 * Typed binding for the view_title_rightimg layout, holding a left ImageView, a middle TextView, a
 * right ImageView, the TitleMiddleTextView root and the StyledTitleItem they show. Every inflate
 * and bind overload passes R.layout.view_title_rightimg to ViewDataBinding. The concrete subclass,
 * ViewTitleRightimgBindingImpl, implements setBean, the view updates and the handling of taps on
 * all three clickable views.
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

import app.title.StyledTitleItem;

import com.talvotia.R;
import com.talvotia.title.TitleMiddleTextView;

/**
 * 带图片，文字，以及右侧图片的标题栏布局
 */
public abstract class ViewTitleRightimgBinding extends ViewDataBinding {

  @NonNull
  public final ImageView titleLeft;

  @NonNull
  public final TextView titleMiddle;

  /**
   * Right-hand image. Its taps are reported separately from the left image's.
   */
  @NonNull
  public final ImageView titleRight;

  @NonNull
  public final TitleMiddleTextView titleRoot;

  /**
   * Bound item. The subclass's setBean writes it, and each rebind and each click reads it afresh.
   */
  @Bindable
  public StyledTitleItem titleBean;

  /**
   * The subclass passes the four views found in the inflated tree; this constructor only stores
   * them.
   */
  public ViewTitleRightimgBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView titleLeft, TextView titleMiddle, ImageView titleRight,
      TitleMiddleTextView titleRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleLeft = titleLeft;
    this.titleMiddle = titleMiddle;
    this.titleRight = titleRight;
    this.titleRoot = titleRoot;
  }

  public abstract void setBean(@Nullable StyledTitleItem bean);

  @Nullable
  public StyledTitleItem getBean() {
    return titleBean;
  }

  @NonNull
  public static ViewTitleRightimgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent held by DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewTitleRightimgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.view_title_rightimg, root, attachToRoot, component);
  }

  @NonNull
  public static ViewTitleRightimgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewTitleRightimgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached with no parent, so the caller must attach the returned root itself.
    return ViewDataBinding.inflateInternal(inflater, R.layout.view_title_rightimg, null, false, component);
  }

  public static ViewTitleRightimgBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewTitleRightimgBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from view_title_rightimg instead of inflating a new one.
    return bind(component, view, R.layout.view_title_rightimg);
  }
}

/*
 * Typed binding for the view_title layout, holding the left ImageView, the TitleBaseView root and
 * the LeftImageTitleItem they show. Every inflate and bind overload ends in ViewDataBinding with
 * R.layout.view_title. The object returned is a concrete subclass such as ViewTitleBindingImpl,
 * which implements setBean and the view updates.
 */
package app.title.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.title.LeftImageTitleItem;

import com.talvotia.R;
import com.talvotia.title.TitleBaseView;

/**
 * 带图片的标题栏布局
 */
public abstract class ViewTitleBinding extends ViewDataBinding {

  @NonNull
  public final ImageView titleLeft;

  @NonNull
  public final TitleBaseView titleRoot;

  /**
   * Current bean. The subclass's setBean writes it, and each rebind and each click reads it
   * afresh.
   */
  @Bindable
  public LeftImageTitleItem titleBean;

  /**
   * _localFieldCount is the number of observable fields the subclass registers;
   * ViewTitleBindingImpl passes 1, for the bean.
   */
  public ViewTitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView titleLeft, TitleBaseView titleRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleLeft = titleLeft;
    this.titleRoot = titleRoot;
  }

  public abstract void setBean(@Nullable LeftImageTitleItem bean);

  @Nullable
  public LeftImageTitleItem getBean() {
    return titleBean;
  }

  @NonNull
  public static ViewTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent held by DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.view_title, root, attachToRoot, component);
  }

  @NonNull
  public static ViewTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the root view to a
    // hierarchy.
    return ViewDataBinding.inflateInternal(inflater, R.layout.view_title, null, false, component);
  }

  public static ViewTitleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewTitleBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from view_title instead of inflating a new one.
    return bind(component, view, R.layout.view_title);
  }
}

/*
 * Declares the data-binding view holder for the view_state layout. It exposes the StateView and
 * its LinearLayout parent, keeps the bound StateAdapter, and offers static factories that inflate
 * or wrap the layout and cast the result to this type. The setter is abstract, so the subclass
 * decides how a new adapter triggers a rebind.
 */
package app.config.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;

import com.quasavik.article.StateView;
import com.quasavik.finance.R;

import app.ui.state.StateAdapter;

public abstract class StateViewBinding extends ViewDataBinding {
  @NonNull
  public final StateView stateView;

  @NonNull
  public final LinearLayout stateViewParent;

  /**
   * Holds the adapter last passed to setStateBean. The subclass assigns it and getStateBean reads
   * it back; it is null until then.
   */
  @Bindable
  public StateAdapter mStateBean;

  public StateViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      StateView stateView, LinearLayout stateViewParent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.stateView = stateView;
    this.stateViewParent = stateViewParent;
  }

  /**
   * StateViewBindingImpl stores the adapter in mStateBean, registers it for change events and
   * schedules a rebind.
   */
  public abstract void setStateBean(@Nullable StateAdapter stateBean);

  @Nullable
  public StateAdapter getStateBean() {
    return mStateBean;
  }

  @NonNull
  public static StateViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Overloads without a binding component pass DataBindingUtil.getDefaultComponent() as the default.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StateViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object bindingComponent) {
    // Inflates R.layout.view_state under the given root. The cast assumes that layout's binding
    // class is this type.
    return (StateViewBinding) ViewDataBinding.inflateInternal(inflater, R.layout.view_state, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static StateViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StateViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // A null root with attachToRoot false leaves the inflated view detached, for the caller to
    // add.
    return (StateViewBinding) ViewDataBinding.inflateInternal(inflater, R.layout.view_state, null, false, bindingComponent);
  }

  public static StateViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StateViewBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // Wraps a view that is already inflated instead of inflating one; the view must come from
    // view_state.
    return (StateViewBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.view_state);
  }
}

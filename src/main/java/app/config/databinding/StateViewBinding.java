package app.config.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import b.b.i0;
import b.b.j0;
import b.l.c_2;

import com.quasavik.article.StateView;
import com.quasavik.finance.R;

import app.ui.state.StateAdapter;

/**
 * Binding for R.layout.view_state, with stateView and stateViewParent taken from that layout.
 */
public abstract class StateViewBinding extends ViewDataBinding {
  @i0
  public final StateView stateView;

  @i0
  public final LinearLayout stateViewParent;

  @c_2
  public StateAdapter mStateBean;

  public StateViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      StateView stateView, LinearLayout stateViewParent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.stateView = stateView;
    this.stateViewParent = stateViewParent;
  }

  public abstract void setStateBean(@j0 StateAdapter stateBean);

  @j0
  public StateAdapter getStateBean() {
    return mStateBean;
  }

  @i0
  public static StateViewBinding inflate(@i0 LayoutInflater inflater, @j0 ViewGroup root,
      boolean attachToRoot) {
    // Overloads without a binding component pass b.l.l_2.i() as the default.
    return inflate(inflater, root, attachToRoot, b.l.l_2.i());
  }

  @i0
  @Deprecated
  public static StateViewBinding inflate(@i0 LayoutInflater inflater, @j0 ViewGroup root,
      boolean attachToRoot, @j0 Object bindingComponent) {
    return (StateViewBinding) ViewDataBinding.h0(inflater, R.layout.view_state, root, attachToRoot, bindingComponent);
  }

  @i0
  public static StateViewBinding inflate(@i0 LayoutInflater inflater) {
    return inflate(inflater, b.l.l_2.i());
  }

  @i0
  @Deprecated
  public static StateViewBinding inflate(@i0 LayoutInflater inflater,
      @j0 Object bindingComponent) {
    // Inflates with no parent and attachToRoot false, so the caller must add the root view itself.
    return (StateViewBinding) ViewDataBinding.h0(inflater, R.layout.view_state, null, false, bindingComponent);
  }

  public static StateViewBinding bind(@i0 View view) {
    return bind(view, b.l.l_2.i());
  }

  @Deprecated
  public static StateViewBinding bind(@i0 View view, @j0 Object bindingComponent) {
    // The cast throws ClassCastException if the view was not inflated from view_state.
    return (StateViewBinding) ViewDataBinding.r(bindingComponent, view, R.layout.view_state);
  }
}

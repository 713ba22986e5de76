/*
 * Data-binding adapters that let layouts set a StateView's state and retry listener via the
 * stateViewState and stateViewClickRetryListener attributes.
 */
package app.helper;

import androidx.databinding.BindingAdapter;

import com.quasavik.article.StateView;

public class StateViewBindings {

    @BindingAdapter(value = "stateViewState")
    public static void bindState(StateView stateView, int state) {
        stateView.setState(state);
    }

    @BindingAdapter(value = "stateViewClickRetryListener")
    public static void bindRetryListener(StateView stateView, StateView.OnRetryClickListener listener) {
        stateView.setOnClickRetryListener(listener);
    }
}

package app.helper;

import b.l.d_2;

import com.quasavik.article.StateView;

public class StateViewBindings {

    /**
     * Static adapters that forward a state and a retry listener to the StateView.
     */
    @d_2(value = "stateViewState")
    public static void bindState(StateView stateView, int state) {
        stateView.setState(state);
    }

    @d_2(value = "stateViewClickRetryListener")
    public static void bindRetryListener(StateView stateView, StateView.OnRetryClickListener listener) {
        stateView.setOnClickRetryListener(listener);
    }
}

package app.ui.state;

import b.l.a_2;
import b.l.c_2;

import com.quasavik.article.StateView;

public class StateAdapter extends a_2 {

    private final StateView.OnRetryClickListener retryListener;
    @c_2
    private int state;

    public StateAdapter(StateView.OnRetryClickListener onClickRetryListener) {
        super();
        retryListener = onClickRetryListener;
    }

    public StateView.OnRetryClickListener getRetryListener() {
        return retryListener;
    }

    public int getState() {
        return state;
    }

    /**
     * Equal values are ignored, so g(3) runs only on an actual change.
     */
    public void setState(int state) {
        if (this.state != state) {
            this.state = state;
            g(3);
        }
    }
}

/*
 * Holds a bindable integer state and the retry listener for a StateView binding. A change of state
 * notifies data binding through property id 3, so bound views refresh.
 */
package app.ui.state;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.quasavik.article.StateView;

public class StateAdapter extends BaseObservable {

    /**
     * Fixed at construction and exposed to the binding through getRetryListener.
     */
    private final StateView.OnRetryClickListener retryListener;
    /**
     * Starts at 0, the int default, until setState changes it.
     */
    @Bindable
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
     * Equal values are ignored, so notifyPropertyChanged(3) runs only on an actual change.
     */
    public void setState(int state) {
        if (this.state != state) {
            this.state = state;
            notifyPropertyChanged(3);
        }
    }
}

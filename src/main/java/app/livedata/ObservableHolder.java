/*
 * A ViewModel with two LiveData streams: data of type T, and ActionValue events that carry an int
 * state and an optional tag. Observers are registered on the main thread and follow their owner's
 * lifecycle. The post methods use postValue, so they can be called from any thread; values are
 * delivered on the main thread. Several posts before delivery collapse to the last one.
 */
package app.livedata;

import androidx.annotation.NonNull;
import androidx.annotation.MainThread;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ObservableHolder<T> extends ViewModel {

    public static class ActionValue {
        public int    state;
        public Object tag;

        public ActionValue(int state) {
            this(state, null);
        }

        public ActionValue(int state, Object tag) {
            this.state = state;
            this.tag = tag;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Marker {
    }

    public static final int MODE_NONE   = 0;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTI  = 2;

    private final MutableLiveData<T>		 liveData       = new MutableLiveData<>();
    private final MutableLiveData<ActionValue> actionLiveData = new MutableLiveData<>();

    @MainThread
    public final void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        liveData.observe(owner, observer);
    }

    @MainThread
    public final void observeAction(@NonNull LifecycleOwner owner, @NonNull Observer<ActionValue> observer) {
        actionLiveData.observe(owner, observer);
    }

    /**
     * Actions go through the same postValue path as data, so a burst of actions can also reach
     * observers as only the latest.
     */
    public final void postAction(ActionValue action) {
        actionLiveData.postValue(action);
    }

    public final void postData(T data) {
        liveData.postValue(data);
    }

    /**
     * Does nothing here; a subclass must override it to react.
     */
    public void dispatchDatas(Object... data) {

    }
}

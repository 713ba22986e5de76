package app.livedata;

import b.b.i0;
import b.b.i_2;
import b.r.k_2;
import b.r.p;
import b.r.q;
import b.r.w;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ObservableHolder<T> extends w {

    /**
     * An action event: a state code plus an optional tag, which the one-argument constructor
     * leaves null.
     */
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

    /**
     * Data and actions live in separate holders, so posting one never reaches the other's
     * observers.
     */
    private final p<T>		 liveData       = new p<>();
    private final p<ActionValue> actionLiveData = new p<>();

    @i_2
    public final void observe(@i0 k_2 owner, @i0 q<? super T> observer) {
        liveData.j(owner, observer);
    }

    @i_2
    public final void observeAction(@i0 k_2 owner, @i0 q<ActionValue> observer) {
        actionLiveData.j(owner, observer);
    }

    public final void postAction(ActionValue action) {
        actionLiveData.q(action);
    }

    public final void postData(T data) {
        liveData.q(data);
    }

    public void dispatchDatas(Object... data) {

    }
}

package app.widget.contract;

import android.view.View;

import b.b.i0;

/**
 * A view driven by integer state codes that can hand back its View.
 */
public interface StatefulView {

    @i0
    View getView();

    void onStateChanged(int state);

}

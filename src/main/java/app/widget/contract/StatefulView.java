/*
 * Exposes a non-null view plus a hook that receives integer state changes.
 */
package app.widget.contract;

import android.view.View;

import androidx.annotation.NonNull;

public interface StatefulView {

    @NonNull
    View getView();

    void onStateChanged(int state);

}

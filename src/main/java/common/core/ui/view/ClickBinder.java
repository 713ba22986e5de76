package common.core.ui.view;

import android.view.View;

/**
 * Wires one click listener to several children of a view.
 */
public class ClickBinder {

    /**
     * Sets listener on each view under root with one of ids; ids not found are skipped.
     */
    public static void bindClickListeners(View root, View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            View view = root.findViewById(id);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }
}

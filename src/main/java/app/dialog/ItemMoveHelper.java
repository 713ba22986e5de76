/*
 * Static helpers taking a RecyclerViewMove.DragCallback; getMovementFlags returns 0 whatever it is
 * given, and the selected and cleared hooks leave the item view untouched.
 */
package app.dialog;

import android.view.View;

import com.talvotia.control.RecyclerViewMove;

public final class ItemMoveHelper {

    public static int getMovementFlags(RecyclerViewMove.DragCallback dragCallback) {
        return 0;
    }

    public static void onItemSelected(RecyclerViewMove.DragCallback dragCallback, View itemView) {
    }

    public static void onItemCleared(RecyclerViewMove.DragCallback dragCallback, View itemView) {
    }
}

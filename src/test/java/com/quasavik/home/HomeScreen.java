package com.quasavik.home;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quasavik.column.ColumnBaseView;
import com.quasavik.finance.R;
import com.quasavik.finance.TestApp;
import com.quasavik.home.item.EditColumnsGridItem;

import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.model.ArticleBean;
import app.model.ArticleGroup;
import f.c.j.view.ScalePageTransformView;

/**
 * What the home and edit-columns tests share: running the main looper with its clock moving (the
 * list header and footer, the pager and the drag helper wait on delayed messages and animations,
 * which TestApp.idle leaves waiting), finger gestures, and reading what the home strip, the lists
 * and the edit grid show.
 */
public final class HomeScreen {

    private HomeScreen() {
    }

    /** Runs the main looper with its clock moving until the condition holds; false on timeout. */
    static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            step(20);
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** Runs the main looper with its clock moving for about the given time. */
    static void settle(long millis) {
        waitFor(() -> false, millis);
    }

    private static void step(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The titles of the home strip's tabs, left to right. */
    static List<String> tabs(View root) {
        List<String> titles = new ArrayList<>();
        for (ScalePageTransformView tab : TestApp.findAll(root, ScalePageTransformView.class)) {
            titles.add(String.valueOf(tab.getText()));
        }
        return titles;
    }

    static ScalePageTransformView tab(View root, String title) {
        for (ScalePageTransformView tab : TestApp.findAll(root, ScalePageTransformView.class)) {
            if (title.contentEquals(tab.getText())) {
                return tab;
            }
        }
        throw new AssertionError("no tab " + title + " in " + tabs(root));
    }

    /** The column list of that title among the pager's pages. */
    static ColumnBaseView column(View root, String title) {
        for (ColumnBaseView column : TestApp.findAll(root, ColumnBaseView.class)) {
            if (title.equals(column.getTitle())) {
                return column;
            }
        }
        return null;
    }

    /** A list's rows: an article by id, a group as "group<groupType>". */
    static List<String> rows(ColumnBaseView column) {
        List<String> rows = new ArrayList<>();
        List<?> data = column == null ? null : column.getListData();
        if (data != null) {
            for (Object row : data) {
                if (row instanceof ArticleBean) {
                    rows.add(((ArticleBean) row).id);
                } else if (row instanceof ArticleGroup) {
                    rows.add("group" + ((ArticleGroup) row).groupType);
                }
            }
        }
        return rows;
    }

    /**
     * The edit grid in adapter order: each cell's name, with " x" when its icon shows, and "|" for
     * the header between the shown and the hidden columns.
     */
    static List<String> grid(View root) {
        RecyclerView grid = root.findViewById(R.id.editcolumns_recyclerview);
        String[] cells = new String[grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount()];
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            int position = grid.getChildAdapterPosition(child);
            if (position < 0 || position >= cells.length) {
                continue;
            }
            if (child instanceof EditColumnsGridItem) {
                TextView name = child.findViewById(R.id.editcolumnsgrid_text);
                boolean icon = child.findViewById(R.id.editcolumnsgrid_img).getVisibility() == View.VISIBLE;
                cells[position] = name.getText() + (icon ? " x" : "");
            } else {
                cells[position] = "|";
            }
        }
        return Arrays.asList(cells);
    }

    static EditColumnsGridItem cell(View root, String name) {
        for (EditColumnsGridItem item : TestApp.findAll(root, EditColumnsGridItem.class)) {
            if (name.contentEquals(((TextView) item.findViewById(R.id.editcolumnsgrid_text)).getText())) {
                return item;
            }
        }
        throw new AssertionError("no cell " + name + " in " + grid(root));
    }

    /**
     * A finger drag on view from one point to another (view coordinates): down, a hold first when
     * asked (a long press), ten moves, and a pause before lifting so that nothing is flung.
     */
    public static void drag(View view, float fromX, float fromY, float toX, float toY, boolean longPress) {
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY, down);
        step(longPress ? 800 : 16);
        for (int i = 1; i <= 10; i++) {
            touch(view, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, down);
            step(16);
        }
        step(200);
        touch(view, MotionEvent.ACTION_UP, toX, toY, down);
        step(100);
    }

    /** Long-press drags one grid cell onto another cell's place, offset by (dx, dy). */
    static void dragCell(View grid, View from, View to, float dx, float dy) {
        drag(grid, centerX(from), centerY(from), centerX(to) + dx, centerY(to) + dy, true);
    }

    /** A finger swipe up over the middle of a list, as when reading on towards its end. */
    static void swipeUp(View list) {
        drag(list, list.getWidth() / 2f, list.getHeight() * 0.8f, list.getWidth() / 2f, list.getHeight() * 0.2f, false);
    }

    private static float centerX(View v) {
        return v.getLeft() + v.getWidth() / 2f;
    }

    private static float centerY(View v) {
        return v.getTop() + v.getHeight() / 2f;
    }

    private static void touch(View view, int action, float x, float y, long downTime) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

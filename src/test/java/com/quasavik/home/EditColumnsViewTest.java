package com.quasavik.home;

import static com.quasavik.home.HomeScreen.cell;
import static com.quasavik.home.HomeScreen.dragCell;
import static com.quasavik.home.HomeScreen.grid;
import static com.quasavik.home.HomeScreen.rows;
import static com.quasavik.home.HomeScreen.tabs;
import static com.quasavik.home.HomeScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quasavik.column.ColumnBaseView;
import com.quasavik.finance.FinAt;
import com.quasavik.finance.R;
import com.quasavik.finance.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.widget.transform.LoopViewPager;

/**
 * Editing the home columns: page 4 opened by the strip's edit button, its grid driven by
 * taps and long-press drags as a user would, and what the home strip and the next start show.
 */
@RunWith(RobolectricTestRunner.class)
public class EditColumnsViewTest {

    private static final List<String> COLUMNS = Arrays.asList("要闻", "宏观", "市场", "科技");

    /** Starts FinAt, waits for the strip, and opens the edit page from its button. */
    private static View openEditPage(FinAt finAt) {
        View root = TestApp.content(finAt);
        assertTrue(waitFor(() -> tabs(root).equals(COLUMNS), 15000));
        root.findViewById(R.id.home_btn_edit_columns).performClick();
        assertTrue(waitFor(() -> TestApp.findFirst(root, EditColumnsView.class) != null
                && grid(root).equals(Arrays.asList("要闻", "宏观", "市场", "科技", "|")), 15000));
        return root;
    }

    private static View gridView(FinAt finAt) {
        return TestApp.content(finAt).findViewById(R.id.editcolumns_recyclerview);
    }

    @Test
    public void reorderAndHideReachTheHomeStripAndTheNextStart() {
        FinAt finAt = TestApp.startFinAt();
        View root = openEditPage(finAt);
        View grid = gridView(finAt);

        // edit mode: every column but the headline gets its delete icon
        root.findViewById(R.id.editcolumns_edit).performClick();
        assertTrue(waitFor(() -> grid(root).equals(Arrays.asList("要闻", "宏观 x", "市场 x", "科技 x", "|")), 15000));

        // drag 宏观 onto 科技's place, then remove 市场
        dragCell(grid, cell(root, "宏观"), cell(root, "科技"), 0, 8);
        assertTrue(waitFor(() -> grid(root).equals(Arrays.asList("要闻", "市场 x", "科技 x", "宏观 x", "|")), 15000));
        cell(root, "市场").findViewById(R.id.editcolumnsgrid_img).performClick();
        assertTrue(waitFor(() -> grid(root).equals(Arrays.asList("要闻", "科技 x", "宏观 x", "|", "市场 x")), 15000));

        // leaving the page rebuilds the strip in the new order
        root.findViewById(R.id.title_left).performClick();
        assertTrue(waitFor(() -> TestApp.findFirst(root, EditColumnsView.class) == null
                && tabs(root).equals(Arrays.asList("要闻", "科技", "宏观")), 15000));

        // the next start reads that order back from the database
        FinAt second = Robolectric.buildActivity(FinAt.class).setup().get();
        assertTrue(waitFor(() -> tabs(TestApp.content(second)).equals(Arrays.asList("要闻", "科技", "宏观")), 15000));
    }

    @Test
    public void headlineColumnCannotBeRemovedOrDragged() {
        FinAt finAt = TestApp.startFinAt();
        View root = openEditPage(finAt);
        View grid = gridView(finAt);
        root.findViewById(R.id.editcolumns_edit).performClick();
        assertTrue(waitFor(() -> grid(root).equals(Arrays.asList("要闻", "宏观 x", "市场 x", "科技 x", "|")), 15000));

        // the headline does not move when dragged onto 宏观
        dragCell(grid, cell(root, "要闻"), cell(root, "宏观"), 5, 0);
        assertEquals(Arrays.asList("要闻", "宏观 x", "市场 x", "科技 x", "|"), grid(root));

        // 市场 dragged onto the headline's place passes 宏观 but stops behind the headline
        dragCell(grid, cell(root, "市场"), cell(root, "要闻"), -10, 0);
        assertTrue(waitFor(() -> grid(root).equals(Arrays.asList("要闻", "市场 x", "宏观 x", "科技 x", "|")), 15000));

        root.findViewById(R.id.title_left).performClick();
        assertTrue(waitFor(() -> tabs(root).equals(Arrays.asList("要闻", "市场", "宏观", "科技")), 15000));
    }

    @Test
    public void hiddenColumnComesBackAndATapOpensItOnHome() {
        FinAt finAt = TestApp.startFinAt();
        View root = openEditPage(finAt);
        root.findViewById(R.id.editcolumns_edit).performClick();

        // 宏观 hidden by its delete icon leaves the home strip
        assertTrue(waitFor(() -> grid(root).equals(Arrays.asList("要闻", "宏观 x", "市场 x", "科技 x", "|")), 15000));
        // the grid's adapter hears both halves of the move: out of the shown group, into the hidden
        RecyclerView.Adapter<?> adapter = ((RecyclerView) gridView(finAt)).getAdapter();
        int[] announced = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                announced[0] += itemCount;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                announced[0] -= itemCount;
            }
        });
        cell(root, "宏观").findViewById(R.id.editcolumnsgrid_img).performClick();
        assertTrue(waitFor(() -> grid(root).equals(Arrays.asList("要闻", "市场 x", "科技 x", "|", "宏观 x")), 15000));
        assertEquals(adapter.getItemCount(), announced[0]);
        root.findViewById(R.id.title_left).performClick();
        assertTrue(waitFor(() -> tabs(root).equals(Arrays.asList("要闻", "市场", "科技")), 15000));

        // the stand-in's pages change meanwhile (a second newer), so the app's copy is stale; then
        // 宏观 is shown again by its add icon (at the end)
        File pages = new File("stubs/server/data/pages.json");
        assertTrue(pages.setLastModified(pages.lastModified() + 1000));
        root.findViewById(R.id.home_btn_edit_columns).performClick();
        root.findViewById(R.id.editcolumns_edit).performClick();
        assertTrue(waitFor(() -> grid(root).equals(Arrays.asList("要闻", "市场 x", "科技 x", "|", "宏观 x")), 15000));
        cell(root, "宏观").findViewById(R.id.editcolumnsgrid_img).performClick();
        assertTrue(waitFor(() -> grid(root).equals(Arrays.asList("要闻", "市场 x", "科技 x", "宏观 x", "|")), 15000));

        // done; a tap on a column goes home on that column, which keeps its kind of list (groups)
        root.findViewById(R.id.editcolumns_edit).performClick();
        assertTrue(waitFor(() -> grid(root).equals(Arrays.asList("要闻", "市场", "科技", "宏观", "|")), 15000));
        cell(root, "宏观").performClick();
        assertTrue(waitFor(() -> tabs(root).equals(Arrays.asList("要闻", "市场", "科技", "宏观")), 15000));
        LoopViewPager pager = TestApp.findFirst(root, LoopViewPager.class);
        assertEquals(3, pager.getCurrentItem());
        ColumnBaseView macro = (ColumnBaseView) pager.getChildList().get(3);
        assertEquals("宏观", macro.getTitle());
        assertTrue(waitFor(() -> rows(macro).equals(Arrays.asList("a02", "a04", "a05", "a10", "a11")), 15000));
    }
}

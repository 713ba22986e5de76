package app.column;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quasavik.finance.TestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.model.ColumnConfig;

/**
 * How ColumnRepository merges the server's column list into the stored order (Room,
 * column_order): the rules the home strip and the edit page rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ColumnRepositoryTest {

    private final String yaowenId = ColumnRepository.yaowenColumnId;
    private final String shipinId = ColumnRepository.shipinColumnId;
    private final String zhiboId = ColumnRepository.zhiboColumnId;

    @After
    public void restoreIds() {
        ColumnRepository.yaowenColumnId = yaowenId;
        ColumnRepository.shipinColumnId = shipinId;
        ColumnRepository.zhiboColumnId = zhiboId;
    }

    @Test
    public void firstSyncKeepsVideoAndLiveAsideAndPutsTheHeadlineFirst() {
        List<String> shown = sync(
                column("a", "HONGGUAN", 0, 1),
                column("y", "YAOWEN", 0, 1),
                column("s", "SHIPIN", 1, 1),
                column("z", "ZHIBO", 1, 1),
                column("b", "KEJI", 2, 1),
                column(null, "NOID", 0, 1),
                column("d", "GONE", 0, 4));

        // the strip gets the server's order without video, live, the id-less and mode-4 entries
        assertEquals(Arrays.asList("a", "y", "b"), shown);
        assertEquals("y", ColumnRepository.yaowenColumnId);
        assertEquals("s", ColumnRepository.shipinColumnId);
        assertEquals("z", ColumnRepository.zhiboColumnId);

        List<ColumnInfo> rows = storedRows();
        assertEquals(5, rows.size());
        for (String aside : Arrays.asList("s", "z")) {
            ColumnInfo row = row(rows, aside);
            assertEquals(1, row.columnIgnore);
            assertEquals(0, row.orderMode);
        }
        // the headline is forced to level one (fixed, first); the others are ordered after it
        assertEquals(1, row(rows, "y").columnLevel);
        assertEquals(-1, row(rows, "y").orderPosition);
        assertEquals(0, row(rows, "b").columnLevel);
        assertEquals(2, row(rows, "b").orderPosition);

        // the edit page: the headline first, video and live offered nowhere, one level-one column
        assertEquals(Arrays.asList(Arrays.asList("y", "a", "b"), Arrays.asList(), 1), state());
    }

    @Test
    public void laterSyncMarksANewColumnNewAndDropsAGoneOne() {
        sync(column("y", "YAOWEN", 1, 1), column("a", "HONGGUAN", 0, 1), column("b", "KEJI", 0, 1));

        List<String> shown = sync(column("y", "YAOWEN", 1, 1), column("a", "HONGGUAN", 0, 1), column("c", "NEW", 0, 1));

        // the new column stays off the strip, stored as new (mode 2); the one the server dropped is gone
        assertEquals(Arrays.asList("y", "a"), shown);
        List<ColumnInfo> rows = storedRows();
        assertNotNull(row(rows, "c"));
        assertEquals(2, row(rows, "c").orderMode);
        assertEquals(null, row(rows, "b"));
        assertEquals(Arrays.asList(Arrays.asList("y", "a"), Arrays.asList("c"), 1), state());
    }

    private static ColumnConfig column(String id, String alias, int level, int orderMode) {
        ColumnConfig column = new ColumnConfig();
        column.columnId = id;
        column.columnName = "name-" + id;
        column.columnAlias = alias;
        column.columnType = 1;
        column.columnLevel = level;
        column.orderMode = orderMode;
        return column;
    }

    /** One merge as a sync runs it; returns the ids of the columns the home strip gets. */
    private static List<String> sync(ColumnConfig... server) {
        AtomicReference<List<ColumnConfig>> result = new AtomicReference<>();
        new ColumnRepository().loadColumnsAsync(new ArrayList<>(Arrays.asList(server)),
                columns -> result.set(columns != null ? columns : new ArrayList<>()));
        assertTrue(TestApp.waitFor(() -> result.get() != null, 15000));
        return ids(result.get());
    }

    private static <T> List<String> ids(List<T> columns) {
        List<String> ids = new ArrayList<>();
        for (T column : columns) {
            ids.add(column instanceof ColumnInfo ? ((ColumnInfo) column).columnId : ((ColumnConfig) column).columnId);
        }
        return ids;
    }

    /** The stored state the edit page loads: shown ids, hidden-or-new ids, level-one count. */
    private static List<Object> state() {
        AtomicReference<List<Object>> state = new AtomicReference<>();
        new ColumnRepository().loadColumnState((columns, extra, count) ->
                state.set(Arrays.asList(ids(columns), ids(extra), count)));
        assertTrue(TestApp.waitFor(() -> state.get() != null, 15000));
        return state.get();
    }

    private static List<ColumnInfo> storedRows() {
        // Room answers off the main thread only, as the repository's own calls run
        AtomicReference<List<ColumnInfo>> rows = new AtomicReference<>();
        new Thread(() -> ColumnRepository.runDaoAction(dao -> rows.set(dao.selectAllColumns()))).start();
        assertTrue(TestApp.waitFor(() -> rows.get() != null, 15000));
        return rows.get();
    }

    private static ColumnInfo row(List<ColumnInfo> rows, String id) {
        for (ColumnInfo row : rows) {
            if (id.equals(row.columnId)) {
                return row;
            }
        }
        return null;
    }
}

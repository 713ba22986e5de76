/*
 * Requests two pages of search results for one query through the repository DataFactory hands out,
 * then checks that page 0 holds every hit and says so while page 1 holds none.
 */
package app.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quasavik.finance.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.callback.Callbacks;
import app.config2.AnalyticsInitializer;
import app.data.DataFactory;
import app.model.EntryList;
import app.model.Response;

/**
 * Search paging as SearchColumnView asks for it: page numbers 0, 1... in SearchRequest's offset
 * slot, 20 results a page.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchRequestTest {

    @Test
    public void secondPageFollowsTheFirst() {
        // The server has to be up before init sets up the network layer that the repository uses.
        TestApp.startServer();
        AnalyticsInitializer.init();
        // A concurrent map, since the callback may run on a thread other than the one polling in
        // waitFor.
        Map<Integer, EntryList> pages = new ConcurrentHashMap<>();
        for (int page = 0; page < 2; page++) {
            // The lambdas need an effectively final copy of the loop variable.
            final int index = page;
            DataFactory.createVideoRepository().requestSearch("央行", page, new Callbacks.SearchCallback() {
                @Override
                public void onSearchResult(Object url, Response<EntryList> resp) {
                    pages.put(index, resp.data);
                }

                @Override
                public void onSuccess(Object url) {
                }

                @Override
                public void onError(Object url, int code, String msg) {
                }
            });
            // Waiting inside the loop sends page 1 only after page 0 has arrived, so the two
            // answers never race.
            assertTrue(TestApp.waitFor(() -> pages.containsKey(index), 15000));
        }
        // every hit fits on page 0, which says so; page 1 repeats none of them
        assertFalse(pages.get(0).getEntries().isEmpty());
        assertTrue(pages.get(0).expanded);
        assertTrue(pages.get(1).getEntries() == null || pages.get(1).getEntries().isEmpty());
    }
}

/*
 * Drives the search page opened from the home title's search icon: a query is typed and submitted
 * through the editor's search action or the search button, and the list is checked against what
 * ContentServer answers for the same query. The first test compares the list with a direct fetch
 * of the server's first page, opens a result and comes back, pulls past the end, clears the query
 * and leaves the page. The second covers an empty query, a query with no match and a stopped
 * server. The helpers read the list's titles, fetch the server's answer and send a finger drag
 * through the window.
 */
package com.quasavik.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quasavik.article.newsdetail.NewsDetailRootView;
import com.quasavik.finance.FinAt;
import com.quasavik.finance.R;
import com.quasavik.finance.TestApp;
import com.quasavik.home.HomeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.model.ArticleBean;
import server.ContentServer;

/** The search page from the home title's search icon, against the stand-in's search. */
@RunWith(RobolectricTestRunner.class)
public class SearchViewTest {

    // "一" is in most of the stand-in's articles, more than the list shows at once
    private static final String MANY = "一";

    @Test
    public void searchListsTheMatchesPagesToTheEndOpensOneAndClears() throws Exception {
        FinAt finAt = TestApp.startFinAt();
        View root = TestApp.content(finAt);
        root.findViewById(R.id.title_home_search).performClick();
        InputMethodManager keyboard = (InputMethodManager) finAt.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The search icon must also raise the soft keyboard; the Robolectric shadow of the input
        // method manager records whether it was shown.
        assertTrue("keyboard shown", Shadows.shadowOf(keyboard).isSoftInputVisible());
        SearchView search = TestApp.findFirst(root, SearchView.class);
        SearchColumnView list = TestApp.findFirst(search, SearchColumnView.class);
        SearchEditText edit = search.findViewById(R.id.search_title_edit);

        edit.setText(MANY);
        // Calling onEditorAction with IME_ACTION_SEARCH submits the query as the keyboard's search
        // key would, without touching the search button.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(TestApp.waitFor(list::hasItems, 15000));
        // The server is asked for the same query directly, so the expected titles come from its
        // answer and not from a hard-coded list.
        JSONObject answer = serverSearch(MANY);
        // With last true, the server's first page is the whole result, so the list must hold
        // exactly those titles in the same order.
        assertTrue(answer.getBooleanValue("last"));
        List<String> expected = new ArrayList<>();
        for (Object article : answer.getJSONArray("content")) {
            expected.add(((JSONObject) article).getString("title"));
        }
        assertEquals(expected, titles(list));

        // Opening the first visible row must push the article detail; after going back, the list
        // must still be the same, so returning does not reload or reorder it.
        TestApp.findFirst(list, androidx.recyclerview.widget.RecyclerView.class).getChildAt(0).performClick();
        assertNotNull(TestApp.findFirst(root, NewsDetailRootView.class));
        com.quasavik.core.RootView.mainView.back();
        assertEquals(expected, titles(list));

        // the server said last: pulling past the end asks for nothing more and says so
        dragUp(list);
        assertEquals(finAt.getString(R.string.search_no_more), ShadowToast.getTextOfLatestToast());
        assertEquals(expected, titles(list));

        // Clearing empties both the edit text and the list, and the list falls back to showing the
        // search hint.
        search.findViewById(R.id.search_title_clear_btn).performClick();
        assertEquals("", edit.getText().toString());
        assertFalse(list.hasItems());
        assertTrue(TestApp.texts(list).contains(finAt.getString(R.string.search_hint)));

        search.findViewById(R.id.search_title_back_btn).performClick();
        assertNull(TestApp.findFirst(root, SearchView.class));
        assertNotNull(TestApp.findFirst(root, HomeView.class));
    }

    @Test
    public void emptyQueryNoMatchAndNoServer() {
        FinAt finAt = TestApp.startFinAt();
        View root = TestApp.content(finAt);
        root.findViewById(R.id.title_home_search).performClick();
        SearchView search = TestApp.findFirst(root, SearchView.class);
        SearchColumnView list = TestApp.findFirst(search, SearchColumnView.class);
        SearchEditText edit = search.findViewById(R.id.search_title_edit);
        View searchButton = search.findViewById(R.id.search_title_search_btn);

        // nothing typed: no request, so the hint stays (the stand-in finds nothing for "")
        searchButton.performClick();
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.idle(1000);
        assertTrue(TestApp.texts(list).contains(finAt.getString(R.string.search_hint)));

        edit.setText("找不到的词");
        searchButton.performClick();
        String noResult = finAt.getString(R.string.search_no_result);
        assertTrue(TestApp.waitFor(() -> TestApp.texts(list).contains(noResult), 15000));

        // The server is stopped inside try/finally so that startServer runs even when an assertion
        // fails, and later tests find it running.
        ContentServer.stop();
        try {
            edit.setText("央行");
            searchButton.performClick();
            String noNetwork = finAt.getString(R.string.search_no_network);
            assertTrue(TestApp.waitFor(() -> TestApp.texts(list).contains(noNetwork), 15000));
            assertFalse(list.hasItems());
        } finally {
            TestApp.startServer();
        }
    }

    /**
     * Each row is cast to ArticleBean, so a row of any other type would make this throw a
     * ClassCastException.
     */
    private static List<String> titles(SearchColumnView list) {
        List<String> titles = new ArrayList<>();
        for (Object item : list.getListData()) {
            titles.add(((ArticleBean) item).title);
        }
        return titles;
    }

    // What the stand-in answers for the first page of a query, asked at the app's own search url.
    private static JSONObject serverSearch(String query) throws Exception {
        // The app's own search URL is used as a format string: the UTF-8 encoded query, then 0 and
        // 20 in that order fill its remaining placeholders.
        String url = String.format(app.url.ApiUrls.getSearchUrl(),
                URLEncoder.encode(query, "UTF-8"), 0, 20);
        // The stream is closed by try-with-resources; the whole body is read, decoded as UTF-8 and
        // parsed by fastjson.
        try (InputStream in = new URL(url).openStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    // A finger sliding up over the list, as when scrolling to its end and on.
    private static void dragUp(View list) {
        // Events go to the root view, so the list's position on screen is added to every
        // coordinate.
        int[] at = new int[2];
        list.getLocationOnScreen(at);
        View window = list.getRootView();
        int x = at[0] + list.getWidth() / 2;
        // The finger starts 10 pixels above the list's bottom. For a list at y 100 with height 500
        // it starts at 590, each of the ten moves rises by 48 and the last ends at 110, where it
        // lifts at y plus 10.
        int from = at[1] + list.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x,
                    from - (list.getHeight() - 20) * i / 10, 0));
            TestApp.idle(20);
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, at[1] + 10, 0));
        // Half a second of idling lets the list settle after the release and any load-more it
        // starts report back.
        TestApp.idle(500);
    }
}

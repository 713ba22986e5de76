package com.quasavik.home;

import static com.quasavik.home.HomeScreen.column;
import static com.quasavik.home.HomeScreen.rows;
import static com.quasavik.home.HomeScreen.settle;
import static com.quasavik.home.HomeScreen.swipeUp;
import static com.quasavik.home.HomeScreen.tab;
import static com.quasavik.home.HomeScreen.tabs;
import static com.quasavik.home.HomeScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.quasavik.article.StateView;
import com.quasavik.column.ColumnBaseView;
import com.quasavik.column.HomeColumnView;
import com.quasavik.column.VideoColumnView;
import com.quasavik.finance.FinAt;
import com.quasavik.finance.R;
import com.quasavik.finance.TestApp;
import com.quasavik.item.widget.CarouselView;
import com.quasavik.item.widget.HorRecycleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import app.column.view.HomeColumnTabView;
import app.widget.transform.LoopViewPager;
import server.ContentServer;

/**
 * The home page from FinAt, against the server stand-in's columns.json and
 * pages.json: the column strip, the column lists with their paging and retry, and the video and
 * live tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeViewTest {

    /** The stand-in's columns without the hidden video and live ones. */
    private static final List<String> COLUMNS = Arrays.asList("要闻", "宏观", "市场", "科技");
    /** 要闻's first page: carousel group, the rows of an image group, the video-row group, 4 items. */
    private static final List<String> HEADLINE_PAGE_0 =
            Arrays.asList("group7", "a04", "a05", "group4", "a06", "a09", "a10", "a11");

    @Test
    public void homeShowsTheServersColumnsAndTheFirstColumnsArticles() {
        FinAt finAt = TestApp.startFinAt();
        View root = TestApp.content(finAt);
        assertTrue(waitFor(() -> tabs(root).equals(COLUMNS), 15000));

        ColumnBaseView headline = column(root, "要闻");
        assertTrue(headline instanceof HomeColumnView);
        assertTrue(waitFor(() -> rows(headline).equals(HEADLINE_PAGE_0), 15000));
        // the carousel on top, then an image-over-text row; further down the video row
        assertTrue(TestApp.findFirst(headline, CarouselView.class) != null);
        assertTrue(TestApp.texts(headline).contains("多地出台新政支持居民住房消费"));
        headline.scrollToPosition(3);
        settle(200);
        HorRecycleView videoRow = TestApp.findFirst(headline, HorRecycleView.class);
        assertTrue(TestApp.texts(videoRow).contains("视频｜三分钟看懂降准对你的影响"));

        // a tap on a tab shows that column with its own articles
        tab(root, "宏观").performClick();
        LoopViewPager pager = TestApp.findFirst(root, LoopViewPager.class);
        assertEquals(1, pager.getCurrentItem());
        ColumnBaseView macro = column(root, "宏观");
        assertTrue(waitFor(() -> rows(macro).equals(Arrays.asList("a02", "a04", "a05", "a10", "a11")), 15000));
    }

    @Test
    public void videoAndLiveTabsListTheirColumns() {
        FinAt finAt = TestApp.startFinAt();
        View root = TestApp.content(finAt);
        TextView title = root.findViewById(R.id.title_home_text);

        root.findViewById(R.id.home_video).performClick();
        assertEquals("视频", title.getText().toString());
        VideoColumnView video = TestApp.findFirst(root, VideoColumnView.class);
        assertTrue(waitFor(() -> rows(video).equals(Arrays.asList("a07", "a08")), 15000));
        settle(200);
        assertTrue(TestApp.texts(video).contains("视频｜走进新能源汽车生产线"));

        root.findViewById(R.id.home_live).performClick();
        assertEquals("直播", title.getText().toString());
        VideoColumnView live = TestApp.findFirst(root, VideoColumnView.class);
        assertTrue(waitFor(() -> rows(live).equals(Arrays.asList("a09")), 15000));
    }

    @Test
    public void loadMoreAppendsTheNextPageAndStopsAtTheEnd() {
        FinAt finAt = TestApp.startFinAt();
        View root = TestApp.content(finAt);
        assertTrue(waitFor(() -> rows(column(root, "要闻")).equals(HEADLINE_PAGE_0), 15000));
        ColumnBaseView headline = column(root, "要闻");
        settle(1000);

        // reaching the end with the server gone: the no-network toast, the list stays
        ContentServer.stop();
        try {
            for (int i = 0; i < 20 && ShadowToast.getTextOfLatestToast() == null; i++) {
                swipeUp(headline);
                settle(300);
            }
            assertEquals(finAt.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
            assertEquals(HEADLINE_PAGE_0, rows(headline));
        } finally {
            TestApp.startServer();
        }

        // with it back the same page is asked again and appended (pageSize 4: a12 and a03 are left)
        ShadowToast.reset();
        for (int i = 0; i < 5 && rows(headline).size() == HEADLINE_PAGE_0.size(); i++) {
            swipeUp(headline);
            waitFor(() -> rows(headline).size() > HEADLINE_PAGE_0.size(), 1000);
        }
        List<String> twoPages = rows(headline);
        assertEquals(Arrays.asList("a12", "a03"), twoPages.subList(HEADLINE_PAGE_0.size(), twoPages.size()));
        assertNull(ShadowToast.getTextOfLatestToast());

        // past the last page: the no-more-content toast and nothing added
        for (int i = 0; i < 10 && ShadowToast.getTextOfLatestToast() == null; i++) {
            swipeUp(headline);
            settle(300);
        }
        assertEquals(finAt.getString(R.string.content_no_more), ShadowToast.getTextOfLatestToast());
        assertEquals(twoPages, rows(headline));
    }

    @Test
    public void failedFirstLoadShowsRetryAndATapRetries() {
        TestApp.startServer();
        TestApp.consent();
        ContentServer.stop();
        FinAt finAt;
        View root;
        try {
            // no columns at all: the strip's retry state
            finAt = Robolectric.buildActivity(FinAt.class).setup().get();
            root = TestApp.content(finAt);
            HomeColumnTabView strip = TestApp.findFirst(root, HomeColumnTabView.class);
            assertTrue(waitFor(() -> strip.findViewById(R.id.state_retry) != null, 15000));
            assertTrue(tabs(root).isEmpty());
        } finally {
            TestApp.startServer();
        }
        root.findViewById(R.id.state_retry).performClick();
        View home = root;
        assertTrue(waitFor(() -> tabs(home).equals(COLUMNS), 15000));
        assertTrue(waitFor(() -> rows(column(home, "要闻")).equals(HEADLINE_PAGE_0), 15000));

        // a column whose first page fails shows its own retry state
        ContentServer.stop();
        ColumnBaseView market;
        try {
            tab(root, "市场").performClick();
            market = column(root, "市场");
            ColumnBaseView shown = market;
            assertTrue(waitFor(() -> shown.getEmptyContentView() instanceof StateView
                    && shown.getEmptyContentView().isShown()
                    && ((StateView) shown.getEmptyContentView()).getState() == StateView.STATE_RETRY, 15000));
            assertTrue(rows(market).isEmpty());
        } finally {
            TestApp.startServer();
        }
        // the header shows its failure tip for a second, then slides back; no refresh starts before
        ColumnBaseView retried = market;
        assertTrue(waitFor(() -> ((View) retried.getRefresh()).getTranslationY() == 0, 15000));
        market.findViewById(R.id.state_retry).performClick();
        assertTrue(waitFor(() -> rows(retried).equals(Arrays.asList("a06", "a09", "a11", "a12")), 15000));
    }

    @Test
    public void secondStartTakesTheColumnsFromRoom() {
        FinAt first = TestApp.startFinAt();
        assertTrue(waitFor(() -> tabs(TestApp.content(first)).equals(COLUMNS), 15000));

        // the next start while the server does not answer: the strip comes from the database
        ContentServer.stop();
        try {
            FinAt second = Robolectric.buildActivity(FinAt.class).setup().get();
            View root = TestApp.content(second);
            assertTrue(waitFor(() -> tabs(root).equals(COLUMNS), 15000));
        } finally {
            TestApp.startServer();
        }
    }
}

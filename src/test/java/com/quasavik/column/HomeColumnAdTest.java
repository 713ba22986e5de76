package com.quasavik.column;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.quasavik.article.newsdetail.NewsDetailRootView;
import com.quasavik.finance.FinAt;
import com.quasavik.finance.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.ad.AdTestSupport;
import app.ad.model.AdItem;
import app.ad.view.AdImageView;
import app.model.ArticleBean;
import app.model.ArticleGroup;
import app.util.ColumnPageUtils;
import f.c.j.placeholder.ItemPlaceholder;

/** The ad row of the first news column, from the ad stand-in, and where a tap on it leads. */
@RunWith(RobolectricTestRunner.class)
public class HomeColumnAdTest {

    @Before
    public void setUp() {
        AdTestSupport.newProcess();
    }

    @Test
    public void feedShowsAdRowNearTopAndTapOpensItsArticle() throws Exception {
        FinAt finAt = TestApp.startFinAt();
        HomeColumnView home = TestApp.findFirst(TestApp.content(finAt), HomeColumnView.class);
        assertNotNull(home);
        // The first load usually lands before the ad's picture; once the ad is shown, a pull to
        // refresh puts its row into page 0.
        assertTrue("feed ad shown", TestApp.waitFor(() -> home.hasAdView, 15000));
        home.onRefresh();
        assertTrue("ad row in the list", TestApp.waitFor(
                () -> home.getListData() != null && home.getListData().size() > 2
                        && home.getListData().get(2) instanceof ItemPlaceholder, 15000));

        // page 0 of YAOWEN: carousel group, then its loose articles; with no ad group among the
        // groups before the last, the row goes at index 2
        List<?> data = home.getListData();
        assertEquals(5, home.getItemViewType2(data.get(2), 2));
        home.scrollToPosition(2);
        TestApp.idle(300);
        AdImageView ad = TestApp.findFirst(home, AdImageView.class);
        assertNotNull(TestApp.dump(home), ad);
        assertNotNull("picture from the stand-in", ad.getDrawable());
        assertEquals("2001", ((AdItem) ad.getTag()).advertisingId);

        // its extra {"adType":1,"articleJsonUrl":...a03} opens article a03 on page 3
        ad.performClick();
        assertTrue(TestApp.waitFor(() -> shownArticle(finAt) != null, 15000));
        String firstParagraph = new String(Files.readAllBytes(new File("stubs/server/data/html/a03.html").toPath()),
                StandardCharsets.UTF_8).split("</p>")[0].replace("<p>", "");
        assertTrue(shownArticle(finAt), shownArticle(finAt).contains(firstParagraph));
    }

    @Test
    public void adRowGoesAtTheEndOfAShortFirstGroup() {
        // a first group of one article: the row can't go at index 2, so it follows that article
        List<Object> rows = ColumnPageUtils.insertAds(null, Arrays.asList(group("a01"), group("a02")), true);
        assertEquals(3, rows.size());
        assertTrue(rows.get(1) instanceof ItemPlaceholder);
    }

    private static ArticleGroup group(String id) {
        ArticleBean article = new ArticleBean();
        article.id = id;
        ArticleGroup group = new ArticleGroup();
        group.setArticles(new ArrayList<>(Collections.singletonList(article)));
        return group;
    }

    // The html the shown article page has loaded into its web view, or null.
    private static String shownArticle(FinAt finAt) {
        NewsDetailRootView page = TestApp.findFirst(TestApp.content(finAt), NewsDetailRootView.class);
        WebView web = page != null ? TestApp.findFirst(page, WebView.class) : null;
        ShadowWebView.LoadDataWithBaseURL loaded = web != null
                ? Shadows.shadowOf(web).getLastLoadDataWithBaseURL() : null;
        return loaded != null ? loaded.data : null;
    }
}

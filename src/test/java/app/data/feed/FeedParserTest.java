/*
 * Fetches json over HTTP from the server TestApp starts, using urls that FeedUrls and ApiUrls
 * build and the shared HttpClientFactory client, and checks what FeedParser makes of it: the
 * column list, two pages of one column, and a video article along with an unknown one. Each test
 * reads the raw body through get first and parses it in a separate call.
 */
package app.data.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quasavik.finance.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.http.HttpClientFactory;
import app.model.ArticleBean;
import app.model.ArticleGroup;
import app.model.Catalog;
import app.model.ColumnConfig;
import app.model.Response;
import app.model.Thumbnail;
import app.urls.ApiUrls;
import app.urls.FeedUrls;
import okhttp3.Request;

/** FeedParser on the server stand-in's json, fetched from the urls the app builds. */
@RunWith(RobolectricTestRunner.class)
public class FeedParserTest {

    /**
     * Id of the first entry in the column list; columnList checks it and both page requests use
     * it, so all three depend on the server's data agreeing.
     */
    private static final String YAOWEN = "61d7d433a3101e35fbaa5a4b";

    /**
     * Every test fetches over the network, so the server must be up before each one.
     */
    @Before
    public void setUp() {
        TestApp.startServer();
    }

    @Test
    public void columnList() throws IOException {
        // Status 0 is the envelope's success code, as against the 404 that an unknown article gets
        // in videoArticle.
        Response<List<ColumnConfig>> response = FeedParser.parseTagList(get(FeedUrls.tagsUrl()));
        assertEquals(0, response.status);
        assertEquals(6, response.data.size());
        ColumnConfig first = response.data.get(0);
        assertEquals(YAOWEN, first.columnId);
        assertEquals("要闻", first.columnName);
        assertEquals("YAOWEN", first.columnAlias);
        assertEquals(1, first.columnLevel);
        // 市场 is a plain list column (type 2), 科技 a second-level one
        assertEquals(2, response.data.get(2).columnType);
        assertEquals(0, response.data.get(3).columnLevel);
    }

    @Test
    public void columnPages() throws IOException {
        // Page 0 carries both the grouped blocks and the loose items.
        Catalog first = FeedParser.parseDetail(get(FeedUrls.pageUrl(YAOWEN, 0))).data;
        List<Integer> blocks = new ArrayList<>();
        for (ArticleGroup group : first.getGroups()) {
            blocks.add(group.blockType);
        }
        // The expected list fixes the order too, so the parser must keep the groups in the order
        // the json lists them.
        assertEquals(List.of(7, 0, 4), blocks);
        assertEquals(List.of("a01", "a02", "a03"), ids(first.getGroups().get(0).getArticles()));
        // getItems holds the articles outside the groups; a03 is in group 0 here and comes again
        // among page 1's items, so the parser keeps repeats across pages.
        assertEquals(List.of("a06", "a09", "a10", "a11"), ids(first.getItems()));
        Thumbnail thumbnail = first.getGroups().get(0).getArticles().get(0).getThumbnails().get(0);
        assertEquals("16:9", thumbnail.title);
        // The subtitle holds the image url and is checked by suffix only, since the host part
        // comes from wherever the server runs; the assert message shows the full value on failure.
        assertTrue(thumbnail.subtitle, thumbnail.subtitle.endsWith("/images/a01_m.png"));

        // later pages carry the rest of the items and no groups
        Catalog second = FeedParser.parseDetail(get(FeedUrls.pageUrl(YAOWEN, 1))).data;
        // Either null or empty passes, so the test does not fix how the parser represents a page
        // without groups.
        assertTrue(second.getGroups() == null || second.getGroups().isEmpty());
        assertEquals(List.of("a12", "a03"), ids(second.getItems()));
    }

    @Test
    public void videoArticle() throws IOException {
        // This url is built by ApiUrls.serverUrl directly rather than taken from a page's listing.
        Response<ArticleBean> response = FeedParser.parseArticle(get(ApiUrls.serverUrl("api/articles/a07")));
        ArticleBean article = response.data;
        assertEquals("a07", article.id);
        assertEquals("VIDEO", article.type);
        assertTrue(article.content, article.content.contains("本期视频用三分钟为你讲清楚"));
        assertEquals("h", article.getVideo().orientation);
        // In seconds: the playback test sees 185 000 ms for v07.mp4.
        assertEquals(185, article.getVideo().duration);
        assertTrue(article.getVideo().url, article.getVideo().url.endsWith("/media/v07.mp4"));
        assertEquals("16:9", article.getThumbnails().get(0).title);

        // an unknown article is a 404 envelope: no data, the server's code
        Response<ArticleBean> missing = FeedParser.parseArticle(get(ApiUrls.serverUrl("api/articles/none")));
        // The parser keeps the server's own code in status instead of throwing, and data stays
        // null, so a caller must check status before reading data.
        assertEquals(404, missing.status);
        assertNull(missing.data);
    }

    /**
     * Runs synchronously on the calling thread and returns the body whatever the HTTP status,
     * which is how the 404 envelope reaches the parser; try-with-resources closes the response.
     */
    private static String get(String url) throws IOException {
        try (okhttp3.Response response = HttpClientFactory.getClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }

    /**
     * Maps articles to their ids in order, so a whole list compares in one assertEquals.
     */
    private static List<String> ids(List<ArticleBean> articles) {
        List<String> ids = new ArrayList<>();
        for (ArticleBean article : articles) {
            ids.add(article.id);
        }
        return ids;
    }
}

package app.data.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quasavik.finance.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import app.callback.Callbacks;
import app.data.DataFactory;
import app.model.ArticleBean;
import app.model.Catalog;
import app.model.Response;
import app.urls.ApiUrls;

/**
 * The content requests as FinAt sets them up (AnalyticsInitializer.init -> DataFactory.initialize):
 * its start syncs the column list into the file cache, and a column page and the article it lists
 * come back from the server stand-in parsed.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedRepositoryTest {

    @Test
    public void columnsPageAndArticleFromFinAt() {
        TestApp.startFinAt();
        // the column sync of FinAt's start went through the network layer and was cached
        assertTrue(TestApp.waitFor(() -> new File(ApiUrls.tagsKey()).isFile(), 15000));

        AtomicReference<Response<Catalog>> page = new AtomicReference<>();
        DataFactory.createAlbumRepository().requestDetail("61d7d433a3101e35fbaa5a4b", 0, new Callbacks.DetailCallback() {
            @Override
            public void onDetail(Object tag, boolean isCache, Response<Catalog> resp) {
                page.set(resp);
            }

            @Override
            public void onSuccess(Object tag) {
            }

            @Override
            public void onError(Object tag, int code, String msg) {
            }
        }, false);
        assertTrue(TestApp.waitFor(() -> page.get() != null, 15000));
        ArticleBean listed = page.get().data.getGroups().get(0).getArticles().get(0);
        assertEquals("a01", listed.id);

        AtomicReference<Response<ArticleBean>> article = new AtomicReference<>();
        DataFactory.createAlbumRepository().requestArticle(listed.jsonUrl, hf.lib.http.data.ReqMode.ONLY_REQUEST_NETWORK, new Callbacks.ArticleCallback() {
            @Override
            public void onArticle(Object tag, boolean isCache, Response<ArticleBean> resp) {
                article.set(resp);
            }

            @Override
            public void onSuccess(Object tag) {
            }

            @Override
            public void onError(Object tag, int code, String msg) {
            }
        });
        assertTrue(TestApp.waitFor(() -> article.get() != null, 15000));
        assertEquals(listed.title, article.get().data.title);
        assertFalse(article.get().data.content.isEmpty());
    }
}

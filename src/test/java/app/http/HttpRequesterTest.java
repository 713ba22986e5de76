package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quasavik.finance.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.callback.Callbacks;
import app.config2.AnalyticsInitializer;
import app.data.DataFactory;
import app.model.ArticleBean;
import app.model.Response;
import app.urls.ApiUrls;
import hf.lib.http.data.ReqMode;
import server.ContentServer;

/**
 * The cache modes of HttpRequester, through the path the app takes: FeedRepository.requestArticle
 * hands its ReqMode to NetworkClient and HttpRequester, which cache the article json under
 * ApiUrls.articleKey in this test's files dir, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {

    private static final String TITLE = "央行宣布下调存款准备金率0.25个百分点";

    private String url;

    @Before
    public void setUp() {
        TestApp.startServer();
        // What FinAt.initAppData runs: DataFactory -> NetworkClient -> HttpRequester, cache under this test's files dir
        AnalyticsInitializer.init();
        url = ApiUrls.serverUrl("api/articles/a01");
    }

    @Test
    public void networkAnswerIsCachedAndOnlyReadCacheServesIt() {
        Heard network = request(url, ReqMode.REQUEST_NETWORK_BY_CACHE);
        assertEquals(1, network.articles.size());
        assertFalse(network.fromCache.get(0));
        assertEquals(TITLE, network.articles.get(0).title);

        Heard cached = request(url, ReqMode.ONLY_READ_CACHE);
        assertNull(cached.error);
        assertTrue(cached.fromCache.get(0));
        assertEquals(TITLE, cached.articles.get(0).title);
    }

    @Test
    public void onlyReadCacheMissIsMinusThree() {
        Heard heard = request(url, ReqMode.ONLY_READ_CACHE);
        assertEquals(Integer.valueOf(-3), heard.error);
        assertTrue(heard.articles.isEmpty());
    }

    @Test
    public void notModifiedIsReadFromCache() {
        request(url, ReqMode.REQUEST_NETWORK_BY_CACHE);
        // The cache entry's Last-Modified goes out as If-Modified-Since; the stand-in answers 304
        // without a body and the article comes from the cache file.
        Heard heard = request(url, ReqMode.REQUEST_NETWORK_NOT_MODIFIED_READ_CACHE);
        assertNull(heard.error);
        assertTrue(heard.fromCache.get(0));
        assertEquals(TITLE, heard.articles.get(0).title);
    }

    @Test
    public void networkFailureFallsBackToCache() {
        request(url, ReqMode.REQUEST_NETWORK_BY_CACHE);
        ContentServer.stop();
        try {
            Heard heard = request(url, ReqMode.REQUEST_NETWORK_FAILED_READ_CACHE);
            assertNull(heard.error);
            assertTrue(heard.fromCache.get(0));
            assertEquals(TITLE, heard.articles.get(0).title);

            // Nothing cached for this one: the transport failure (-2) reaches the caller.
            Heard uncached = request(ApiUrls.serverUrl("api/articles/a02"), ReqMode.REQUEST_NETWORK_FAILED_READ_CACHE);
            assertEquals(Integer.valueOf(-2), uncached.error);
            assertTrue(uncached.articles.isEmpty());
        } finally {
            TestApp.startServer();
        }
    }

    private static Heard request(String url, ReqMode mode) {
        Heard heard = new Heard();
        DataFactory.createAlbumRepository().requestArticle(url, mode, heard);
        assertTrue(mode + " got no answer", TestApp.waitFor(() -> heard.error != null || !heard.articles.isEmpty(), 15000));
        return heard;
    }

    /** What one request's callback heard. */
    private static final class Heard implements Callbacks.ArticleCallback {
        final List<ArticleBean> articles = new CopyOnWriteArrayList<>();
        final List<Boolean> fromCache = new CopyOnWriteArrayList<>();
        volatile Integer error;

        @Override
        public void onArticle(Object tag, boolean isCache, Response<ArticleBean> resp) {
            fromCache.add(isCache);
            articles.add(resp.data);
        }

        @Override
        public void onSuccess(Object tag) {
        }

        @Override
        public void onError(Object tag, int code, String msg) {
            error = code;
        }
    }
}

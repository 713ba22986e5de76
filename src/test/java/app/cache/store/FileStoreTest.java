package app.cache.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quasavik.finance.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import app.cache.header.CacheHeaders;
import app.callback.Callbacks;
import app.config2.AnalyticsInitializer;
import app.config2.AppConfig;
import app.data.DataFactory;
import app.http.HttpClientFactory;
import app.http.request.CacheInfo;
import app.urls.ApiUrls;
import app.util3.PathUtils;
import hf.lib.http.data.ReqMode;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The file cache as a content request writes it: the body (AES-encrypted with the requester's key)
 * in the cache file and, beside it, the entry with the server's Last-Modified, the file's time and
 * the charset; both read back.
 */
@RunWith(RobolectricTestRunner.class)
public class FileStoreTest {

    @Test
    public void cacheFileAndEntryReadBack() throws Exception {
        TestApp.startServer();
        AnalyticsInitializer.init();
        String url = ApiUrls.serverUrl("api/articles/a03");
        AtomicBoolean answered = new AtomicBoolean();
        DataFactory.createAlbumRepository().requestArticle(url, ReqMode.REQUEST_NETWORK_BY_CACHE, new Callbacks.ArticleCallback() {
            @Override
            public void onArticle(Object tag, boolean isCache, app.model.Response<app.model.ArticleBean> resp) {
                answered.set(true);
            }

            @Override
            public void onSuccess(Object tag) {
            }

            @Override
            public void onError(Object tag, int code, String msg) {
                answered.set(true);
            }
        });
        assertTrue(TestApp.waitFor(answered::get, 15000));

        String body;
        String lastModified;
        try (Response response = HttpClientFactory.getClient().newCall(new Request.Builder().url(url).build()).execute()) {
            body = response.body().string();
            lastModified = response.header("Last-Modified");
        }
        String path = ApiUrls.articleKey(PathUtils.hash(url));
        File file = new File(path);
        assertTrue(file.isFile());
        // stored encrypted (hex text), not as the plain json
        assertFalse(FileStore.readText(path).contains("{"));

        CacheInfo entry = new CacheHeaders().parseEntry(path);
        assertNotNull(entry);
        assertEquals(lastModified, entry.lastModified);
        assertEquals(String.valueOf(file.lastModified()), entry.timestamp);
        assertEquals("utf-8", entry.etag.toLowerCase());

        // the requester's key is CacheKeys.cacheKey of the host DataFactory was given
        assertEquals(body, FileStore.readDecodedText(path, entry.etag, CacheKeys.cacheKey(AppConfig.packageName)));
    }
}

package ad.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.quasavik.article.newsdetail.NewsDetailView;
import com.quasavik.finance.FinAt;
import com.quasavik.finance.TestApp;
import com.quasavik.item.widget.LeftTextRightImageItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import app.ad.AdTestSupport;
import app.ad.model.AdItem;
import app.ad.model.AdStats;
import app.ad.net.AdParser;
import app.ad.net.StoragePaths;
import app.ad.view.AdImageView;
import app.util3.PathUtils;
import server.AdServer;

/**
 * The article page's ad (position 3): only a live ad is shown, and its impressions and
 * clicks go into the day's stats file, which a start on a later day uploads and then deletes.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    @Before
    public void setUp() {
        AdTestSupport.newProcess();
    }

    @Test
    public void expiredAdIsNotShown() {
        // the stand-in lists position 3's ad 3000 (closed a day ago) before 3001 (open); the
        // first item of the group is the one rendered
        FinAt finAt = TestApp.startFinAt();
        AdImageView ad = openArticleAd(finAt);
        assertEquals("3001", ((AdItem) ad.getTag()).advertisingId);
        NewsDetailView detail = TestApp.findFirst(TestApp.content(finAt), NewsDetailView.class);
        assertEquals(1, TestApp.findAll(detail, AdImageView.class).size());
    }

    @Test
    public void statsAreWrittenAndUploadedOnALaterDay() throws IOException {
        FinAt finAt = TestApp.startFinAt();
        AdImageView ad = openArticleAd(finAt);
        AdItem item = (AdItem) ad.getTag();
        File upLog = new File(StoragePaths.getInstance().getUpLogDir(finAt));
        File today = new File(upLog, PathUtils.formatDate(System.currentTimeMillis()));
        File statsFile = new File(today, item.key);
        assertTrue("impression counted", TestApp.waitFor(() -> read(statsFile).contains("pv=1"), 15000));
        ad.performClick();
        assertTrue("click counted", TestApp.waitFor(() -> read(statsFile).contains("click=1"), 15000));
        AdStats stats = AdParser.parseStats(read(statsFile));
        assertFalse(stats.serialNumber.isEmpty());

        // a start on a later day: today's folder has become an earlier day's
        File earlier = new File(upLog, "20000101");
        assertTrue(today.renameTo(earlier));
        int before = AdServer.records().size();
        AdTestSupport.newProcess();
        TestApp.startFinAt();
        assertTrue("uploaded and deleted", TestApp.waitFor(() -> !new File(earlier, item.key).exists(), 15000));
        JSONObject upload = null;
        List<AdServer.Record> records = AdServer.records();
        for (AdServer.Record record : records.subList(before, records.size())) {
            if (AdServer.UP_LOG_PATH.equals(record.path) && record.payload != null
                    && stats.serialNumber.equals(record.payload.getString("uuid"))) {
                upload = record.payload;
            }
        }
        assertNotNull(upload);
        assertEquals("3001", upload.getString("advertisingId"));
        assertEquals(stats.pvCount, upload.getString("adShows"));
        assertEquals(stats.clickCount, upload.getString("adClicks"));
    }

    // Opens the first article of the home list and returns the ad its page shows. The page asks
    // for its ad when its web view first lays out with content; Robolectric's WebView measures
    // 0x0 and never does, so the test makes that one call in its place.
    private static AdImageView openArticleAd(FinAt finAt) {
        TestApp.findFirst(TestApp.content(finAt), LeftTextRightImageItem.class).performClick();
        assertTrue(TestApp.waitFor(() -> TestApp.findFirst(TestApp.content(finAt), NewsDetailView.class) != null, 15000));
        NewsDetailView detail = TestApp.findFirst(TestApp.content(finAt), NewsDetailView.class);
        detail.onLayoutChanged();
        assertTrue("article ad shown", TestApp.waitFor(() -> TestApp.findFirst(detail, AdImageView.class) != null, 15000));
        return TestApp.findFirst(detail, AdImageView.class);
    }

    private static String read(File file) {
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            return "";
        }
    }
}

package f.c.l.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.quasavik.activity.SplashActivity;
import com.quasavik.article.newsdetail.DetailWebView;
import com.quasavik.article.newsdetail.NewsDetailRootView;
import com.quasavik.core.RootView;
import com.quasavik.finance.FinAt;
import com.quasavik.finance.TestApp;
import com.quasavik.home.HomeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

/**
 * Deep links: quasavik://finance?json={...} reaches SplashActivity (the manifest's filter),
 * whose daTask turns it into a jump to page 3 through PendingJumpQueue: held until FinAt builds
 * its page stack on a cold start, flushed at once while FinAt runs. The splash's signature check
 * fails under Robolectric after daTask has run; FinAt is then started as the splash would.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /**
     * Address the link's jsonUrl points to; the page opened for it must contain A02_TITLE.
     */
    private static final String A02_JSON = "http://127.0.0.1:18080/api/articles/a02";
    /**
     * Matched with contains, so the markup around the title in the loaded HTML does not matter.
     */
    private static final String A02_TITLE = "一季度国内生产总值同比增长5.3%";

    @Test
    public void linkOnColdStartOpensTheArticleOnceFinAtIsUp() {
        Intent link = link("{\"jsonUrl\":\"" + A02_JSON + "\",\"storyType\":\"ARTICLE\",\"launchtype\":\"article\"}");
        // Resolving with flags 0 goes through the manifest's intent filters, so action, BROWSABLE
        // category and scheme must all match a SplashActivity filter; a null result would fail on
        // activityInfo.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(SplashActivity.class.getName(), target.activityInfo.name);

        // a fresh process has no page stack yet (FinAt.onDestroy ends the process)
        RootView.mainView = null;
        TestApp.startServer();
        // setup runs create, start and resume, so the link is handled before FinAt exists.
        Robolectric.buildActivity(SplashActivity.class, link).setup();

        FinAt finAt = TestApp.startFinAt();
        View root = TestApp.content(finAt);
        // Polls for up to 15000 ms; articleHtml stays null until a DetailWebView has received
        // HTML.
        assertTrue(TestApp.waitFor(() -> articleHtml(root) != null, 15000));
        assertTrue(articleHtml(root).contains(A02_TITLE));
    }

    @Test
    public void linkWhileFinAtRunsOpensTheArticleOnTopOfIt() {
        FinAt finAt = TestApp.startFinAt();
        View root = TestApp.content(finAt);

        // This JSON has no launchtype, unlike the cold-start link, and still has to open the
        // article.
        Robolectric.buildActivity(SplashActivity.class,
                link("{\"jsonUrl\":\"" + A02_JSON + "\",\"storyType\":\"ARTICLE\"}")).setup();

        assertTrue(TestApp.waitFor(() -> articleHtml(root) != null, 15000));
        assertTrue(articleHtml(root).contains(A02_TITLE));
    }

    @Test
    public void linkWithoutAnAddressOpensNothing() {
        FinAt finAt = TestApp.startFinAt();
        View root = TestApp.content(finAt);

        Robolectric.buildActivity(SplashActivity.class, link("{\"jsonUrl\":\"\",\"storyType\":\"ARTICLE\"}")).setup();
        Robolectric.buildActivity(SplashActivity.class, link("not json")).setup();
        // Gives any jump the broken links might have queued time to land before the view tree is
        // checked.
        TestApp.idle(1000);

        assertTrue(TestApp.findAll(root, NewsDetailRootView.class).isEmpty());
        assertNotNull(TestApp.findFirst(root, HomeView.class));
    }

    /**
     * Uri.encode escapes quotes, braces and spaces, so the JSON survives as the json query value;
     * "not json" becomes "not%20json".
     */
    private static Intent link(String json) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("quasavik://finance?json=" + Uri.encode(json)))
                .addCategory(Intent.CATEGORY_BROWSABLE);
    }

    private static String articleHtml(View root) {
        List<DetailWebView> webs = TestApp.findAll(root, DetailWebView.class);
        if (webs.isEmpty()) {
            return null;
        }
        // Takes the last DetailWebView found, taken as the newest page; a view loaded only through
        // loadUrl has no LoadDataWithBaseURL record and gives null.
        ShadowWebView.LoadDataWithBaseURL loaded = Shadows.shadowOf(webs.get(webs.size() - 1)).getLastLoadDataWithBaseURL();
        return loaded == null ? null : loaded.data;
    }
}

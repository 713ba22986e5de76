/*
 * Drives a DetailWebViewUrl opened in FinAt by calling its chrome and web clients the way the
 * engine would. A file input has to start an ACTION_GET_CONTENT activity for result, and only the
 * result for that request may reach the page's callback. A request to an ad host has to get an
 * empty response object, while a request to the local server is left to the WebView.
 */
package finance.branch.article;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.quasavik.core.RootView;
import com.quasavik.finance.FinAt;
import com.quasavik.finance.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

/**
 * The web page view as a page's own requests reach it: a file input's chooser and its
 * answer, and the ad hosts it does not load. Pages open as About's links do (openUrl(3, url)).
 */
@RunWith(RobolectricTestRunner.class)
public class DetailWebViewUrlTest {

    @Test
    public void fileInputOpensAChooserWhosePickReachesThePage() {
        FinAt finAt = TestApp.startFinAt();
        DetailWebViewUrl web = openPage(finAt);
        // One-element array so the callback lambda can store the answer; the lambda itself can
        // only capture an effectively final variable.
        Uri[][] picked = new Uri[1][];

        // Returning true means the view takes over the request and must later call the callback
        // itself.
        assertTrue(Shadows.shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> picked[0] = value, new Chooser()));
        TestApp.idle(200);
        ShadowActivity.IntentForResult chooser = Shadows.shadowOf(finAt).getNextStartedActivityForResult();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
        // Any code from 10000 to 10100 is accepted, so the test does not depend on which code in
        // that range the view picks.
        assertTrue(chooser.requestCode >= 10000 && chooser.requestCode <= 10100);

        // a result for another request is not the page's
        finAt.onActivityResult(42, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/9")));
        // Request code 42 lies outside that range, so FinAt must not pass this result to the
        // page's callback.
        assertNull(picked[0]);
        Uri file = Uri.parse("content://files/1");
        // receiveResult matches the pending request by its intent and delivers the result with
        // that request's code to FinAt.
        Shadows.shadowOf(finAt).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        // The callback gets an array holding just the one picked Uri.
        assertArrayEquals(new Uri[]{file}, picked[0]);
    }

    @Test
    public void adHostsAreAnsweredEmptyAndOtherRequestsLoad() {
        DetailWebViewUrl web = openPage(TestApp.startFinAt());
        ShadowWebView shadow = Shadows.shadowOf(web);

        WebResourceResponse blocked = shadow.getWebViewClient().shouldInterceptRequest(web,
                request("https://pagead2.googlesyndication.com/pagead/show_ads.js"));
        // A non-null response with null data gives the page an empty answer instead of the script.
        assertNotNull(blocked);
        assertNull(blocked.getData());
        // A null return lets the WebView load the request itself, as it does for this image on the
        // local server.
        assertNull(shadow.getWebViewClient().shouldInterceptRequest(web, request("http://127.0.0.1:18080/images/a02_m.png")));
    }

    private static DetailWebViewUrl openPage(FinAt finAt) {
        String url = "http://127.0.0.1:18080/web/a02.html";
        // Page type 3 with a URL, the same call About's links make.
        RootView.mainView.openUrl(3, url);
        TestApp.idle(200);
        DetailWebViewUrl web = TestApp.findFirst(TestApp.content(finAt), DetailWebViewUrl.class);
        // Fails here if the view did not load the URL through loadUrl.
        assertEquals(url, Shadows.shadowOf(web).getLastLoadedUrl());
        return web;
    }

    // What the engine passes for <input type="file" accept="image/*">.
    private static final class Chooser extends WebChromeClient.FileChooserParams {
        @Override
        public int getMode() {
            return MODE_OPEN;
        }

        @Override
        public String[] getAcceptTypes() {
            return new String[]{"image/*"};
        }

        @Override
        public boolean isCaptureEnabled() {
            return false;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public String getFilenameHint() {
            return null;
        }

        @Override
        public Intent createIntent() {
            // Builds an intent for openable content, the kind of intent onShowFileChooser is
            // expected to start.
            return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
        }
    }

    /**
     * A GET sub-resource request with no gesture, no redirect and no headers; getRequestHeaders
     * returns null rather than an empty map.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return null;
            }
        };
    }
}

package com.quasavik.article.newsdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quasavik.article.StateView;
import com.quasavik.finance.FinAt;
import com.quasavik.finance.R;
import com.quasavik.finance.TestApp;
import com.quasavik.home.HomeView;
import com.quasavik.item.widget.CarouselItem;
import com.quasavik.item.widget.LeftTextRightImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.model.ArticleBean;
import app.util.HomeArticleCache;
import finance.branch.article.DetailWebViewUrl;
import server.ContentServer;

/**
 * Page 3: an article opened from the list, from a push and from a link, and its error
 * state. Robolectric's WebView runs no page: the tests check what the app hands it (the html, the
 * javascript it loads, the address) and play the engine's part where the app waits for it
 * (onPageFinished, the first real size of the page).
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailRootViewTest {

    private static final String A01_TITLE = "央行宣布下调存款准备金率0.25个百分点";
    private static final String A01_JSON = "http://127.0.0.1:18080/api/articles/a01";

    @Test
    public void articleFromListShowsBodyImagesAndRelatedArticles() {
        FinAt finAt = TestApp.startFinAt();
        View root = TestApp.content(finAt);
        assertTrue(TestApp.waitFor(() -> carouselItem(root, "央行降准0.25个百分点") != null, 15000));

        carouselItem(root, "央行降准0.25个百分点").performClick();
        NewsDetailRootView page = TestApp.findFirst(root, NewsDetailRootView.class);
        assertNotNull(page);
        StateView state = page.findViewById(R.id.state_root);
        assertEquals(StateView.STATE_LOADING, state.getState());

        DetailWebView web = waitForArticle(root);
        String html = Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains(A01_TITLE));
        assertTrue(html.contains("预计释放长期资金约五千亿元"));
        // both body images are thumbnails of the article: placeholders the page fills in later,
        // a tap on one names its index among the thumbnails (the gallery's)
        assertTrue(html.contains("<img id=\"img-0\" class=\"placeholder\" onclick=\"imgTap(this,0)\">"));
        assertTrue(html.contains("<img id=\"img-1\" class=\"placeholder\" onclick=\"imgTap(this,2)\">"));
        assertFalse(html.contains("images/chart1_m.png"));

        // once the page has loaded, each image Fresco has fetched is put in by script
        ShadowWebView shadow = Shadows.shadowOf(web);
        shadow.getWebViewClient().onPageFinished(web, "about:blank");
        Pattern replace = Pattern.compile("javascript:placeholderReplace\\('img-[01]', '(file:[^']+)'\\)");
        assertTrue(TestApp.waitFor(() -> replace.matcher(String.valueOf(shadow.getLastLoadedUrl())).matches(), 15000));
        Matcher file = replace.matcher(shadow.getLastLoadedUrl());
        assertTrue(file.matches());
        assertTrue(new File(URI.create(file.group(1))).length() > 0);

        // Robolectric's WebView never gets a size; the first real one shows the related articles
        NewsDetailView detail = page.findViewById(R.id.newsdetail_root);
        detail.onLayoutChanged();
        TestApp.idle(300);
        List<LeftTextRightImageItem> related = TestApp.findAll(detail.findViewById(R.id.newsdetail_recommend),
                LeftTextRightImageItem.class);
        assertFalse(related.isEmpty());
        for (LeftTextRightImageItem item : related) {
            assertFalse(TestApp.texts(item).contains(A01_TITLE));
        }

        detail.findViewById(R.id.title_left).performClick();
        TestApp.idle(300);
        assertTrue(TestApp.findAll(root, NewsDetailRootView.class).isEmpty());
        assertNotNull(TestApp.findFirst(root, HomeView.class));

        // opened again, its pictures come from the image cache and are put in all the same
        carouselItem(root, "央行降准0.25个百分点").performClick();
        DetailWebView again = waitForArticle(root);
        ShadowWebView shadowAgain = Shadows.shadowOf(again);
        shadowAgain.getWebViewClient().onPageFinished(again, "about:blank");
        assertTrue(TestApp.waitFor(() -> replace.matcher(String.valueOf(shadowAgain.getLastLoadedUrl())).matches(), 15000));
    }

    @Test
    public void pushBeanWithOnlyItsJsonUrlOpensTheArticle() {
        FinAt finAt = TestApp.startFinAt(pushIntent(A01_JSON));
        View root = TestApp.content(finAt);

        DetailWebView web = waitForArticle(root);
        assertTrue(Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains(A01_TITLE));
    }

    @Test
    public void backKeyLeavesFullScreenVideoFirstThenReturnsToTheList() {
        FinAt finAt = TestApp.startFinAt(pushIntent(A01_JSON));
        View root = TestApp.content(finAt);
        DetailWebView web = waitForArticle(root);

        // the page's HTML5 video goes full screen (the engine hands over its view)
        WebChromeClient chrome = Shadows.shadowOf(web).getWebChromeClient();
        FrameLayout video = new FrameLayout(finAt);
        chrome.onShowCustomView(video, chrome::onHideCustomView);
        assertNotNull(video.getParent());

        finAt.onBackPressed();
        assertNull(video.getParent());
        assertNotNull(TestApp.findFirst(root, NewsDetailRootView.class));

        finAt.onBackPressed();
        TestApp.idle(300);
        assertTrue(TestApp.findAll(root, NewsDetailRootView.class).isEmpty());
        assertNotNull(TestApp.findFirst(root, HomeView.class));
    }

    @Test
    public void hrefArticleOpensItsLinkInTheWebPageViewWithRetryOnError() {
        FinAt finAt = TestApp.startFinAt(pushIntent("http://127.0.0.1:18080/api/articles/a12"));
        View root = TestApp.content(finAt);
        assertTrue(TestApp.waitFor(() -> TestApp.findFirst(root, DetailWebViewUrl.class) != null, 15000));
        DetailWebViewUrl web = TestApp.findFirst(root, DetailWebViewUrl.class);
        ShadowWebView shadow = Shadows.shadowOf(web);
        assertEquals("http://127.0.0.1:18080/web/a12.html", shadow.getLastLoadedUrl());

        // the page fails to load: a blank page and the retry state; retry goes back to the page
        shadow.getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", shadow.getLastLoadedUrl());
        assertEquals("about:blank", shadow.getLastLoadedUrl());
        shadow.setCanGoBack(true); // the engine keeps the failed page behind the blank one
        StateView state = TestApp.findFirst(root, StateView.class);
        assertEquals(StateView.STATE_RETRY, state.getState());
        online(finAt);
        state.findViewById(R.id.state_retry).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        assertTrue(TestApp.findAll(root, StateView.class).isEmpty());

        // the title's share button shares; it doesn't reload the page as well
        TestApp.findFirst(root, NewsDetailWebView.class).findViewById(R.id.title_right).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
    }

    @Test
    public void relatedArticlesLeaveOutEveryCopyOfTheOpenArticle() throws Exception {
        // the open article stands twice in the home lists, so fewer are left than are asked for
        HomeArticleCache.saveHomeData(Arrays.asList(article("a01"), article("a01"), article("a02")));
        try {
            List<List<ArticleBean>> picked = new ArrayList<>();
            Thread pick = new Thread(() -> picked.add(HomeArticleCache.pickRandomArticles(2, "a01")));
            pick.setDaemon(true);
            pick.start();
            pick.join(10000);
            assertEquals("picking ends", 1, picked.size());
            assertEquals(1, picked.get(0).size());
            assertEquals("a02", picked.get(0).get(0).name);
        } finally {
            Field cache = HomeArticleCache.class.getDeclaredField("cachedArticles");
            cache.setAccessible(true);
            cache.set(null, null);
        }
    }

    private static ArticleBean article(String id) {
        ArticleBean article = new ArticleBean();
        article.id = id;
        article.name = id;
        return article;
    }

    @Test
    public void linkInArticleOpensTheWebPageAndBackReturnsToTheArticle() {
        FinAt finAt = TestApp.startFinAt(pushIntent(A01_JSON));
        View root = TestApp.content(finAt);
        DetailWebView web = waitForArticle(root);

        String link = "http://127.0.0.1:18080/web/a02.html";
        assertTrue(Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        TestApp.idle(300);
        NewsDetailWebView page = TestApp.findFirst(root, NewsDetailWebView.class);
        assertEquals(link, Shadows.shadowOf((DetailWebViewUrl) page.findViewById(R.id.newsdetailweb_web)).getLastLoadedUrl());

        page.findViewById(R.id.title_left).performClick();
        TestApp.idle(300);
        assertTrue(TestApp.findAll(root, NewsDetailWebView.class).isEmpty());
        assertTrue(TestApp.findAll(root, DetailWebView.class).contains(web));
    }

    @Test
    public void serverDownShowsRetryThatReloadsOnceItIsBack() {
        FinAt finAt = TestApp.startFinAt();
        View root = TestApp.content(finAt);
        assertTrue(TestApp.waitFor(() -> carouselItem(root, "央行降准0.25个百分点") != null, 15000));
        try {
            ContentServer.stop();
            carouselItem(root, "央行降准0.25个百分点").performClick();
            NewsDetailRootView page = TestApp.findFirst(root, NewsDetailRootView.class);
            StateView state = page.findViewById(R.id.state_root);
            assertTrue(TestApp.waitFor(() -> state.getState() == StateView.STATE_RETRY, 15000));

            TestApp.startServer();
            online(finAt);
            page.findViewById(R.id.state_retry).performClick();
            assertEquals(StateView.STATE_LOADING, state.getState());
            DetailWebView web = waitForArticle(root);
            assertTrue(Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains(A01_TITLE));
        } finally {
            TestApp.startServer();
        }
    }

    // Robolectric's active network has no capabilities until told; retry asks for INTERNET.
    private static void online(FinAt finAt) {
        ConnectivityManager manager = finAt.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    // What PushAt / FinancePushIntentFactory put in FinAt's intent for a pushed article.
    private static Intent pushIntent(String jsonUrl) {
        Intent intent = new Intent();
        intent.putExtra("key_article_jsonUrl", jsonUrl);
        intent.putExtra("key_article_storytype", "ARTICLE");
        return intent;
    }

    private static CarouselItem carouselItem(View root, String title) {
        for (CarouselItem item : TestApp.findAll(root, CarouselItem.class)) {
            TextView text = item.findViewById(R.id.carousel_item_title);
            if (text != null && title.contentEquals(text.getText())) {
                return item;
            }
        }
        return null;
    }

    // The native article page on top, once its html has been handed to the WebView.
    private static DetailWebView waitForArticle(View root) {
        assertTrue(TestApp.waitFor(() -> {
            List<DetailWebView> webs = TestApp.findAll(root, DetailWebView.class);
            return !webs.isEmpty() && Shadows.shadowOf(webs.get(webs.size() - 1)).getLastLoadDataWithBaseURL() != null;
        }, 5000));
        List<DetailWebView> webs = TestApp.findAll(root, DetailWebView.class);
        return webs.get(webs.size() - 1);
    }
}

/*
 * Drives the share mask from an article's detail page and from the settings share row, and checks
 * where each button leads: more starts the system chooser around a plain-text send, WeChat and
 * Weibo give toasts, an article without a link gives nothing, and offline gives the no-network
 * toast. Both tests mark the network online first; press finds a button in the dialog
 * DialogManager shows over FinAt and runs the main looper around the click.
 */
package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasavik.article.newsdetail.NewsDetailView;
import com.quasavik.finance.FinAt;
import com.quasavik.finance.R;
import com.quasavik.finance.TestApp;
import com.quasavik.item.widget.TopImageBottomTextItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.base.util.DialogManager;
import app.helper.MaskShareUtil;
import app.model.ArticleBean;

/**
 * The share mask over an article and from the settings row. Neither WeChat nor Weibo is
 * installed here, so their "not installed" toasts are what a user gets; "more" goes to the system
 * chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {

    @Test
    public void moreSendsTheArticleTitleAndLink() throws Exception {
        FinAt finAt = TestApp.startFinAt();
        online(finAt);
        View root = TestApp.content(finAt);
        // The first home row; its title is read before the tap so the shared text can be compared
        // with it.
        TopImageBottomTextItem item = TestApp.findFirst(root, TopImageBottomTextItem.class);
        String title = ((TextView) item.findViewById(R.id.top_image_item_title)).getText().toString();
        item.performClick();
        assertTrue(TestApp.waitFor(() -> TestApp.findFirst(root, NewsDetailView.class) != null, 15000));

        // title_right on the detail page opens the share mask for the article shown.
        TestApp.findFirst(root, NewsDetailView.class).findViewById(R.id.title_right).performClick();
        press(finAt, R.id.mask_share_more);

        // The chooser wraps the actual send intent, which is read back from EXTRA_INTENT.
        Intent chooser = Shadows.shadowOf(finAt).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text is two lines, title then link; the indexes 0 and 1 rely on that.
        String[] text = send.getStringExtra(Intent.EXTRA_TEXT).split("\n");
        assertEquals(title, text[0]);
        // the shared link is the article's page on the server
        try (InputStream in = new URL(text[1]).openStream()) {
            // Opening the link proves that it resolves on the running server and that the page
            // names the article.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(title));
        }
    }

    @Test
    public void notInstalledOfflineAndNoLink() {
        FinAt finAt = TestApp.startFinAt();
        online(finAt);
        View root = TestApp.content(finAt);
        root.findViewById(R.id.home_setting).performClick();
        // Gives the settings screen time to be shown before setting_share is looked up.
        TestApp.idle(300);
        View shareRow = root.findViewById(R.id.setting_share);

        // The row is clicked before each button, so every check gets a freshly shown mask.
        shareRow.performClick();
        press(finAt, R.id.mask_share_wechat);
        assertEquals(finAt.getString(R.string.tip_share_nohaveweixin), ShadowToast.getTextOfLatestToast());

        shareRow.performClick();
        press(finAt, R.id.mask_share_sina);
        assertEquals(finAt.getString(R.string.tip_share_nohaveweibo), ShadowToast.getTextOfLatestToast());

        // an article without a share link: nothing at all
        ShadowToast.reset();
        ArticleBean noLink = new ArticleBean();
        noLink.title = "无链接";
        // Shows the mask directly for a bare article that has only a title.
        MaskShareUtil.showShareMask(finAt, (ViewGroup) TestApp.content(finAt), noLink);
        press(finAt, R.id.mask_share_wechat);
        // Null only because the toasts were reset: the press on this mask gives no toast and
        // starts no activity.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(finAt).getNextStartedActivity());

        // Online, the same WeChat press gave the not-installed toast; offline it gives no_network
        // instead, so the network check comes first.
        offline(finAt);
        shareRow.performClick();
        press(finAt, R.id.mask_share_wechat);
        assertEquals(finAt.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Idles so the mask is shown, fails the test if the button is absent, clicks it, then idles
     * again so toasts and started activities are recorded before the caller checks them.
     */
    private static void press(FinAt finAt, int buttonId) {
        TestApp.idle(100);
        View button = DialogManager.findDialogView(finAt, buttonId);
        assertNotNull(button);
        button.performClick();
        TestApp.idle(500);
    }

    // Robolectric's active network has no capabilities until told; NetworkUtil asks for INTERNET.
    private static void online(FinAt finAt) {
        // A fresh capabilities object carrying only INTERNET replaces whatever the active network
        // reported.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        ConnectivityManager manager = finAt.getSystemService(ConnectivityManager.class);
        Shadows.shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    /**
     * Null capabilities leave the active network with none, so the INTERNET check fails.
     */
    private static void offline(FinAt finAt) {
        ConnectivityManager manager = finAt.getSystemService(ConnectivityManager.class);
        Shadows.shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), null);
    }
}

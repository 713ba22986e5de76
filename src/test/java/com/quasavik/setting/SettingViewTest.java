/*
 * Tests the settings tab and what it opens: the font-size slider, whose level is kept in
 * TextSizeUtil and in shared preferences and becomes the article web view's text zoom; clearing
 * the cache, with its loading dialog, toast and size label; and the about page with its version
 * line and a channel dialog behind taps on the logo. The helpers open settings from the bottom
 * tab, tap through the window in screen coordinates, write zero-filled files and count files in a
 * folder tree.
 */
package com.quasavik.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quasavik.article.newsdetail.DetailWebView;
import com.quasavik.core.RootView;
import com.quasavik.finance.FinAt;
import com.quasavik.finance.R;
import com.quasavik.finance.TestApp;
import com.quasavik.item.widget.TopImageBottomTextItem;
import com.quasavik.setting.widget.ProgressScale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.base.util.DialogManager;
import app.dialog.LoadingDialog;
import app.util.TextSizeUtil;

/** The settings tab and the pages it opens (font size, about, clear cache). */
@RunWith(RobolectricTestRunner.class)
public class SettingViewTest {

    @Test
    public void fontSizeIsStoredAndTheNextArticleOpensAtThatZoom() {
        // the level is kept in a static once read: start every run from 标准
        TextSizeUtil.setTextSize(0);
        // The finally block puts the level back to 0 even when an assertion fails, so no later
        // test starts at a different size.
        try {
            FinAt finAt = TestApp.startFinAt();
            View root = TestApp.content(finAt);
            View settings = openSettings(root);
            TextView label = settings.findViewById(R.id.setting_font).findViewById(R.id.menuitem_righttext);
            assertEquals("标准", label.getText().toString());

            settings.findViewById(R.id.setting_font).performClick();
            TestApp.idle(300);
            ProgressScale slider = TestApp.findFirst(root, ProgressScale.class);
            // Integer division picks the point: a slider 600 wide is tapped at x 540, halfway
            // down.
            tap(slider, slider.getWidth() * 9 / 10, slider.getHeight() / 2); // the last step, 特大
            assertEquals(2, TextSizeUtil.getTextSize());
            // The level is checked in memory and in the CD_CONFIG preferences; the default of -1
            // makes a missing key fail instead of reading as a level.
            assertEquals(2, finAt.getSharedPreferences("CD_CONFIG", 0).getInt("SP_KEY_TEXTSIZE", -1));

            RootView.mainView.back();
            // The settings row's label must follow the new level once the slider page is closed.
            assertEquals("特大", label.getText().toString());

            root.findViewById(R.id.home_home).performClick();
            TestApp.idle(500);
            TestApp.findFirst(root, TopImageBottomTextItem.class).performClick();
            assertTrue(TestApp.waitFor(() -> TestApp.findFirst(root, DetailWebView.class) != null, 15000));
            // The next article opened after the change must already use zoom 130 for level 2.
            assertEquals(130, TestApp.findFirst(root, DetailWebView.class).getSettings().getTextZoom());
        } finally {
            TextSizeUtil.setTextSize(0);
        }
    }

    @Test
    public void clearCacheEmptiesTheCacheFolderAndAnEmptyCacheDoesNothing() throws IOException {
        FinAt finAt = TestApp.startFinAt();
        // One file directly in the cache and one in a subfolder, 3000 and 2000 bytes, so the shown
        // size is above zero and clearing has to reach into folders.
        File cache = finAt.getCacheDir();
        File sub = new File(cache, "settings_test");
        // mkdirs returns false when the folder already exists, so isDirectory accepts one left by
        // an earlier run.
        assertTrue(sub.mkdirs() || sub.isDirectory());
        write(new File(cache, "settings_test.bin"), 3000);
        write(new File(sub, "nested.bin"), 2000);

        View settings = openSettings(TestApp.content(finAt));
        View row = settings.findViewById(R.id.setting_cache);
        TextView size = row.findViewById(R.id.menuitem_righttext);
        // The size is computed asynchronously; it is awaited until it reads as digits and dots
        // followed by K, M or G.
        assertTrue(TestApp.waitFor(() -> size.getText().toString().matches("[0-9.]+[KMG]"), 15000));

        row.performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        // The loading dialog must be up right after the click, before clearing has finished.
        assertTrue(wait instanceof LoadingDialog && wait.isShowing());
        String cleared = finAt.getString(R.string.clear_success);
        assertTrue(TestApp.waitFor(() -> cleared.equals(ShadowToast.getTextOfLatestToast()), 15000));
        // After clearing the label reads 0.00MB, a different form from the one matched before.
        assertTrue(TestApp.waitFor(() -> "0.00MB".contentEquals(size.getText()), 15000));
        assertFalse(wait.isShowing());
        assertEquals(0, filesUnder(cache));
        // Only files are deleted; the subfolder is kept, now empty, which filesUnder counts as 0.
        assertTrue(sub.isDirectory()); // folders stay, emptied

        ShadowToast.reset();
        row.performClick();
        // With nothing to clear, a second click registers no wait dialog, shows no toast and
        // leaves the label as it was.
        assertNull(DialogManager.getWaitDialogs());
        TestApp.idle(1000);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("0.00MB", size.getText().toString());
    }

    @Test
    public void aboutShowsTheVersionAndTheChannel() throws Exception {
        FinAt finAt = TestApp.startFinAt();
        View root = TestApp.content(finAt);
        openSettings(root).findViewById(R.id.setting_about).performClick();
        AboutUsView about = TestApp.findFirst(root, AboutUsView.class);
        String versionName = finAt.getPackageManager().getPackageInfo(finAt.getPackageName(), 0).versionName;
        assertNotNull(versionName);
        // The version line is the version string resource followed directly by the package's
        // versionName.
        assertEquals(finAt.getString(R.string.version) + versionName,
                ((TextView) about.findViewById(R.id.version_tv)).getText().toString());

        // five quick taps on the logo show the channel; opening a page closes that dialog
        View logo = about.findViewById(R.id.logo_policy_iv);
        // Five clicks in a row with no time passing count as the quick taps that open the channel
        // dialog.
        for (int i = 0; i < 5; i++) {
            logo.performClick();
        }
        Dialog channel = ShadowDialog.getLatestDialog();
        assertTrue(channel.isShowing());
        assertTrue(TestApp.texts(channel.getWindow().getDecorView()).contains("Channel:[official]\n"));
        about.findViewById(R.id.content_official_website).performClick();
        // Opening the official website page must dismiss the channel dialog; back then returns to
        // the about page.
        assertFalse(channel.isShowing());
        RootView.mainView.back();

        about.findViewById(R.id.title_left).performClick();
        assertNull(TestApp.findFirst(root, AboutUsView.class));
        // The about page's left title button closes it and leaves the settings page in place.
        assertNotEquals(null, TestApp.findFirst(root, SettingView.class));
    }

    private static SettingView openSettings(View root) {
        root.findViewById(R.id.home_setting).performClick();
        TestApp.idle(300);
        return TestApp.findFirst(root, SettingView.class);
    }

    // A finger tap at (x, y) in the view, sent through the window as the screen would.
    private static void tap(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        View window = view.getRootView();
        long t = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the same point make a tap rather than a drag; the idle
        // afterwards lets the click land.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        TestApp.idle(100);
    }

    private static void write(File file, int length) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[length]);
        }
    }

    /**
     * Counts files only, going down into folders; an empty folder adds 0, and listFiles returning
     * null, for a missing path or a read error, also gives 0.
     */
    private static int filesUnder(File dir) {
        int count = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                count += child.isDirectory() ? filesUnder(child) : 1;
            }
        }
        return count;
    }
}

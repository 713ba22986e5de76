package com.quasavik.finance;

import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;

import com.quasavik.core.RootView;
import com.quasavik.home.HomeView;
import com.quasavik.setting.AboutUsView;
import com.quasavik.setting.TextSizeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import app.ui.home.MainPageContainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * FinAt, the single host activity, shows the page stack (MainPageContainer) on the home page;
 * pages open on top and Back returns to the page before; Back on the home page ends the app.
 */
@RunWith(RobolectricTestRunner.class)
public class FinAtTest {

    /** The one page shown in the container (the pages below stay attached, hidden). */
    private static View shownPage() {
        View shown = null;
        MainPageContainer container = RootView.mainView;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                assertTrue("more than one page shown", shown == null);
                shown = child;
            }
        }
        return shown;
    }

    /** The user presses the Back key. */
    private static void pressBack(FinAt finAt) {
        finAt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        finAt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestApp.idle(100);
    }

    @Test
    public void opensOnHomeAndBackReturnsToPageBefore() {
        FinAt finAt = TestApp.startFinAt();
        MainPageContainer container = TestApp.findFirst(TestApp.content(finAt), MainPageContainer.class);
        assertNotNull(container);
        assertSame(RootView.mainView, container);
        assertTrue(shownPage() instanceof HomeView);

        RootView.mainView.openPage(6);
        TestApp.idle(100);
        assertTrue(shownPage() instanceof AboutUsView);
        RootView.mainView.showPage(5);
        TestApp.idle(100);
        assertTrue(shownPage() instanceof TextSizeView);

        pressBack(finAt);
        assertTrue(shownPage() instanceof AboutUsView);
        pressBack(finAt);
        assertTrue(shownPage() instanceof HomeView);
        assertFalse(finAt.isFinishing());
    }

    @Test
    public void backOnHomeFinishesAndEndsProcess() {
        TestApp.startServer();
        TestApp.consent();
        ActivityController<FinAt> controller = Robolectric.buildActivity(FinAt.class).setup();
        FinAt finAt = controller.get();
        TestApp.idle(500);
        pressBack(finAt);
        assertTrue(finAt.isFinishing());
        assertTrue(shownPage() instanceof HomeView);

        // the finish goes on to FinAt.onDestroy, which ends the process (killProcess, then
        // System.exit, which onDestroy's catch swallows once trapped)
        TestApp.trapExit(() -> controller.pause().stop().destroy());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void unknownLaunchTypeOpensNothing() {
        TestApp.startFinAt();
        String jsonUrl = server.ContentServer.baseUrl() + "api/articles/a01";

        RootView.mainView.handleIntent(new Intent().putExtra("key_article_launchtype", "video")
                .putExtra("key_article_jsonUrl", jsonUrl));
        TestApp.idle(100);
        assertTrue(shownPage() instanceof HomeView);
        assertEquals(1, RootView.mainView.getChildCount());

        // the same link as an article opens the detail page (page 3)
        RootView.mainView.handleIntent(new Intent().putExtra("key_article_launchtype", "ARTICLE")
                .putExtra("key_article_jsonUrl", jsonUrl));
        TestApp.idle(100);
        assertFalse(shownPage() instanceof HomeView);
        assertEquals(2, RootView.mainView.getChildCount());
    }
}

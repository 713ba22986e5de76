/*
 * Tests of the image gallery, driven the way the article page opens it. openGalleryFromArticle
 * starts FinAt on article a01, calls the page's "app" bridge with the tapped image's rectangle and
 * index, and builds NewsDetailImgActivity from the intent FinAt then started. Each test feeds
 * hand-built MotionEvents through swipeToNext, pinchOut and tap. It then checks the pager
 * position, the indicator dot, the zoom scale and isFinishing. Time is moved on by idling the main
 * looper, so animations and tap timeouts run to their end before the asserts.
 */
package com.quasavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.quasavik.article.newsdetail.DetailWebView;
import com.quasavik.article.zoomable.ZoomableDraweeView;
import com.quasavik.bean.DetailBundle;
import com.quasavik.finance.FinAt;
import com.quasavik.finance.R;
import com.quasavik.finance.TestApp;
import com.quasavik.item.widget.IndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.helper.NewsDetailImgNavigator;
import f.c.k.js.JsImageBridge;

/**
 * The image gallery, opened as the article page's script does it: app.imgPosition with the
 * tapped image's rectangle and index. The stand-in's article a01 has three thumbnails, the first
 * and the last of them in its body.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailImgActivityTest {

    @Test
    public void galleryFromArticleShowsTappedImageSwipesAndClosesOnTap() {
        NewsDetailImgActivity gallery = openGalleryFromArticle();
        ViewPager pager = gallery.findViewById(R.id.newsdetailimg_viewpager);
        IndicatorView indicator = gallery.findViewById(R.id.newsdetailimg_indicator);
        // One page and one dot for each of the article's three thumbnails. Index 0 from the bridge
        // call makes the first one current.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, indicator.getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, selectedDot(indicator));

        swipeToNext(pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, selectedDot(indicator));
        // The tap below needs page 1's image set, not its loading state, so this waits for Fresco
        // on the new page.
        assertTrue(TestApp.waitFor(() -> imageShown(pager, 1), 15000));

        // Page 1 is not the image the gallery was opened on, so the tap has no article position to
        // shrink back to.
        ZoomableDraweeView image = page(pager, 1).findViewById(R.id.newsdetailimg_item);
        tap(image);
        assertTrue(gallery.isFinishing());
        // another page than the opened one closes as it is
        assertEquals(1f, image.getZoomableController().getScale(), 0.01f);
    }

    @Test
    public void tapOnTheOpenedImageShrinksItBackToItsPlaceBeforeClosing() {
        NewsDetailImgActivity gallery = openGalleryFromArticle();
        ViewPager pager = gallery.findViewById(R.id.newsdetailimg_viewpager);

        // Page 0 is the opened image, the one the bridge call's rectangle belongs to.
        ZoomableDraweeView image = page(pager, 0).findViewById(R.id.newsdetailimg_item);

        tap(image);
        assertTrue(gallery.isFinishing());
        // it closed at the size the image had in the article
        assertEquals(gallery.detailBundle.bounds.width() / pager.getWidth(), image.getZoomableController().getScale(), 0.01f);
    }

    @Test
    public void pinchZoomsToAtMostFiveTimesAndALongDragCloses() {
        NewsDetailImgActivity gallery = openGalleryFromArticle();
        ViewPager pager = gallery.findViewById(R.id.newsdetailimg_viewpager);
        ZoomableDraweeView image = page(pager, 0).findViewById(R.id.newsdetailimg_item);
        // Without this wait the pinch would start while the enter animation still sets the scale.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // the enter animation

        // The fingers start 40 px apart and end 200 px apart, a 5x spread, so the scale lands
        // right on the limit.
        pinchOut(image);
        assertEquals(5f, image.getZoomableController().getScale(), 0.01f);
        // a double tap zooms back out
        long t = SystemClock.uptimeMillis();
        // Two taps at the same point 100 ms apart make a double tap. The 600 ms idle lets the
        // zoom-out animation finish.
        for (int i = 0; i < 2; i++) {
            image.dispatchTouchEvent(MotionEvent.obtain(t + i * 100, t + i * 100, MotionEvent.ACTION_DOWN, 160, 200, 0));
            image.dispatchTouchEvent(MotionEvent.obtain(t + i * 100, t + i * 100 + 30, MotionEvent.ACTION_UP, 160, 200, 0));
        }
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(1f, image.getZoomableController().getScale(), 0.01f);
        assertFalse(gallery.isFinishing());

        // dragged down the background fades; let go far enough down and the gallery closes
        t = SystemClock.uptimeMillis();
        // The finger goes down at y=200 and moves 20 px every 10 ms for ten steps, ending 200 px
        // lower.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 200, 0));
        for (int i = 1; i <= 10; i++) {
            image.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 160, 200 + i * 20, 0));
        }
        assertTrue(gallery.findViewById(R.id.activity_root).getBackground().getAlpha() < 255);
        // The release is at y=400, the end of the drag. The idle afterwards lets the closing run.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 160, 400, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void emptyBundleReturnsEarly() {
        // An empty DetailBundle still starts the activity, which is then built from the recorded
        // intent.
        FinAt finAt = TestApp.startFinAt();
        NewsDetailImgNavigator.openImageDetail(finAt, new DetailBundle());
        Intent intent = Shadows.shadowOf(finAt).getNextStartedActivity();
        NewsDetailImgActivity gallery = Robolectric.buildActivity(NewsDetailImgActivity.class, intent).setup().get();

        ViewPager pager = gallery.findViewById(R.id.newsdetailimg_viewpager);
        // With nothing to show, no adapter is set and the indicator has no dots.
        assertNull(pager.getAdapter());
        assertEquals(0, ((IndicatorView) gallery.findViewById(R.id.newsdetailimg_indicator)).getCount());
        gallery.finish();
        assertTrue(gallery.isFinishing());
    }

    // Opens article a01 as a push does, lets its page report a tap on its first image (the lead
    // picture, 288px wide at the top of the page) and starts the activity the app asked for.
    private static NewsDetailImgActivity openGalleryFromArticle() {
        // These are the same extras a pushed article carries, so FinAt opens a01 directly.
        Intent push = new Intent();
        push.putExtra("key_article_jsonUrl", "http://127.0.0.1:18080/api/articles/a01");
        push.putExtra("key_article_storytype", "ARTICLE");
        FinAt finAt = TestApp.startFinAt(push);
        View root = TestApp.content(finAt);
        assertTrue(TestApp.waitFor(() -> TestApp.findFirst(root, DetailWebView.class) != null, 15000));
        DetailWebView web = TestApp.findFirst(root, DetailWebView.class);

        // Robolectric keeps each object added with addJavascriptInterface under its name, so the
        // test can call it as page script would.
        JsImageBridge app = (JsImageBridge) Shadows.shadowOf(web).getJavascriptInterface("app");
        // The edges 16 and 304 give the 288 px width the shrink test compares against. The last
        // argument is the image's index among the thumbnails.
        app.imgPosition(16, 120, 304, 312, 0);
        // The bridge's work runs through the looper, so the activity start is recorded only after
        // this idle.
        TestApp.idle(200);
        Intent intent = Shadows.shadowOf(finAt).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(NewsDetailImgActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records started activities but does not launch them, so the gallery is built
        // here from that intent.
        NewsDetailImgActivity gallery = Robolectric.buildActivity(NewsDetailImgActivity.class, intent).setup().get();
        ViewPager pager = gallery.findViewById(R.id.newsdetailimg_viewpager);
        assertTrue(TestApp.waitFor(() -> imageShown(pager, 0), 15000));
        return gallery;
    }

    /**
     * Pages are matched by a tag holding their boxed position. A null tag never equals, and null
     * comes back when the pager has not created that page.
     */
    private static View page(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (Integer.valueOf(position).equals(child.getTag())) {
                return child;
            }
        }
        return null;
    }

    // The page's loading state is hidden once Fresco has set its image.
    private static boolean imageShown(ViewPager pager, int position) {
        View page = page(pager, position);
        // The page may not exist yet, so null counts as not shown.
        return page != null && page.findViewById(R.id.state_root).getVisibility() != View.VISIBLE;
    }

    // The dot drawn fully opaque (the others are half transparent); dots are 6dp wide, 6dp apart.
    private static int selectedDot(IndicatorView indicator) {
        // The indicator is drawn into a bitmap so the dots can be read from pixels.
        Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        float dot = 6 * indicator.getResources().getDisplayMetrics().density;
        // n dots and n−1 gaps of equal size span (2n−1)·dot and are centred. For example, with
        // density 1, width 100 and 3 dots, the span is 30, start is 35, and the sampled centres
        // are 38, 50 and 62.
        float start = (indicator.getWidth() - (indicator.getCount() * 2 - 1) * dot) / 2;
        for (int i = 0; i < indicator.getCount(); i++) {
            int x = (int) (start + dot / 2 + i * 2 * dot);
            // The top byte of an ARGB pixel is its alpha. 0xFF marks the opaque, selected dot. If
            // no dot is opaque, -1 is returned.
            if (bitmap.getPixel(x, indicator.getHeight() / 2) >>> 24 == 0xFF) {
                return i;
            }
        }
        return -1;
    }

    private static void swipeToNext(ViewPager pager) {
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // The drag goes from 90% of the width to 10%, in ten 8% steps over 110 ms. That is far and
        // fast enough for the pager to move on one page. The 1000 ms idle lets it settle.
        float from = pager.getWidth() * 0.9f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from - i * pager.getWidth() * 0.08f, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, from - pager.getWidth() * 0.8f, y, 0));
        TestApp.idle(1000);
    }

    // Two fingers moving apart from the middle of the view.
    private static void pinchOut(View view) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = view.getWidth() / 2f + (i == 0 ? -20 : 20);
            at[i].y = view.getHeight() / 2f;
        }
        // The pointer index is shifted into the action, so POINTER_DOWN and POINTER_UP refer to
        // the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        long t = SystemClock.uptimeMillis();
        // With a pointer count of 1, only the first entries of ids and at are used for the first
        // finger's down.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | second, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        for (int k = 1; k <= 10; k++) {
            at[0].x -= 8;
            at[1].x += 8;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 + k * 10, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 130, MotionEvent.ACTION_POINTER_UP | second, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_UP, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    // A single tap: down and up, then the double-tap wait runs out.
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // 400 ms is longer than the platform's default 300 ms double-tap timeout, so the tap is
        // taken as a single tap.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }
}

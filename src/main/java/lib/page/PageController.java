package lib.page;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import base.app.page.callback.ActivityCallback;

import app.helper.ActivityResultUtil;
import app.listener.ResponseListener;
import app.support.util.Logger2;
import app.util.VideoPlayerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Page stack of the single host activity. Pages are views keyed by a page id; the subclass builds
 * them (createPage/getPage). Opening a page puts it on top and hides the one below; going back
 * removes the top page and shows the one below again. Page 0 is the bottom page; back on it asks
 * the host activity to exit.
 *
 * <p>Pages that implement ResponseListener are told what happens to them through onSuccess(code,
 * arg), in the same order HomeView uses for its tabs: 1 to the new page before it is attached,
 * 7 to the page about to be hidden or removed, then the swap, 2 to the new page (with the argument
 * it was opened with) and 8 to the page that went away. A page shown again, by going back or on
 * resume, gets 6. Before a page is left by back it is asked isCancelled(); true means it used
 * the back itself (web history, full screen) and stays.
 */
public abstract class PageController extends FrameLayout {

    /**
     * Id of the bottom page, shown first and never removed by back.
     */
    protected static final int BASE_PAGE_ID = 0;

    /**
     * The host activity; pages are built with it.
     */
    protected Activity activity;

    /**
     * Names this controller in the log (the host passes its channel).
     */
    protected final String tag;

    /**
     * One entry of the back stack.
     */
    private static class Page {
        final int id;
        final View view;

        Page(int id, View view) {
            this.id = id;
            this.view = view;
        }
    }

    /**
     * The back stack, bottom page first.
     */
    private final List<Page> pages = new ArrayList<>();

    public PageController(Activity activity, String tag) {
        super(activity);
        this.activity = activity;
        this.tag = tag;
    }

    /**
     * Builds (or returns the kept) view of a page; null for an unknown id.
     */
    public abstract View createPage(int which);

    /**
     * The view of a page; with forCreate false only a view already built, which may be null.
     */
    public abstract View getPage(int which, boolean forCreate);

    /**
     * Called after a page view has left the stack for good, so a kept view can be dropped.
     */
    public abstract void onPageRemoved(View deletedView);

    /**
     * Routes an intent the host received (launch, push, link) to a page.
     */
    public abstract void handleIntent(Intent intent);

    /**
     * Refreshes what the controller shows; the subclass decides what needs it.
     */
    public abstract void refresh();

    // ////////////////////////////////////////////////////////////////////////////////
    // opening pages

    /**
     * Shows a page on top of the stack and hands it args as onSuccess(2, args). A page already in
     * the stack is not added twice: the pages above it are removed (it gets 6 as it shows again)
     * and it is handed the new args, if any, with 2; a page already on top gets 2 with args.
     */
    public void openPage(int callStack, Object args) {
        ensureBasePage();
        View view = createPage(callStack);
        if (view == null) {
            Logger2.log("PageController(" + tag + ") no page for id " + callStack);
            return;
        }
        int index = indexOf(view);
        if (index >= 0 && index == pages.size() - 1) {
            notifyPage(view, 2, args);
            return;
        } else if (index >= 0) {
            while (pages.size() - 1 > index) {
                removeTopPage(true);
            }
            if (args != null) {
                notifyPage(view, 2, args);
            }
            return;
        }
        pushPage(callStack, view, args);
    }

    public void openPage(int callStack) {
        openPage(callStack, null);
    }

    // The callers name the same action differently; each of these opens a page with its argument.

    public void open(int callStack, Object args) {
        openPage(callStack, args);
    }

    public void showPage(int callStack) {
        openPage(callStack, null);
    }

    public void showPage(int callStack, Object args) {
        openPage(callStack, args);
    }

    public void sendBundle(int callStack, Object args) {
        openPage(callStack, args);
    }

    public void jumpTo(int callStack, Object args) {
        openPage(callStack, args);
    }

    public void navigateTo(int callStack) {
        openPage(callStack, null);
    }

    /**
     * Opens a page that shows a web address; the page gets the url as its argument.
     */
    public void openUrl(int callStack, String url) {
        openPage(callStack, url);
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // going back

    /**
     * One step back. A full-screen video takes the back first and only leaves full screen. The top
     * page is asked isCancelled() next and stays when it used the back itself. On the bottom page
     * the host activity exits. from is 1 for the back key and 0 for a back button on a page; both
     * go back the same way.
     */
    public void goBack(int from) {
        if (VideoPlayerManager.getInstance().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))) {
            return;
        }
        Page top = topPage();
        if (top != null && top.view instanceof ResponseListener && ((ResponseListener) top.view).isCancelled()) {
            return;
        }
        if (pages.size() <= 1) {
            exitHost();
            return;
        }
        removeTopPage(false);
    }

    public void handleBack(int from) {
        goBack(from);
    }

    public void back() {
        goBack(0);
    }

    public void changePage(int from) {
        goBack(from);
    }

    /**
     * Removes every page above the given page, so it is shown again. Each page removed is still
     * asked isCancelled() so it can finish its work, but cannot stay. Nothing happens when the
     * page is not in the stack, except that the bottom page is shown if the stack is empty.
     */
    public void backToPage(int which) {
        ensureBasePage();
        int index = -1;
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (pages.get(i).id == which) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        while (pages.size() - 1 > index) {
            removeTopPage(true);
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // host activity events

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pages that start an activity for a result (file choosers) register with
        // ActivityResultUtil, the app's one receiver of results.
        ActivityResultUtil.dispatchResult(requestCode, resultCode, data);
    }

    /**
     * The page on top is shown again (6). On the first resume the bottom page is shown instead.
     */
    public void onResume() {
        Page top = topPage();
        if (top != null) {
            notifyPage(top.view, 6, null);
        } else {
            ensureBasePage();
        }
    }

    /**
     * Pages have no pause event; the host pauses the video player itself.
     */
    public void onPause() {
    }

    public void onDestroy() {
        destroy();
    }

    /**
     * Removes every page, top first, telling each it is destroyed.
     */
    public void destroy() {
        while (!pages.isEmpty()) {
            Page page = pages.remove(pages.size() - 1);
            removeView(page.view);
            if (page.view instanceof ResponseListener) {
                ((ResponseListener) page.view).onDestroy();
            }
            onPageRemoved(page.view);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The bottom page shows as soon as the controller is on screen, unless a page opened
        // earlier already put it there.
        ensureBasePage();
    }

    /**
     * The view on top of the stack, or null before the first page.
     */
    protected View getCurrentPage() {
        Page top = topPage();
        return top != null ? top.view : null;
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // the stack itself

    private Page topPage() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    private int indexOf(View view) {
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).view == view) {
                return i;
            }
        }
        return -1;
    }

    private void ensureBasePage() {
        if (pages.isEmpty()) {
            View view = createPage(BASE_PAGE_ID);
            if (view != null) {
                pushPage(BASE_PAGE_ID, view, null);
            }
        }
    }

    private void pushPage(int id, View view, Object args) {
        Page old = topPage();
        Logger2.logDebug("PageController(" + tag + ") open " + id);
        notifyPage(view, 1, null);
        if (old != null) {
            notifyPage(old.view, 7, null);
        }
        // A kept view may still hang on a parent from an earlier visit.
        if (view.getParent() instanceof ViewGroup && view.getParent() != this) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view.getParent() == null) {
            addView(view);
        }
        view.setVisibility(VISIBLE);
        pages.add(new Page(id, view));
        // The page below stays attached, hidden, and keeps its state for the way back.
        if (old != null) {
            old.view.setVisibility(GONE);
        }
        notifyPage(view, 2, args);
        if (old != null) {
            notifyPage(old.view, 8, null);
        }
    }

    /**
     * Removes the top page and shows the one below with 6. With ask, the page is asked
     * isCancelled() first, but its answer cannot keep it.
     */
    private void removeTopPage(boolean ask) {
        Page top = pages.remove(pages.size() - 1);
        if (ask && top.view instanceof ResponseListener) {
            ((ResponseListener) top.view).isCancelled();
        }
        Logger2.logDebug("PageController(" + tag + ") close " + top.id);
        notifyPage(top.view, 7, null);
        Page below = topPage();
        if (below != null) {
            below.view.setVisibility(VISIBLE);
        }
        removeView(top.view);
        if (below != null) {
            notifyPage(below.view, 6, null);
        }
        notifyPage(top.view, 8, null);
        if (top.view instanceof ResponseListener) {
            ((ResponseListener) top.view).onDestroy();
        }
        onPageRemoved(top.view);
    }

    private void notifyPage(View view, int code, Object args) {
        if (view instanceof ResponseListener) {
            ((ResponseListener) view).onSuccess(code, args);
        }
    }

    /**
     * Leaves the app from the bottom page: the host exits its own way when it can.
     */
    private void exitHost() {
        if (activity instanceof ActivityCallback) {
            ((ActivityCallback) activity).exit();
        } else if (activity != null) {
            activity.finish();
        }
    }
}

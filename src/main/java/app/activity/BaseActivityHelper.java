/*
 * Static default answers and shared steps for TitleActivity implementations, each taking the
 * target as its first argument so an implementer can forward a hook here. initialize drives the
 * set-up hooks in a fixed order. setupContentView builds the window content from the target's
 * getters and inserts the title through the target's addTitle, which can use addTitleView. Layout
 * ids use -1 for none and title string resources use 0 for none; these defaults keep a title with
 * the middle-text layout and supply no content.
 */
package app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.talvotia.R;
import com.talvotia.title.TitleBaseView;

import app.base.util.TitleBar;

public final class BaseActivityHelper {

    /**
     * Not -1, so a target that answers getTitleLayoutRes with this gets a title inserted by
     * setupContentView.
     */
    @LayoutRes public static int getDefaultTitleLayout(TitleActivity target) {return R.layout.view_title_middletext;}

    public static int getTitleMode(TitleActivity target) {return 0;}

    public static View getDefaultTitleView(TitleActivity target) {return null;}

    /**
     * -1 means no custom layout, so setupContentView adds the content view instead.
     */
    @LayoutRes public static int getDefaultCustomLayoutRes(TitleActivity target) {return -1;}

    public static View getDefaultCustomView(TitleActivity target) {return null;}

    /**
     * -1 is the value setupContentView reads as no layout, which makes it fall through to the base
     * layout chosen by content mode.
     */
    @LayoutRes public static int getDefaultContentLayoutRes(TitleActivity target) {return -1;}

    public static View getDefaultContentView(TitleActivity target) {return null;}

    /**
     * Searches the activity's current content for R.id.activity_root, so it returns null before
     * setContentView or when the layout lacks that id.
     */
    public static ViewGroup findRootView(TitleActivity target, Activity activity) {return activity.findViewById(R.id.activity_root);}

    public static String getDefaultTitleText(TitleActivity target) {return null;}

    /**
     * 0 tells addTitleView to use getTitleText rather than a string resource.
     */
    @StringRes public static int getDefaultTitleTextRes(TitleActivity target) {return 0;}

    public static void resetTitle(TitleActivity target) {}

    /**
     * Order: beforeInit, initBundle, handleIntent when the activity has an intent, then initTitle
     * or onNoTitleInit depending on isTitleHidden, and finally onInitEnd.
     */
    public static void initialize(TitleActivity target, Activity activity, Bundle savedInstanceState, TitleBaseView.OnTitleClickListener listener) {
        // Exceptions from beforeInit, handleIntent and onInitEnd are printed and swallowed so
        // set-up continues; initBundle and the title step are not wrapped, so their exceptions
        // reach the caller.
        try {target.beforeInit();} catch (Exception e) {e.printStackTrace();}
        target.initBundle(savedInstanceState);
        Intent intent = activity.getIntent();
        if (intent != null) {
            try {target.handleIntent(intent);} catch (Exception e) {e.printStackTrace();}
        }
        if (target.isTitleHidden()) {
            target.onNoTitleInit();
        } else {
            target.initTitle(activity, listener);
        }
        try {target.onInitEnd();} catch (Exception e) {e.printStackTrace();}
    }

    public static void onDefaultIntent(TitleActivity target, Intent intent) {}

    public static void onDefaultReady(TitleActivity target) {}

    public static void onDefaultSetup(TitleActivity target) {}

    public static void onDefaultBundle(TitleActivity target, Bundle bundle) {}

    public static void onDefaultNoTitle(TitleActivity target) {}

    public static boolean isDefaultTitleHidden(TitleActivity target) {return false;}

    /**
     * The string resource wins when non-zero; resource 0 with a getTitleText of Home gives Home.
     * The layout is inflated without attaching so it can be inserted at index, and its root must
     * be a TitleBaseView or the cast fails. The text is applied through TitleBar on the activity,
     * not on the inflated view.
     */
    public static void addTitleView(TitleActivity target, Activity activity, TitleBaseView.OnTitleClickListener listener, ViewGroup titleContainer, int index) {
        int resId = target.getTitleTextRes();
        String titleText = resId != 0 ? activity.getString(resId) : target.getTitleText();
        TitleBaseView titleView = (TitleBaseView) LayoutInflater.from(activity).inflate(target.getTitleLayoutRes(), titleContainer, false);
        titleContainer.addView(titleView, index);
        titleView.setOnTitleClickListener(listener);
        TitleBar.setTitleText(activity, titleText);
    }

    /**
     * Precedence: a custom view replaces everything, then a content layout id other than -1; only
     * when both are absent is a base layout chosen and filled with title and content.
     */
    public static void setupContentView(TitleActivity target, Activity activity, TitleBaseView.OnTitleClickListener listener) {
        View contentView = target.getCustomView();
        if (contentView != null) {
            activity.setContentView(contentView);
            return;
        }
        int layoutId = target.getContentLayoutRes();
        if (layoutId != -1) {
            activity.setContentView(layoutId);
            return;
        }
        // Mode 1 picks the constraint base layout, 2 the relative one, and any other value, e.g.
        // 0, the linear one.
        if (target.getContentLayoutMode() == 1) {
            activity.setContentView(R.layout.activity_base_constraintlayout);
        } else if (target.getContentLayoutMode() == 2) {
            activity.setContentView(R.layout.activity_base_relativelayout);
        } else {
            activity.setContentView(R.layout.activity_base_linearlayout);
        }
        // Looked up only after setContentView, since the root lives in the base layout just set;
        // if none is found, title and content are skipped.
        ViewGroup contentRoot = target.getContentRoot(activity);
        if (contentRoot == null) {
            return;
        }
        // Appending at the current child count places the title after whatever the base layout
        // already holds and ahead of the content added next.
        if (target.getTitleLayoutRes() != -1) {
            target.addTitle(activity, listener, contentRoot, contentRoot.getChildCount());
        }
        // A custom layout id is inflated straight into the root; otherwise the content view is
        // added, and with neither the root holds only the title.
        if (target.getCustomLayoutRes() != -1) {
            LayoutInflater.from(activity).inflate(target.getCustomLayoutRes(), contentRoot);
        } else {
            contentView = target.getContentView();
            if (contentView != null) {
                contentRoot.addView(contentView);
            }
        }
    }

    // Defaults under the names of the earlier TitleActivity hooks (whole-activity layout id and
    // view, title layout id, needTitle) that FrameBaseFragmentActivity still uses; each gives the
    // same default as its current counterpart above.

    @LayoutRes public static int getLayoutId(TitleActivity target) {return getDefaultContentLayoutRes(target);}

    public static View getLayoutView(TitleActivity target) {return getDefaultCustomView(target);}

    public static View getTitleView(TitleActivity target) {return getDefaultTitleView(target);}

    @LayoutRes public static int getTitleLayoutId(TitleActivity target) {return getDefaultTitleLayout(target);}

    /**
     * 0 means no colour of its own: the title layout keeps its background.
     */
    public static int getTitleBackgroundColor(TitleActivity target) {return 0;}

    /**
     * Negates isDefaultTitleHidden, so by default a title is needed.
     */
    public static boolean needTitle(TitleActivity target) {return !isDefaultTitleHidden(target);}

    public static String getTitleText(TitleActivity target) {return getDefaultTitleText(target);}

    /**
     * Transparent, as setStatusBarTransparent makes it.
     */
    public static int getStatusBarColor(TitleActivity target) {return Color.TRANSPARENT;}

    public static View getContentView(TitleActivity target) {return getDefaultContentView(target);}

    /**
     * From API 23 the layout extends under the status bar, which turns transparent with dark
     * icons; older versions set the translucent status and navigation flags instead, so content
     * also extends behind the navigation bar.
     */
    public static void setStatusBarTransparent(TitleActivity target, Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 23) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }
}

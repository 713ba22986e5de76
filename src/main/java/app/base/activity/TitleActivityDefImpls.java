/*
 * Static forwarders with no state of their own: every method but onInitEnd passes its arguments
 * unchanged to one BaseActivityHelper method and returns what that gives back. Any call order the
 * title setup needs is therefore kept by the helper and the caller, not here. Several names differ
 * from the helper method they reach, so check that pairing when changing a default.
 */
package app.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.talvotia.title.TitleBaseView;

import app.activity.BaseActivityHelper;
import app.activity.TitleActivity;

/**
 * The default bodies of the TitleActivity methods, for activities that implement the interface
 * without overriding them. Each takes the activity as its first argument and does what
 * BaseActivityHelper does for that step.
 */
public final class TitleActivityDefImpls {

    /**
     * Private so the class stays a holder of static defaults and is never instantiated.
     */
    private TitleActivityDefImpls() {
    }

    public static boolean isTitleHidden(TitleActivity target) {
        return BaseActivityHelper.isDefaultTitleHidden(target);
    }

    public static void beforeInit(TitleActivity target) {
        BaseActivityHelper.onDefaultSetup(target);
    }

    /**
     * The content root comes from BaseActivityHelper.findRootView, which is given both the
     * interface target and the Activity.
     */
    public static ViewGroup getContentRoot(TitleActivity target, Activity activity) {
        return BaseActivityHelper.findRootView(target, activity);
    }

    /**
     * On attach, the default only makes the status bar transparent, through
     * BaseActivityHelper.setStatusBarTransparent.
     */
    public static void onActivityAttach(TitleActivity target, Activity activity) {
        BaseActivityHelper.setStatusBarTransparent(target, activity);
    }

    public static void onReady(TitleActivity target) {
        BaseActivityHelper.onDefaultReady(target);
    }

    public static void onNoTitleInit(TitleActivity target) {
        BaseActivityHelper.onDefaultNoTitle(target);
    }

    /**
     * The content layout mode is whatever BaseActivityHelper.getTitleMode returns for the target.
     */
    public static int getContentLayoutMode(TitleActivity target) {
        return BaseActivityHelper.getTitleMode(target);
    }

    /**
     * Initialising the title means building the content view: BaseActivityHelper.setupContentView
     * receives the click listener.
     */
    public static void initTitle(TitleActivity target, Activity activity, TitleBaseView.OnTitleClickListener listener) {
        BaseActivityHelper.setupContentView(target, activity, listener);
    }

    /**
     * The viewGroup and index go to the helper unchanged, so the helper decides where the title is
     * inserted.
     */
    public static void addTitle(TitleActivity target, Activity activity, TitleBaseView.OnTitleClickListener listener, ViewGroup viewGroup, int index) {
        BaseActivityHelper.addTitleView(target, activity, listener, viewGroup, index);
    }

    public static void handleIntent(TitleActivity target, Intent intent) {
        BaseActivityHelper.onDefaultIntent(target, intent);
    }

    public static void initBundle(TitleActivity target, Bundle bundle) {
        BaseActivityHelper.onDefaultBundle(target, bundle);
    }

    /**
     * The saved state and the listener are handed to BaseActivityHelper.initialize as given,
     * including a null saved state.
     */
    public static void onViewCreated(TitleActivity target, Activity activity, Bundle savedInstanceState, TitleBaseView.OnTitleClickListener listener) {
        BaseActivityHelper.initialize(target, activity, savedInstanceState, listener);
    }

    public static int getCustomLayoutRes(TitleActivity target) {
        return BaseActivityHelper.getDefaultCustomLayoutRes(target);
    }

    public static View getCustomView(TitleActivity target) {
        return BaseActivityHelper.getDefaultCustomView(target);
    }

    /**
     * Nothing is left to do by default once initialisation has run.
     */
    public static void onInitEnd(TitleActivity target) {
    }

    public static View getTitleView(TitleActivity target) {
        return BaseActivityHelper.getDefaultTitleView(target);
    }

    public static int getTitleLayoutRes(TitleActivity target) {
        return BaseActivityHelper.getDefaultTitleLayout(target);
    }

    public static int getTitleTextRes(TitleActivity target) {
        return BaseActivityHelper.getDefaultTitleTextRes(target);
    }

    public static String getTitleText(TitleActivity target) {
        return BaseActivityHelper.getDefaultTitleText(target);
    }

    public static int getContentLayoutRes(TitleActivity target) {
        return BaseActivityHelper.getDefaultContentLayoutRes(target);
    }

    public static View getContentView(TitleActivity target) {
        return BaseActivityHelper.getDefaultContentView(target);
    }
}

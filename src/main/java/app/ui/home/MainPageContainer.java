/*
 * Serves numbered pages to a PageController, routes launch intents to the article page, and clears
 * dialogs and video players before each page switch. Page 0 is home, 3 the article detail, and 4
 * to 8 the column editor, text size, about, privacy and search pages. Page views are kept in
 * fields: getPage builds one on request when forCreate is true. onPageRemoved clears the matching
 * field, so a later create builds that page again. A keyboard helper gets window focus changes and
 * its target view from this class.
 */
package app.ui.home;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.quasavik.article.PrivacyPolicyView;
import com.quasavik.article.newsdetail.NewsDetailRootView;
import com.quasavik.finance.FinAt;
import com.quasavik.finance.R;
import com.quasavik.home.EditColumnsView;
import com.quasavik.home.HomeView;
import com.quasavik.search.SearchView;
import com.quasavik.setting.AboutUsView;
import com.quasavik.setting.TextSizeView;

import app.base.util.DialogManager;
import app.util.VideoPlayerManager;
import f.c.l.push.OpenAppByScheme;

import lib.page.PageController;
import app.ui.ProgressOverlay;
import app.util3.EmptyUtils;
import app.util2.KeyboardPadder;

import app.model.ArticleBean;

/**
 * Hosts the main pages and switches between them by page id.
 */
public class MainPageContainer extends PageController {

    /**
     * Each cached page view is null until first created and is set back to null in onPageRemoved.
     */
    private HomeView homeView;
    private View newsDetailView;
    private View editColumnsView;
    private View textSizeView;
    private View aboutUsView;
    private View privacyPolicyView;
    private SearchView searchView;

    /**
     * Receives window focus changes from onWindowFocusChanged and its target view from
     * setOnEditListener.
     */
    private final KeyboardPadder editHelper;

    public MainPageContainer(FinAt context, String tag) {
        super(context, tag);
        editHelper = new KeyboardPadder(context);
    }

    /**
     * Matches the removed view by type and clears the single field of that type; a view of any
     * other type leaves the cache unchanged.
     */
    @Override
    public void onPageRemoved(View deletedView) {
        if (deletedView instanceof HomeView) {
            homeView = null;
        } else if (deletedView instanceof NewsDetailRootView) {
            newsDetailView = null;
        } else if (deletedView instanceof EditColumnsView) {
            editColumnsView = null;
        } else if (deletedView instanceof TextSizeView) {
            textSizeView = null;
        } else if (deletedView instanceof AboutUsView) {
            aboutUsView = null;
        } else if (deletedView instanceof PrivacyPolicyView) {
            privacyPolicyView = null;
        } else if (deletedView instanceof SearchView) {
            searchView = null;
        }
    }

    /**
     * Copies the JSON url and story type extras into a new ArticleBean, which handleIntent passes
     * as the argument for page 3.
     */
    private ArticleBean buildArticleArgs(Intent intent) {
        ArticleBean arg = new ArticleBean();
        arg.jsonUrl = intent.getStringExtra("key_article_jsonUrl");
        arg.storyType = intent.getStringExtra("key_article_storytype");
        return arg;
    }

    @Override
    public void handleIntent(Intent intent) {
        // The extras below are read from the intent returned by the scheme resolver, not from the
        // one passed in.
        intent = OpenAppByScheme.resolveSchemeIntent(intent);
        String tag = intent.getStringExtra("key_article_launchtype");
        // A missing or empty launch type becomes "article", while "app" and "article" in any case
        // are kept and anything else becomes empty; for example "ARTICLE" can open the article,
        // but "video" becomes empty and opens nothing.
        if (!EmptyUtils.isEmptyString(tag)) {
            if (!"app".equalsIgnoreCase(tag) && !"article".equalsIgnoreCase(tag)) {
                // indicates unknown launchtype
                tag = "";
            }
        } else {
            // default target is article
            tag = "article";
        }
        // Page 3 opens only for the article launch type with a non-empty JSON url; "app" and
        // cleared types open nothing here.
        if (!EmptyUtils.isEmptyString(tag) && "article".equalsIgnoreCase(tag) && !EmptyUtils.isEmptyString(intent.getStringExtra("key_article_jsonUrl"))) {
            openPage(3, buildArticleArgs(intent));
        }
    }

    //显示HomeView
    public void showHomeView() {
        backToPage(0);
    }

    //在切换FrameLayout之前，先做dismiss的动作
    @Override
    public void openPage(int callStack, Object args) {
        // Dialogs are dismissed and video players released before super.openPage switches the
        // page.
        DialogManager.dismissAll(getContext());
        VideoPlayerManager.getInstance().releaseAll();
        super.openPage(callStack, args);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        editHelper.onWindowFocusChanged(hasFocus);
    }

    public void setOnEditListener(View editList) {
        editHelper.setTargetView(editList);
    }

    @Override
    public View createPage(int which) {
        // Creation goes through getPage with forCreate true, so cached views are reused for every
        // page except 3.
        return getPage(which, true);
    }

    @Override
    public View getPage(int which, boolean forCreate) {
        View view = null;
        switch (which) {
            case 0:
                // With forCreate false this is only a lookup, and it returns null for a page not
                // yet built or already removed.
                if (forCreate && homeView == null) {
                    homeView = (HomeView) LayoutInflater.from(getContext()).inflate(R.layout.activity_home, this, false);
                }
                view = homeView;
                break;
            case 3:
                // Unlike the other pages, the article detail is inflated again on each create
                // request, and the new view replaces any cached one.
                if (forCreate) {
                    newsDetailView = LayoutInflater.from(activity).inflate(R.layout.activity_newsdetail, this, false);
                }
                view = newsDetailView;
                break;
            case 4:
                if (forCreate && editColumnsView == null) {
                    editColumnsView = LayoutInflater.from(activity).inflate(R.layout.activity_editcolumns, this, false);
                }
                view = editColumnsView;
                break;
            case 5:
                if (forCreate && textSizeView == null) {
                    textSizeView = LayoutInflater.from(activity).inflate(R.layout.activity_textsize, this, false);
                }
                view = textSizeView;
                break;
            case 6:
                if (forCreate && aboutUsView == null) {
                    aboutUsView = LayoutInflater.from(activity).inflate(R.layout.activity_about_us, this, false);
                }
                view = aboutUsView;
                break;
            case 7:
                if (forCreate && privacyPolicyView == null) {
                    privacyPolicyView = LayoutInflater.from(activity).inflate(R.layout.activity_privacy_setting, this, false);
                }
                view = privacyPolicyView;
                break;
            case 8:
                if (forCreate && searchView == null) {
                    // The search page is constructed directly instead of inflated from a layout.
                    searchView = new SearchView(activity);
                }
                view = searchView;
                break;
            // Unknown page ids yield null.
            default:
                break;
        }
        return view;
    }

    @Override
    public void destroy() {
        // The progress overlay is released before the superclass teardown runs.
        ProgressOverlay.getInstance(activity).release();
        super.destroy();
    }

    /**
     * Does nothing.
     */
    @Override
    public void refresh() {
    }
}

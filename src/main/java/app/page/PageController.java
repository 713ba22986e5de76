package app.page;

import android.app.Activity;
import android.view.View;

import app.ui.LinearContainer;
import app.ui.RelativeContainer;
import app.view.BottomLineView;
import ui.titlebar.TitleBarView;

/**
 * The page stack as the title-bar pages (LinearContainer, RelativeContainer) see it: the same
 * stack as lib.page.PageController, plus setting the title of the page on top.
 */
public abstract class PageController extends lib.page.PageController {

    public PageController(Activity activity, String tag) {
        super(activity, tag);
    }

    /**
     * Puts the icon into the right-hand button of the top page's title bar; the left one holds
     * the back icon.
     */
    public void setTitleIcon(int id) {
        BottomLineView titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setSideIcon(TitleBarView.LOCATION_RIGHT, id, id);
            titleBar.refreshView();
        }
    }

    /**
     * Sets the centred title text of the top page's title bar.
     */
    public void setTitleText(String newText) {
        BottomLineView titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setText(newText);
        }
    }

    /**
     * The title bar of the page on top, or null when that page has none.
     */
    private BottomLineView getTitleBar() {
        View page = getCurrentPage();
        if (page instanceof LinearContainer) {
            return ((LinearContainer) page).titleBar;
        } else if (page instanceof RelativeContainer) {
            return ((RelativeContainer) page).titleBar;
        }
        return null;
    }
}

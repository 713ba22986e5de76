/*
 * Hosts a title bar, a bottom navigation bar and one content view at a time for tabs 0 to 3 (news,
 * video, live, settings). Tab views are created the first time their tab is selected, kept in
 * fields, and swapped in and out of this layout. Each swap sends numeric codes to the incoming and
 * outgoing views through ResponseListener.onSuccess, in a fixed order around the add and remove
 * steps. onFinishInflate resets the index and shows tab 0, and later onSuccess calls are forwarded
 * to whichever view is shown.
 */
package com.quasavik.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quasavik.column.VideoColumnView;
import com.quasavik.finance.R;
import com.quasavik.home.widget.HomeNavigationView;
import com.quasavik.home.widget.HomeTitle;
import com.quasavik.setting.SettingView;

import app.column.ColumnRepository;
import app.column.view.HomeColumnTabView;
import app.model.ColumnConfig;
import app.listener.ResponseListener;

/// ### Home page
public class HomeView extends RelativeLayout implements HomeNavigationView.OnNavigationTabSelectedListener, ResponseListener {

    /// Current tab index
    private int currentNewsColumnIndex;

    /// Title
    private HomeTitle homeTitle;
    //tab navigation
    private HomeNavigationView homeNavigationView;

    /// News column view, 0
    private HomeColumnTabView homeColumnTabView;
    /// 視頻欄目，1 / Video column，1
    private VideoColumnView videoColumnView;
    /// 直播欄目，2 / Live column，2
    private VideoColumnView zhiboColumnView;
    /// 設置，3 / Setting，3
    private SettingView settingView;

    /**
     * Set only by showTab, so it is always one of the tab views, all of which are cast to
     * ResponseListener when swapped out.
     */
    private View currentShownView;

    public HomeView(Context context) {
        super(context);
    }

    public HomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Does nothing when the tab is already current. For an index outside 0 to 3, the index and the
     * title are still updated but no view is swapped, e.g. showTab(5) leaves the old view on
     * screen.
     */
    private void showTab(int tabIndex) {
        if (currentNewsColumnIndex != tabIndex) {
            currentNewsColumnIndex = tabIndex;
            homeTitle.updateForTab(tabIndex);

            ViewGroup targetView = null;
            ResponseListener targetCallback = null;

            switch (tabIndex) {
                case 0: {
                    if (homeColumnTabView == null) {
                        homeColumnTabView = new HomeColumnTabView(getContext());
                        // ABOVE the bottom bar and BELOW the title, so the content fills the space
                        // between them.
                        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        layoutParams.addRule(ABOVE, R.id.home_bottom);
                        layoutParams.addRule(BELOW, R.id.title_root);
                        homeColumnTabView.setLayoutParams(layoutParams);
                    }
                    targetView = homeColumnTabView;
                    targetCallback = homeColumnTabView;
                    break;
                }
                case 1: {
                    if (videoColumnView == null) {
                        videoColumnView = new VideoColumnView(getContext());
                        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        layoutParams.addRule(ABOVE, R.id.home_bottom);
                        layoutParams.addRule(BELOW, R.id.title_root);
                        videoColumnView.setLayoutParams(layoutParams);
                        // Video and live tabs share VideoColumnView and differ only in the column
                        // id set here.
                        ColumnConfig columnConfig = new ColumnConfig();
                        columnConfig.columnId = ColumnRepository.shipinColumnId;
                        videoColumnView.setColumn(columnConfig);
                    }
                    targetView = videoColumnView;
                    targetCallback = videoColumnView;
                    break;
                }
                case 2: {//zhibo
                    if (zhiboColumnView == null) {
                        zhiboColumnView = new VideoColumnView(getContext());
                        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        layoutParams.addRule(ABOVE, R.id.home_bottom);
                        layoutParams.addRule(BELOW, R.id.title_root);
                        zhiboColumnView.setLayoutParams(layoutParams);
                        ColumnConfig columnConfig = new ColumnConfig();
                        columnConfig.columnId = ColumnRepository.zhiboColumnId;
                        zhiboColumnView.setColumn(columnConfig);
                    }
                    targetView = zhiboColumnView;
                    targetCallback = zhiboColumnView;
                    break;
                }
                case 3: {//3: my - setting
                    if (settingView == null) {
                        settingView = new SettingView(getContext());
                        LayoutParams mainViews = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        // Only the ABOVE rule is set, so the settings view starts at the top of
                        // this layout instead of below the title.
                        mainViews.addRule(ABOVE, R.id.home_bottom);
                        settingView.setLayoutParams(mainViews);
                        settingView.setBackgroundColor(0xffff4444);
                    }
                    targetView = settingView;
                    targetCallback = settingView;
                    break;
                }
            }

            if (targetView != null) {
                // Call order: code 1 to the new view, then 7 to the old one, then the add, the
                // remove of the old view, code 2 to the new view, and finally 8 to the old view.
                targetCallback.onSuccess(1, null);

                //callback for hide the old view
                if (currentShownView != null) {
                    ((ResponseListener) currentShownView).onSuccess(7, null);
                }

                // A cached view is added only if it has no parent, because adding a view that
                // already has a parent throws.
                if (targetView.getParent() == null) {
                    this.addView(targetView);
                }

                if (currentShownView != null) {
                    // The removed view stays in its field, so reselecting its tab reuses the same
                    // instance.
                    this.removeView(currentShownView);
                }

                targetCallback.onSuccess(2, null);

                //callback for after hide the old view
                if (currentShownView != null) {
                    ((ResponseListener) currentShownView).onSuccess(8, null);
                }

                // Updated last so the old view still receives codes 7 and 8 above.
                currentShownView = targetView;
            }
        }
    }

    @Override
    public boolean isCancelled() {
        // Always false.
        return false;
    }

    @Override
    public void onTabSelected(int position) {
        showTab(position);
    }

    @Override
    public void onSuccess(int code, Object obj) {
        // Every code is forwarded unchanged to the view currently shown, if any.
        if (currentShownView instanceof ResponseListener) {
            ((ResponseListener) currentShownView).onSuccess(code, obj);
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        homeTitle = findViewById(R.id.title_root);

        homeNavigationView = findViewById(R.id.home_bottom);
        if (homeNavigationView != null) {
            // Tab selections from the bottom bar go straight to showTab.
            homeNavigationView.setOnNavigationTabSelectedListener(this);
        }

        // Starting at -1 keeps showTab(0) from being skipped by its same-tab check.
        currentNewsColumnIndex = -1;
        showTab(0);
    }
}

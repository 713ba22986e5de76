/*
 * Builds a home screen of swipeable news columns with a tab strip on top. On construction it
 * requests the column list from ColumnRepository, showing a StateView while loading or after
 * failure, and builds one column view per config from the first non-empty result; a retry tap or a
 * network change reloads while no columns exist. Column clicks and order changes from
 * ColumnOrderNotifier are buffered in selectedAlias and columnAliases and applied only when
 * onSuccess receives event 2 or 6, which rebuilds the pages, reusing views by column id, and then
 * clears the buffer. The tab indicator, LoopViewPager and TabNavigator are each created once and
 * later only refreshed; onDestroy releases them and makes pending load callbacks be ignored.
 */
package app.column.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import app.callback.Callbacks;
import app.column.ColumnInfo;
import app.column.ColumnOrderNotifier;
import app.column.ColumnRepository;
import app.base.util.ThreadUtils;
import app.indicator.ViewPagerBinder;
import app.indicator.ui.navigator.TabNavigator;
import app.indicator.ui.navigator.abs.TabIndicator;
import app.indicator.ui.navigator.abs.TabNavigatorAdapter;
import app.indicator.ui.navigator.abs.TabTitleView;
import app.indicator.ui.navigator.indicators.LineTabIndicator;
import app.listener.ResponseListener;
import app.model.ColumnConfig;
import app.model.Response;
import app.network.NetworkMonitor;
import f.c.j.view.ScalePageTransformView;
import app.util2.DensityUtils;
import app.util3.EmptyUtils;
import app.widget.transform.LoopViewPager;

import com.quasavik.article.StateView;
import com.quasavik.column.ColumnBaseView;
import com.quasavik.column.HomeColumnView;
import com.quasavik.column.NormalColumnView;
import com.quasavik.core.RootView;
import com.quasavik.finance.R;
import com.magicindicator.MagicIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as a ResponseListener so outside events can trigger the tab refresh in onSuccess and the
 * teardown in onDestroy.
 */
public class HomeColumnTabView extends RelativeLayout implements ResponseListener {
    private MagicIndicator indicator;
    private StateView stateView;
    private LoopViewPager pagerView;
    private List<ColumnConfig> columnBeans;
    private TabNavigator navigator;
    /**
     * Font size given to every tab title, set to defaultTextSize (14) in the constructor.
     */
    private int textSize;
    private final int defaultTextSize = 14;
    /**
     * Blocks overlapping requests in loadColumns; cleared only when an error or list callback
     * carries the current loadingTag.
     */
    private boolean loading;
    /**
     * Tag of the active subscription, recorded in onSuccess; error and list callbacks with any
     * other tag are ignored, and onDestroy nulls it so late results are dropped.
     */
    private Object loadingTag;
    /**
     * Column treated as on screen: the YAOWEN home column after the first build, then whichever
     * page the pager selects; refreshTabs reads its id to keep that column selected.
     */
    private ColumnBaseView currentColumnView;

    /**
     * Latest column order from ColumnOrderNotifier, waiting for refreshTabs to apply it; set to
     * null after each apply.
     */
    private List<ColumnInfo> columnAliases;
    /**
     * Last column clicked in the notifier, jumped to on the next refresh and then cleared.
     */
    private ColumnInfo selectedAlias;

    @Override
    public boolean isCancelled() {
        return false;
    }

    public HomeColumnTabView(Context context) {
        super(context);

        // A ViewGroup skips onDraw by default; this turns drawing back on for this layout.
        setWillNotDraw(false);

        textSize = defaultTextSize;

        loadColumns();

        ColumnOrderNotifier.addOnColumnClickListener(new ColumnOrderNotifier.OnColumnClickListener() {
            @Override
            public void onColumnClick(ColumnInfo info) {
                // Only stored; the page jump happens later in refreshTabs.
                setSelectedAlias(info);
            }
        });

        ColumnOrderNotifier.addOnColumnOrderChangedListener(new ColumnOrderNotifier.OnColumnOrderChangedListener() {
            @Override
            public void onColumnOrderChanged(List<ColumnInfo> list) {
                // Only stored; the pages are rebuilt when onSuccess sees event 2 or 6.
                updateColumnAliases(list);
            }
        });

        new NetworkMonitor(getContext(), new NetworkMonitor.Callback() {
            @Override
            public void onNetworkChanged(int networkType) {
                // A type of 0 is skipped; any other value retries the load on the UI thread, but
                // only while no column list has arrived.
                if (networkType != 0) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (columnBeans == null){
                                loadColumns();
                            }
                        }
                    });
                }
            }

            @Override
            public void onPackageChanged(int addOrRemove, int type, int isPkg) {
            }

            @Override
            public void onBatteryChanged(int type, int battery) {

            }

            @Override
            public void onCheckFinished(int isOk) {

            }
        });
    }

    private void updateColumnAliases(List<ColumnInfo> columns){
        // A null list is ignored, so an earlier pending order is kept.
        if (columns != null){
            columnAliases = columns;
        }
    }


    // add状态视图
    private void addStateView() {
        addView(stateView);
    }

    /**
     * Links the tab strip to the pager; needs both views, so it does nothing before updateColumns
     * has created them.
     */
    private void bindIndicatorToPager() {
        if (indicator != null && pagerView != null)
            ViewPagerBinder.bind(indicator, pagerView);
    }

    private void loadColumns() {
        // A call made while a request is in flight, such as a retry tap or a network change, is
        // dropped.
        if (loading) {
            return;
        }
        loading = true;
        // State 1 stays shown for the duration of the request.
        showState(1);
        new ColumnRepository().subscribeColumns(new Callbacks.TagListCallback() {
            @Override
            public void onSuccess(final Object tag) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The error and list callbacks accept results only after this tag has been
                        // recorded here on the UI thread.
                        loadingTag = tag;
                    }
                });
            }

            @Override
            public void onError(final Object tag, int error, final String msg) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Callbacks for other tags are ignored; the error state appears only when
                        // no pager has been built yet.
                        if (loadingTag == tag) {
                            loading = false;
                            if (pagerView == null) {
                                showState(2);
                            }
                        }
                    }
                });
            }

            @Override
            public void onTagList(final Object tag, final boolean cache, final Response<List<ColumnConfig>> list) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingTag == tag) {
                            loading = false;
                            // The state view is removed and nulled here, so showState(2) below
                            // inflates a new one.
                            removeStateView();
                            // An empty result keeps any existing columns and shows state 2 only if
                            // nothing has been built yet.
                            if (list == null || EmptyUtils.isEmptyList(list.data)) {
                                if (columnBeans == null) {
                                    showState(2);
                                }
                                return;
                            }
                            // Only the first non-empty list builds the views; later lists for the
                            // same tag leave the existing columns untouched.
                            if (columnBeans == null) {
                                columnBeans = list.data;
                                updateColumns(columnBeans);
                            }
                        }
                    }
                });
            }
        });
    }

    private void showState(int state) {
        // Inflated lazily; removeStateView nulls it, so each show after a removal creates a new
        // view with its own retry listener.
        if (stateView == null) {
            stateView = (StateView) LayoutInflater.from(getContext()).inflate(R.layout.view_state, this, false);
            if (stateView != null) {
                stateView.setOnClickRetryListener(new StateView.OnRetryClickListener() {
                    @Override
                    public void onRetryClick() {
                        loadColumns();
                    }
                });
            }
        }

        if (stateView != null) {

            // Attaching is posted to the UI thread while setState runs at once, so the state is
            // set before the view may be in the hierarchy.
            if (stateView.getParent() == null) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addStateView();
                    }
                });
            }

            stateView.setState(state);
        }
    }

    /**
     * Applies the pending column order and selection. With columnAliases set, it rebuilds
     * columnBeans and the pages in alias order, reusing each old view whose column id matches and
     * keeping the previously current column selected. Example: old pages [C, A, D] with C current
     * and aliases [A, B, C] give pages [A reused, B new, C reused], pos 2, and D destroyed.
     */
    private void refreshTabs() {
        if (pagerView != null) {
            if (!EmptyUtils.isEmptyList(columnAliases)) {
                int pos = 0;
                String oldColumnId = null;
                ColumnBaseView oldColumnView = currentColumnView;
                if (oldColumnView != null) {
                    oldColumnId = oldColumnView.getColumnId();
                }

                // Without a first successful load columnBeans is null and the order is not
                // applied.
                if (columnBeans != null){
                    columnBeans.clear();
                    List<View> columnViews = new ArrayList<>();
                    List<View> listOld = pagerView.getChildList();
                    for (int i=0;i < columnAliases.size();i++){
                        ColumnInfo alias = columnAliases.get(i);
                        if (alias == null){
                            continue;
                        }
                        ColumnConfig column = new ColumnConfig();
                        column.columnName = alias.columnName;
                        column.columnId = alias.columnId;
                        column.columnType = alias.columnType;

                        // reuse the existing view of this column if there is one
                        View columnView = findOldColumnView(listOld, column.columnId);
                        // Columns with no matching old view get a new NormalColumnView.
                        if (columnView == null){
                                NormalColumnView NormalColumnView = new NormalColumnView(getContext());
                                NormalColumnView.setColumn(column);
                                columnView = NormalColumnView;

                        }
                        columnBeans.add(column);
                        columnViews.add(columnView);
                        // pos stays 0 unless the previously current column id appears in the new
                        // order.
                        if (!EmptyUtils.isEmptyString(oldColumnId) && oldColumnId.equals(column.columnId)) {
                            pos = columnViews.size() - 1;
                        }
                    }
                    // findOldColumnView removed every reused view from listOld, so only views of
                    // columns no longer listed are destroyed.
                    destroyColumnViews(listOld);

                    // If every alias was null no page list is built and the pager keeps its old
                    // pages.
                    if (!EmptyUtils.isEmptyList(columnViews)) {
                        pagerView.setViews(columnViews);
                        initNavigator();
                        pagerView.setCurrentItem(pos, true);
                    }
                }

            }

            // Runs after the rebuild so an explicit column click overrides the kept position; the
            // first column with a matching id wins.
            if (selectedAlias != null && columnBeans != null) {
                if (!EmptyUtils.isEmptyString(selectedAlias.columnId)) {
                    for (int i = 0; i < columnBeans.size(); i++) {
                        ColumnConfig column = columnBeans.get(i);
                        if (column != null) {
                            if (selectedAlias.columnId.equals(column.columnId)) {
                                pagerView.setCurrentPositionSafe(i, true);
                                break;
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Page count for the navigator adapter; 0 when the pager is missing or has no children.
     */
    private int countPagerItems() {
        if (pagerView != null) {
            List<View> views = pagerView.getChildList();
            return EmptyUtils.isEmptyList(views) ? 0 : views.size();
        }
        return 0;
    }

    /**
     * Calls onDestroy on each column view; views of other types are skipped.
     */
    private void destroyColumnViews(List<View> columnViews) {
        if (!EmptyUtils.isEmptyList(columnViews)) {
            for (int i = 0; i < columnViews.size(); i++) {
                View view = columnViews.get(i);
                if (view instanceof ColumnBaseView) {
                    ((ColumnBaseView) view).onDestroy();
                }
            }
        }
    }

    /**
     * Detaches and also forgets the state view, so the next showState inflates a new one.
     */
    private void removeStateView() {
        if (stateView != null) {
            if (stateView.getParent() != null) {
                removeView(stateView);
            }
            stateView = null;
        }
    }

    /**
     * Returns null rather than an empty list when no config is usable. A config whose columnAlias
     * is YAOWEN becomes a HomeColumnView and the current column, the last such config winning if
     * several match; all others become NormalColumnView.
     */
    private List<View> buildColumnViews(List<ColumnConfig> columns) {
        List<View> columnViews = null;
        if (!EmptyUtils.isEmptyList(columns)) {
            columnViews = new ArrayList<>();
            for (int i = 0; i < columns.size(); i++) {
                ColumnConfig column = columns.get(i);
                if (column != null) {
                    if ("YAOWEN".equals(column.columnAlias)) {
                        HomeColumnView homeColumnView = new HomeColumnView(getContext());
                        currentColumnView = homeColumnView;
                        homeColumnView.setColumn(column);
                        columnViews.add(homeColumnView);
                    } else {
                        NormalColumnView NormalColumnView = new NormalColumnView(getContext());
                        NormalColumnView.setColumn(column);
                        columnViews.add(NormalColumnView);
                    }
                }
            }
            if (EmptyUtils.isEmptyList(columnViews)) {
                columnViews = null;
            }
        }
        return columnViews;
    }

    /**
     * Returns the first ColumnBaseView with this id and removes it from the given list, so it is
     * neither matched twice nor destroyed by destroyColumnViews; an empty id or list gives null.
     */
    private View findOldColumnView(List<View> oldColumnViews, String columnId) {
        if (!EmptyUtils.isEmptyString(columnId)) {
            if (!EmptyUtils.isEmptyList(oldColumnViews)) {
                for (int i = 0; i < oldColumnViews.size(); i++) {
                    View oldColumnView = oldColumnViews.get(i);
                    if (oldColumnView instanceof ColumnBaseView) {
                        if (columnId.equals(((ColumnBaseView) oldColumnView).getColumnId())) {
                            //从列表里移除
                            oldColumnViews.remove(oldColumnView);
                            return oldColumnView;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * The first call builds the TabNavigator and its adapter and attaches it to the indicator if
     * one exists; later calls only notify it. The adapter reads count and titles from the pager,
     * so pages must be set before this runs.
     */
    private void initNavigator() {
        if (navigator == null) {
            navigator = new TabNavigator(getContext());
            navigator.setAdapter(new TabNavigatorAdapter() {
                @Override
                public int getCount() {
                    return countPagerItems();
                }

                @Override
                public TabIndicator getIndicator(Context context) {
                    LineTabIndicator indicator = new LineTabIndicator(context);
                    indicator.setMode(1);
                    indicator.setXOffset(-DensityUtils.dp2px(getContext(), 5.0F));
                    indicator.setLineHeight(DensityUtils.dp2px(context, 3.0F));
                    indicator.setColors(getResources().getColor(R.color.color004478));
                    return indicator;
                }

                @Override
                public TabTitleView getTitleView(Context context, final int index) {
                    ScalePageTransformView titleView = new ScalePageTransformView(context);
                    if (pagerView != null && pagerView.getAdapter() != null) {
                        // Left blank if the pager or its adapter does not exist yet.
                        titleView.setText(pagerView.getAdapter().getPageTitle(index));
                    }
                    titleView.setTextSize(textSize);
                    titleView.setNormalColor(getResources().getColor(R.color.color5E616D));
                    titleView.setSelectedColor(Color.BLACK);
                    titleView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // index is the tab position captured when the title was built and is
                            // used as the pager page index.
                            selectPage(index, v);
                        }
                    });
                    return titleView;
                }
            });
            if (indicator != null) {
                indicator.setNavigator(navigator);
            }
        } else {
            navigator.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing once onDestroy has cleared the pager.
     */
    private void selectPage(int index, View v) {
        if (pagerView != null) {
            pagerView.setCurrentItem(index);
        }
    }

    private void initTabIndicator() {
        // Inflated and added only once; the indicator is looked up inside the inflated layout, and
        // the edit button calls showPage(4) on RootView.mainView.
        if (indicator == null) {
            LinearLayout tabIndicatorParent = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.home_tab_layout_linear, this, false);
            if (tabIndicatorParent != null) {
                addView(tabIndicatorParent);
                indicator = tabIndicatorParent.findViewById(R.id.home_tab_layout);
                ImageView btnEdit = tabIndicatorParent.findViewById(R.id.home_btn_edit_columns);
                if (btnEdit != null) {
                    btnEdit.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RootView.mainView.showPage(4);
                        }
                    });
                }
            }
        }
    }

    /**
     * The pager is created, listened to and added only once, placed below home_table_layout_parent
     * and filling the rest; every call replaces its pages, and an empty list is ignored.
     */
    private void initPager(List<View> views) {
        if (!EmptyUtils.isEmptyList(views)) {
            if (pagerView == null) {
                pagerView = new LoopViewPager(getContext(), new LoopViewPager.ItemCallback() {
                    @Override
                    public void onItemInstantiated(View item, int position) {
                        // Each page requests its data when the pager instantiates it.
                        if (item instanceof ColumnBaseView) {
                            ((ColumnBaseView) item).requestData();
                        }
                    }

                    @Override
                    public String getItemTitle(View item, int position) {
                        if (item instanceof ColumnBaseView) {
                            return ((ColumnBaseView) item).getTitle();
                        }
                        return null;
                    }
                }, false);
                pagerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // The bounds check skips positions beyond the child list; only
                        // ColumnBaseView pages update currentColumnView.
                        List<View> views = pagerView.getChildList();
                        if (!EmptyUtils.isEmptyList(views)) {
                            if (views.size() > position) {
                                View view = views.get(position);
                                if (view instanceof ColumnBaseView) {
                                    currentColumnView = (ColumnBaseView) view;
                                }
                            }
                        }
                    }
                });

                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                lp.addRule(RelativeLayout.BELOW, R.id.home_table_layout_parent);
                this.addView(pagerView, lp);
            }
            pagerView.setViews(views);
        }
    }

    private void setSelectedAlias(ColumnInfo alias) {
        selectedAlias = alias;
    }

    @Override
    public void onSuccess(int eventId, Object param) {
        // Events 2 and 6 apply the buffered order and selection once and then discard them, so the
        // next refresh starts with nothing pending.
        if (eventId == 6 || eventId == 2) {
            refreshTabs();
            columnAliases = null;
            selectedAlias = null;
        }
    }


    @Override
    public void onDestroy() {
        // With the tag nulled, load callbacks still in flight fail the tag check.
        loadingTag = null;
        removeStateView();
        if (pagerView != null) {
            List<View> views = pagerView.getChildList();
            if (!EmptyUtils.isEmptyList(views)) {
                for (int i = 0; i < views.size(); i++) {
                    View view = views.get(i);
                    if (view instanceof ColumnBaseView) {
                        ((ColumnBaseView) view).onDestroy();
                    }
                }
            }
            pagerView = null;
        }
        indicator = null;
        navigator = null;
        currentColumnView = null;
        if (columnAliases != null) {
            columnAliases.clear();
            columnAliases = null;
        }
        selectedAlias = null;
    }

    /**
     * onTagList calls this for the first list. The indicator is set up first, then the pager, then
     * the navigator and the binding last, because initNavigator attaches only to an existing
     * indicator and binding needs both views.
     */
    public void updateColumns(List<ColumnConfig> columns) {
        if (!EmptyUtils.isEmptyList(columns)) {
            List<View> views = buildColumnViews(columns);
            if (!EmptyUtils.isEmptyList(views)) {
                initTabIndicator();
                initPager(views);
                initNavigator();
                bindIndicatorToPager();
            }
        }
    }

}

/*
 * Drives a pull-to-refresh, load-more list for one column. The constructor installs a lazily built
 * header and footer and shows the initial empty state. onRefresh and onLoadMore clear requestTag
 * and call the loadInitialData and loadNextPage hooks, which subclasses fill in. Subclasses record
 * each request's tag through onRequestStarted and deliver pages to onDataResult. onDataResult
 * closes the indicator and then replaces or extends the list, or shows an empty state, a retry
 * state or a toast. Failures reach onDataResult only when their tag still matches requestTag.
 */
package com.quasavik.column;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.quasavik.article.StateView;
import com.quasavik.finance.R;

import app.base.util.ThreadUtils;
import app.model.ColumnConfig;
import support.lib.common.net.NetworkUtils;
import app.support.util.Logger2;
import app.util.ToastUtil;
import app.util.VideoPlayerManager;
import app.util3.EmptyUtils;
import app.widget.contract.StatefulFooterView;
import app.widget.contract.StatefulLoadView;
import app.widget.footer.LoadMoreView;
import f.c.j.util.ItemUtil;

import hf.lib.hub.widget.list.smartrecycleview.SmartRecycleEmptyContentView;
import hf.lib.hub.widget.list.smartrecycleview.basicrefreshloadmorerecycleview.BasicRefreshLoadMoreRecycleView;
import hf.lib.hub.widget.list.smartrecycleview.classicheadview.ClassicRefreshView;

import java.util.ArrayList;
import java.util.List;

public class ColumnBaseView extends BasicRefreshLoadMoreRecycleView{

    /**
     * Source for getColumnId and getTitle; until setColumn is called these return null and "NA".
     */
    public ColumnConfig column;
    private StateView stateView;
    private LoadMoreView loadMoreView;
    private ClassicRefreshView refreshView;
    /**
     * Item count of the latest non-empty page-0 result; used to trim the list when a later refresh
     * returns nothing.
     */
    private int lastDataSize;
    /**
     * Page of the last accepted non-empty result; onLoadMore asks for the page after it.
     */
    public int currentPage;
    /**
     * Tag of the request whose outcome is current; cleared by onRefresh and onLoadMore and
     * compared by reference.
     */
    public Object requestTag;

    public ColumnBaseView(Context context) {
        this(context, null);
    }

    public ColumnBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColumnBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ColumnBaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setBackgroundColor(getContext().getResources().getColor(R.color.colorF8));
        setSmartRefreshHeader(getRefresh());
        setSmartRefreshFooter(getLoaMore());
        setRefreshFailTipDuration(1000);
        // The initial state renders as StateView state 3 in createEmptyView, which requestData
        // later checks for.
        showState(SmartRecycleEmptyContentView.NoDataState.STATE_INIT);
    }

    public String getColumnId() {
       return column != null ? column.columnId : null;
    }

    public void setColumn(ColumnConfig clm) {
        column = clm;
    }

    public String getTitle() {
        return column != null ? column.columnName : "NA";
    }

    @Override
    public View createEmptyView(SmartRecycleEmptyContentView.NoDataState noDataInfo) {
        try {
            if(noDataInfo == SmartRecycleEmptyContentView.NoDataState.STATE_RETRY || noDataInfo == SmartRecycleEmptyContentView.NoDataState.STATE_INIT) {
                if (stateView == null) {
                    stateView = (StateView) LayoutInflater.from(getContext()).inflate(R.layout.view_state, this, false);
                }
                if (noDataInfo == SmartRecycleEmptyContentView.NoDataState.STATE_RETRY) {
                    stateView.setState(2);
                    stateView.setOnClickRetryListener(()->{
                        tryStartRefresh();
                    });
                }else{
                    stateView.setState(3);
                }
                return stateView;
            }

        } catch (Exception e) {
            Logger2.log("ColumnBaseView getNoDataView() onError: "+e.toString());
        }
        return null;
    }

    /**
     * Returns the cached footer, creating it on the first call; if creation throws, the error is
     * logged and null is returned.
     */
    public StatefulLoadView getLoaMore(){
        try {
            if (loadMoreView == null) {
                loadMoreView = new LoadMoreView(getContext());
            }
        } catch (Exception e) {
            Logger2.log("ColumnBaseView getLoaMore() onError: "+e.toString());
        }
        return loadMoreView;
    }

    public StatefulFooterView getRefresh() {
        try {
            if (refreshView == null) {
                refreshView = new ClassicRefreshView(getContext());
                // The height is set only once, when the header is first created.
                refreshView.setRefreshViewHeight(38);
            }
        } catch (Exception e) {
            Logger2.log("ColumnBaseView getRefresh() onError: "+e.toString());
        }
        return  refreshView;
    }

    /**
     * Refreshes at once when the network is up and the list is empty. Otherwise it refreshes only
     * if the list is empty and the empty view still shows state 3. So nothing happens once items
     * exist, and nothing happens offline while the retry screen (state 2) is shown.
     */
    public void requestData() {
        try {
            if (!NetworkUtils.isNetworkAvailable(getContext())||hasItems()) {
                // retry only while the list is empty and still showing the initial state
                View contentView =  getEmptyContentView();
                if (contentView instanceof StateView) {
                    if (((StateView) contentView).getState() == 3 && !hasItems()) {
                        tryStartRefresh();
                    }
                }
                return;
            }
            tryStartRefresh();
        } catch (Exception e) {
            Logger2.log("ColumnBaseView reqData() onError: "+e.toString());
        }
    }

    /**
     * Page 0 counts as a refresh and any other page as a load-more; haveMoreData is passed only
     * for load-more.
     */
    public void finishRefreshOrLoadMore(int page, boolean success, boolean haveMoreData) {
        try {
            if (page == 0) {
                finishRefresh(success);
            } else {
                finishLoadMore(success, haveMoreData);
            }
        } catch (Exception e) {
            Logger2.log("ColumnBaseView closeRefreshOrLoadMore() onError: "+e.toString());
        }
    }

    /**
     * Empty hook called by onRefresh; subclasses fetch page 0 here and report it through
     * onDataResult.
     */
    public void loadInitialData() {
    }

    /**
     * Empty hook called by onLoadMore with currentPage + 1.
     */
    public void loadNextPage(int page) {

    }

    private void setRequestTag(Object tag) {
        requestTag = tag;
    }

    // ignore failures of requests that are no longer current
    private void failIfTagMatches(Object tag, int page) {
        // onRefresh and onLoadMore null the tag, so until onRequestStarted records a new one, only
        // a failure carrying null is reported.
        if (requestTag == tag) {
            onDataResult(null, page, false, false);
        }
    }

    /**
     * Cache results never close the refresh or load-more indicator, and an empty cache result
     * changes nothing. A non-empty result clears the list on page 0 and then goes to updateData
     * with its page number.
     */
    public void onDataResult(List<?> data, int page, boolean success, boolean isFetchFromCache) {
        List<?> allData;
        try {
            if (!isFetchFromCache) {
                finishRefreshOrLoadMore(page, success, !EmptyUtils.isEmptyList(data));
            }
            if (EmptyUtils.isEmptyList(data)) {
                if (!isFetchFromCache) {
                    if (hasItems()) {
                        if (success) {
                            if (page == 0) {
                                currentPage = page;
                                // an empty refresh trims the list back to the size of the first page
                                allData = getListData();
                                if (!EmptyUtils.isEmptyList(allData)) {
                                    // Example: page 0 brought 20 items, so lastDataSize is 20, and
                                    // load-more grew the list to 40. An empty successful refresh
                                    // then passes items 0 to 19 to updateData as page 0. A list no
                                    // longer than 20 is left untouched.
                                    if (allData.size() > lastDataSize) {
                                        List tmpData = new ArrayList();
                                        for (int i = 0; i < lastDataSize; i++) {
                                            tmpData.add(allData.get(i));
                                        }
                                        updateData(tmpData, page);
                                    }
                                }
                            } else {
                                // A later page that succeeds but is empty while items are shown
                                // only produces the no-more-content toast.
                                ToastUtil.showToast(getContext(), R.string.content_no_more);
                            }
                        }
                    } else if (page == 0) {
                        // With no items shown, an empty page 0 shows the empty-data state on
                        // success and the retry state on failure.
                        showState(success ? SmartRecycleEmptyContentView.NoDataState.STATE_EMPTY_DATA : SmartRecycleEmptyContentView.NoDataState.STATE_RETRY);
                    }
                    // A failed later page shows the network toast whether or not items are shown.
                    if (!success && page > 0) {
                        ToastUtil.showToast(getContext(), R.string.no_network);
                    }
                }
            } else {
                removeEmptyView();
                if (page == 0) {
                    clearItems();
                    // The size is recorded only for page 0, which is the reference point for the
                    // trim above.
                    lastDataSize = data.size();
                }
                currentPage = page;
                updateData((List<Object>) data, page);
            }
        } catch (Exception e) {
            Logger2.log("ColumnBaseView onResult() onError: "+e.toString());
        }
    }

    @Override
    public int getItemLayoutId(int type) {
        return ItemUtil.getLayoutRes(type);
    }

    @Override
    public int getItemViewType2(Object o, int position) {
        return ItemUtil.getItemType(o);
    }

    @Override
    public void onBindItem(View item, int position, Object data) {
        ItemUtil.bindItem(item, position, data);
    }

    @Override
    public void onItemViewAttached(View baseView, int status) {
        ItemUtil.setItemState2(baseView, status);
    }

    public void onRequestStarted(Object tag) {
        // Posted to the UI thread, where failIfTagMatches also runs, so the tag is set and
        // compared on one thread.
        ThreadUtils.runOnUiThread(() -> setRequestTag(tag));
    }

    public void onRequestFailed(int page, Object tag) {
        ThreadUtils.runOnUiThread(() -> failIfTagMatches(tag, page));
    }

    @Override
    public void onRefresh() {
        // Playing videos are released before the list reloads.
        VideoPlayerManager.getInstance().releaseAll();
        requestTag = null;
        loadInitialData();
    }

    @Override
    public void onLoadMore() {
        requestTag = null;
        // The next page comes from the last accepted page, so a failed or empty load-more leaves
        // currentPage unchanged and the next attempt asks for the same page again.
        loadNextPage(currentPage + 1);
    }
}

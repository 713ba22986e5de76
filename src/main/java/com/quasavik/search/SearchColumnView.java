/*
 * Search result list built on ColumnBaseView. search() stores the keyword, clears the no-more flag
 * and requests page 0, and loadNextPage asks for later pages with the same keyword until the
 * server reports no more. Each request goes to the video repository with a callback: its success
 * hook records the request tag, while errors and results are moved to the UI thread and handled by
 * onFailed and onArticleResult. Page 0 shows and later dismisses a wait dialog, and the empty view
 * is one reused TextView whose text follows the state.
 */
package com.quasavik.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.quasavik.column.ColumnBaseView;
import com.quasavik.finance.R;

import app.callback.Callbacks;
import app.model.ArticleBean;
import app.model.EntryList;
import app.model.Response;

import app.data.DataFactory;

import app.base.util.DialogManager;
import app.base.util.ResourceText;
import app.base.util.ThreadUtils;

import app.util.ToastUtil;

import app.support.util.Logger2;

import app.util3.EmptyUtils;

import app.widget.contract.StatefulFooterView;

import hf.lib.hub.widget.list.smartrecycleview.SmartRecycleEmptyContentView;

import java.util.ArrayList;
import java.util.List;

public class SearchColumnView extends ColumnBaseView {
    private TextView hintView;

    /**
     * keyWords is the last text passed to search(). noMore is set from the server's expanded flag
     * and stops further paging.
     */
    private String keyWords;
    private boolean noMore;

    public SearchColumnView(Context context) {
        this(context, null);
    }

    private void requestSearch(final int page, String text) {
        // Blank text sends no request and shows no dialog.
        if (!EmptyUtils.isEmptyString(text)) {
            if (page == 0) {
                DialogManager.showWaitDialog(getContext());
            }

            DataFactory.createVideoRepository().requestSearch(text, page, new Callbacks.SearchCallback() {
                @Override
                public void onSuccess(Object tag) {
                    setPendingTag(SearchColumnView.this, tag);
                }

                @Override
                public void onError(Object tag, int code, String message) {
                    ThreadUtils.runOnUiThread(() -> onFailed(page, tag));
                }

                @Override
                public void onSearchResult(Object tag, Response<EntryList> response) {
                    ThreadUtils.runOnUiThread(() -> onArticleResult(page, response));
                }
            });
        }
    }

    private void onFailed(int page, Object tag) {
        try {
            if (page == 0) {
                DialogManager.dismissWaitDialog(getContext());
            }

            // The error is handled only when its tag is the same object the base class holds as
            // the current request, so an error from another request leaves the list alone.
            if (getPendingTag(this) == tag) {
                // A failed later page closes the load-more footer as unsuccessful, and the page-0
                // dialog was already dismissed above. With no items the retry state appears;
                // otherwise a toast is shown and the results already on screen stay.
                if (page != 0) {
                    finishLoadMore(false, false);
                }
                if (!hasItems()) {
                    showState(SmartRecycleEmptyContentView.NoDataState.STATE_RETRY);
                } else {
                    ToastUtil.showToast(getContext(), R.string.no_network);
                }
            }
        } catch (Exception e) {
            Logger2.log("SearchColumnView reqSearch() onFailed onError: " + e.toString());
        }
    }

    private void onArticleResult(int page, Response<EntryList> response) {
        try {
            if (page == 0) {
                DialogManager.dismissWaitDialog(getContext());
            }

            List<ArticleBean> result = null;
            if (response != null) {
                EntryList entryList = response.data;
                if (entryList != null) {
                    // The flag is taken from any response that carries data, even when its entry
                    // list is empty.
                    setNoMore(this, entryList.expanded);
                    result = entryList.getEntries();
                }
            }

            if (!EmptyUtils.isEmptyList(result)) {
                onDataResult(result, page, true, false);
            } else {
                // An empty page stops load-more. On page 0 the list is replaced with an empty one
                // and the empty-data state is shown, while a later page only shows a toast.
                finishLoadMore(true, false);
                if (page == 0) {
                    updateData(new ArrayList<>(), 0);
                    showState(SmartRecycleEmptyContentView.NoDataState.STATE_EMPTY_DATA);
                } else {
                    ToastUtil.showToast(getContext(), R.string.search_no_more);
                }
            }

            // Each fresh search scrolls back to the top and turns load-more on again, since
            // loadNextPage may have turned it off.
            if (page == 0) {
                scrollToTop();
                setLoadMoreEnable(true);
            }
        } catch (Exception e) {
            Logger2.log("SearchColumnView reqSearch() onSearchArticle onError: " + e.toString());
        }
    }

    public static void setPendingTag(SearchColumnView columnView, Object tag) {
        columnView.onRequestStarted(tag);
    }

    public static Object getPendingTag(SearchColumnView columnView) {
        return columnView.requestTag;
    }

    public static boolean setNoMore(SearchColumnView columnView, boolean noMore) {
        return columnView.noMore = noMore;
    }

    @Override
    public StatefulFooterView getRefresh() {
        // No refresh footer is supplied, and pull-to-refresh is also turned off in the
        // constructor.
        return null;
    }

    public void search(String text) {
        if (!EmptyUtils.isEmptyString(text)) {
            noMore = false;
            this.keyWords = text;
            this.requestSearch(0, text);
        }
    }

    @Override
    public View createEmptyView(SmartRecycleEmptyContentView.NoDataState state) {
        // The hint defaults to the search prompt, so any state other than retry or empty-data,
        // such as the initial one, shows the prompt.
        String hint = ResourceText.getStringOrEmpty(getContext(), R.string.search_hint);
        if (state == SmartRecycleEmptyContentView.NoDataState.STATE_RETRY) {
            hint = ResourceText.getStringOrEmpty(getContext(), R.string.search_no_network);
        } else if (state == SmartRecycleEmptyContentView.NoDataState.STATE_EMPTY_DATA) {
            hint = ResourceText.getStringOrEmpty(getContext(), R.string.search_no_result);
        }

        // The TextView is created once and reused, so each later call only changes its text.
        if (hintView == null) {
            hintView = new TextView(getContext());
            hintView.setTextSize(15);
            hintView.setTextColor(getResources().getColor(R.color.colorC5));
        }
        hintView.setText(hint);
        return hintView;
    }

    @Override
    public void loadNextPage(int nextPage) {
        // Once noMore is set, the next page is refused locally: load-more is disabled, the footer
        // is finished and a toast is shown.
        if (noMore) {
            setLoadMoreEnable(false);
            finishLoadMore(true, false);
            ToastUtil.showToast(getContext(), R.string.search_no_more);
        } else {
            requestSearch(nextPage, keyWords);
        }
    }

    public void retry() {
        // The list is cleared only when it has items, which puts the view back in its initial
        // empty state. An empty list is left as it is.
        if (hasItems()) {
            clearItems();
            showState(SmartRecycleEmptyContentView.NoDataState.STATE_INIT);
        }
    }

    public SearchColumnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchColumnView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SearchColumnView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        setPullToRefreshEnable(false);
        setBackgroundColor(getContext().getResources().getColor(R.color.colorF0F5F7));
    }
}

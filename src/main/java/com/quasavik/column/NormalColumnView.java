/*
 * Loads a column's article pages from the album repository and feeds them into the base list.
 * loadInitialData requests page 0, passing onlyFetchLocal as true while the list is empty, and
 * loadNextPage requests the given page. Each repository callback records the tag when the request
 * starts, posts details to the UI thread and reports errors through onRequestFailed. handleResult
 * drops results whose tag is not the current requestTag. It puts the ad-bearing groups ahead of
 * the articles, flags the articles, and passes the combined list to onDataResult.
 */
package com.quasavik.column;

import android.content.Context;
import android.util.AttributeSet;

import app.base.util.ThreadUtils;
import app.callback.Callbacks;
import app.data.DataFactory;
import app.listener.ResponseListener;
import app.model.ArticleBean;
import app.model.Catalog;
import app.model.Response;
import app.support.util.Logger2;
import app.util.ColumnPageUtils;
import app.util.HomeArticleCache;
import app.util.VideoPlayerManager;
import app.util3.EmptyUtils;
import app.column.ColumnRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NormalColumnView extends ColumnBaseView implements ResponseListener {

    /**
     * Set by a subclass once its ad view is ready; page-0 results then let insertAds place ads.
     */
    public boolean hasAdView;

    public NormalColumnView(Context context) {
        this(context, null);
    }

    public NormalColumnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalColumnView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public NormalColumnView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void loadColumnData(boolean onlyFetchLocal, final int page) {
        try {
            // A missing column or column id is reported as a failed page, so the list shows its
            // retry state or toast rather than waiting.
            if (column == null || EmptyUtils.isEmptyString(column.columnId)) {
                onDataResult(null, page, false, false);
            } else {
                // Column type 1 uses requestDetail, and every other type uses requestDetailAlt.
                if(1 == column.columnType){
                    DataFactory.createAlbumRepository().requestDetail(column.columnId, page, new Callbacks.DetailCallback() {
                        @Override
                        public void onSuccess(Object requestTag) {
                            onRequestStarted(requestTag);
                        }

                        @Override
                        public void onDetail(Object requestTag, boolean isCache, Response<Catalog> response) {
                            // Results go through deliverResult, which posts them to the UI thread
                            // before the tag is checked.
                            deliverResult(NormalColumnView.this, requestTag, isCache, page, response);
                        }

                        @Override
                        public void onError(Object requestTag, int errorCode, String errorMsg) {
                            onRequestFailed(page, requestTag);
                        }
                    }, onlyFetchLocal);
                }else {
                    DataFactory.createAlbumRepository().requestDetailAlt(column.columnId, page, new Callbacks.DetailCallback() {
                        @Override
                        public void onSuccess(Object requestTag) {
                            onRequestStarted(requestTag);
                        }

                        @Override
                        public void onDetail(Object requestTag, boolean isCache, Response<Catalog> response) {
                            deliverResult(NormalColumnView.this, requestTag, isCache, page, response);
                            // After a page-0 response for the column matching
                            // ColumnRepository.yaowenColumnId, the home article cache is refreshed
                            // as well.
                            if (response != null && page == 0) {
                                if (Objects.equals(ColumnRepository.yaowenColumnId, column.columnId)) {
                                    HomeArticleCache.refreshHomeData();
                                }
                            }
                        }

                        @Override
                        public void onError(Object requestTag, int errorCode, String errorMsg) {
                            onRequestFailed(page, requestTag);
                        }
                    }, onlyFetchLocal);
                }
            }
        } catch (Exception e) {
            Logger2.log("NormalColumnView reqData() onError: "+e.toString());
        }
    }

    @Override
    public boolean isCancelled() {
        return false;
    }
    private void postResult(Object requestTag, boolean isCache, int page, Response<Catalog> response) {
        // Moves handling onto the UI thread, where requestTag is also written.
        ThreadUtils.runOnUiThread(() -> handleResult(requestTag, response, page, isCache));
    }
    private void handleResult(Object requestTag, Response response, int page, boolean isCache) {
        // only the latest request may update the list
        if (requestTag == this.requestTag) {
            List result = new ArrayList();
            List<Object> adList = null;
            if (response != null) {
                Catalog catalog = (Catalog) response.data;
                if (catalog != null) {
                    // Ads may be inserted only on page 0 and only when hasAdView is set; a
                    // non-empty list returned by insertAds comes before the articles.
                    adList = ColumnPageUtils.insertAds(column, catalog.getGroups(), page == 0 && hasAdView);
                    if (!EmptyUtils.isEmptyList(adList)) {
                        result.addAll(adList);
                    }
                    List<ArticleBean> listData = catalog.getItems();
                    if (!EmptyUtils.isEmptyList(listData)) {
                        result.addAll(listData);
                        ArticleBean articleBean;
                        for (int i = 0; i < listData.size(); i++) {
                            articleBean = listData.get(i);
                            if (articleBean != null) {
                                // Each non-null article is flagged true only when this column's id
                                // equals zhiboColumnId or shipinColumnId, and false otherwise.
                                articleBean.liveOrVideo = column != null && (ColumnRepository.zhiboColumnId.equals(column.columnId) || ColumnRepository.shipinColumnId.equals(column.columnId));
                            }
                        }
                    }
                }
            }
            // An empty merge is passed as null with success true, so a response without data
            // counts as an empty successful page, not a failure.
            onDataResult(EmptyUtils.isEmptyList(result) ? null : result, page, true, isCache);
        }
    }

    @Override
    public void onSuccess(int type, Object obj) {
        // Type 2 re-runs requestData, type 7 releases video players, and any other type is
        // ignored.
        if (type == 2) {
            requestData();
        } else if (type == 7) {
            VideoPlayerManager.getInstance().releaseAll();
        }
    }


    /**
     * Forwards to the host's postResult so the callbacks share one path to the UI thread.
     */
    public static void deliverResult(NormalColumnView host, Object requestTag, boolean isCache, int page, Response response) {
        host.postResult(requestTag, isCache, page, response);
    }

    @Override
    public void loadNextPage(int page) {
        loadColumnData(false, page);
    }

    @Override
    public void loadInitialData() {
        // onlyFetchLocal is true only while the list has no items; otherwise page 0 is requested
        // with false.
        loadColumnData(!hasItems(), 0);
    }
}

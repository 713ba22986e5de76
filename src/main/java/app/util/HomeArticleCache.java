/*
 * Keeps an in-memory copy of one column's articles and draws random related-reading picks from it.
 * requestHomeData fetches the column through the album repository, flattens the catalog into
 * articles, and replaces the cache through saveHomeData. pickRandomArticles then samples from
 * whatever was cached last. The cache is a static CopyOnWriteArrayList shared by all callers, and
 * it is null until the first non-empty save.
 */
package app.util;

import app.callback.Callbacks;
import app.column.ColumnRepository;
import app.data.DataFactory;
import app.model.ArticleBean;
import app.model.Catalog;
import app.model.Response;
import app.util3.EmptyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 缓存栏目文章并从中随机获取相关阅读
 */
public class HomeArticleCache {
    private static CopyOnWriteArrayList<ArticleBean> cachedArticles;//缓存从栏目页获取到的文章

    /**
     * Takes a raw List, but cacheHomeData iterates it as ArticleBean, so a list holding other
     * types fails there with ClassCastException.
     */
    public static void saveHomeData(List data) {
        cacheHomeData(data);
    }

    /**
     * 随机选取相关阅读内容并返回
     *
     * @param need  需要文章数
     * @param exlNo 需要排除的文章Id
     */
    public static List<ArticleBean> pickRandomArticles(int need, String exlNo) {
        // Returns null when nothing is cached or need is not positive. When need is at least the
        // cache size, the live cached list itself comes back: exlNo is not filtered out, and
        // changes made to the returned list change the cache.
        if (!EmptyUtils.isEmptyList(cachedArticles) && need > 0) {
            if (need >= cachedArticles.size()) {
                return cachedArticles;
            }
            List<Integer> used = new ArrayList<>();
            List<ArticleBean> articles = new ArrayList<>();
            Random random = new Random();
            int p = 0;
            // Draws indices until need articles are collected or every index has been tried once.
            // An index whose article matches exlNo counts as used but is not collected. Example:
            // with a cache of 5, need 3, and exlNo matching one article, at most 5 distinct
            // indices are drawn and 3 of the other 4 articles are returned.
            while (p < need && used.size() < cachedArticles.size()) {
                int index = random.nextInt(cachedArticles.size());
                if (!used.contains(index)) {// 确定不重复
                    used.add(index);
                    ArticleBean articleBean = cachedArticles.get(index);
                    if (articleBean != null) {
                        if (!Objects.equals(articleBean.name, exlNo)) {
                            articles.add(articleBean);
                            p++;
                        }
                    } else {
                        cachedArticles.remove(p);
                    }
                }
            }
            return articles;
        }
        return null;
    }

    public static void refreshHomeData() {
        requestHomeData(null);
    }

    public interface OnDoneListener {
        void onDone();
    }

    /**
     * Does nothing while the column id is empty. Only onDetail with a non-null catalog updates the
     * cache and calls the listener. Errors and empty responses leave the old cache in place and
     * never call the listener.
     */
    public static void requestHomeData(OnDoneListener listener) {
        if (!EmptyUtils.isEmptyString(ColumnRepository.yaowenColumnId)) {
            DataFactory.createAlbumRepository().requestDetail(ColumnRepository.yaowenColumnId, 0, new Callbacks.DetailCallback() {

                @Override
                public void onSuccess(Object originTag) {

                }

                @Override
                public void onError(Object tag, int errorCode, String errorMsg) {

                }

                @Override
                public void onDetail(Object tag, boolean fromCache, Response<Catalog> response) {
                    if (response != null) {
                        Catalog catalog = response.data;
                        if (catalog != null) {
                            saveHomeData(ColumnPageUtils.flattenPageItems(catalog));
                            if (listener != null) {
                                listener.onDone();
                            }
                        }
                    }
                }
            }, true);
        }
    }

    /**
     * 缓存栏目数据
     */
    private static void cacheHomeData(List<ArticleBean> cacheData) {
        // A null or empty list leaves the current cache untouched. Otherwise the cache is cleared
        // and refilled with the non-null articles, each marked with homeOrder 1.
        if (!EmptyUtils.isEmptyList(cacheData)) {
            if (cachedArticles == null) {
                cachedArticles = new CopyOnWriteArrayList<>();
            }
            cachedArticles.clear();
            for (ArticleBean articleBean : cacheData) {
                if (articleBean != null) {
                    articleBean.homeOrder = 1;
                    cachedArticles.add(articleBean);
                }
            }
        }
    }
}

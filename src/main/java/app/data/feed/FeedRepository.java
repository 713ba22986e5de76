/*
 * Requests feed pages, details, articles and tags through the inherited NetworkClient, then parses
 * what comes back. Each request builds a URL, picks a ReqMode and a cache key, and passes this
 * object as handler along with the caller's callback. dispatch receives a response string with
 * that callback, picks a FeedParser method from the callback's interface, and returns the parsed
 * Response through the matching callback method.
 */
package app.data.feed;

import app.api.ApiRequester;
import app.callback.ApiRequestHandler;
import app.callback.Callback;
import app.callback.Callbacks.ArticleCallback;
import app.callback.Callbacks.ArticleListCallback;
import app.callback.Callbacks.CommentListCallback;
import app.callback.Callbacks.DetailCallback;
import app.callback.Callbacks.TagListCallback;
import app.data.Repository;
import app.model.ArticleGroup;
import app.model.ColumnConfig;
import app.model.Response;
import app.net.NetworkClient;
import app.urls.ApiUrls;
import app.urls.FeedUrls;
import app.util3.EmptyUtils;
import app.util3.PathUtils;

import hf.lib.http.data.ReqMode;

import java.util.ArrayList;
import java.util.List;

public class FeedRepository extends Repository implements ApiRequester, ApiRequestHandler {
    public FeedRepository(NetworkClient service) {
        super(service);
    }

    // Keeps only the listed sections in this order; BILINGUAL is replaced by its two sub-sections
    private void filterSections(Response<List<ColumnConfig>> response) {
        // A null response or empty data is left untouched; otherwise data is always replaced, so
        // if no name matches it becomes an empty list.
        if (response != null && !EmptyUtils.isEmptyList(response.data)) {
            List<String> targetSections = new ArrayList<>(12);
            targetSections.add("HOME");
            targetSections.add("XI'S MOMENTS");
            targetSections.add("VIDEO");
            targetSections.add("CHINA");
            targetSections.add("WORLD");
            targetSections.add("BUSINESS");
            targetSections.add("OPINION");
            targetSections.add("LIFE");
            targetSections.add("CULTURE");
            targetSections.add("TRAVEL");
            targetSections.add("SPORTS");
            targetSections.add("BILINGUAL");
            // Capacity is one more than the 12 names because BILINGUAL can expand to two entries:
            // 11 top-level matches plus both children gives 13.
            List<ColumnConfig> filteredSections = new ArrayList<>(targetSections.size() + 1);
            for (String targetSection : targetSections) {
                // Missing sections are skipped, so the result follows the order of targetSections,
                // not the server's order.
                ColumnConfig column = findSection(response.data, targetSection);
                if (column != null) {
                    if ("BILINGUAL".equals(targetSection)) {
                        // BETTERENGLISH is added before BETTERCHINESE, and the BILINGUAL column
                        // itself is never kept.
                        ColumnConfig betterEnglish = findSection(column.getChildren(), "BETTERENGLISH");
                        if (betterEnglish != null) {
                            filteredSections.add(betterEnglish);
                        }
                        ColumnConfig betterChinese = findSection(column.getChildren(), "BETTERCHINESE");
                        if (betterChinese != null) {
                            filteredSections.add(betterChinese);
                        }
                    } else {
                        filteredSections.add(column);
                    }
                }
            }
            response.data = filteredSections;
        }
    }

    private void requestPage(String token, int pageId, Callback callback, boolean cache) {
        // A true cache flag selects CACHE_THEN_REQUEST_NETWORK and false selects
        // ONLY_REQUEST_NETWORK; requestDetail and requestDetailAlt repeat this choice.
        service.getAsync(FeedUrls.pageUrl(token, pageId), this, cache ? ReqMode.CACHE_THEN_REQUEST_NETWORK : ReqMode.ONLY_REQUEST_NETWORK,
                ApiUrls.pageKey(token), callback);
    }

    @Override
    public void requestArticles(String token, CommentListCallback callback, boolean cache) {
        requestPage(token, 0, callback, cache);
    }

    @Override
    public void requestDetail(String token, int index, DetailCallback callback, boolean cache) {
        // When service is null nothing is sent and the callback is never invoked.
        if (service != null) {
            service.getAsync(FeedUrls.pageUrl(token, index), this, (cache ? ReqMode.CACHE_THEN_REQUEST_NETWORK : ReqMode.ONLY_REQUEST_NETWORK), ApiUrls.pageKey(token), callback);
        }
    }

    @Override
    public void requestDetailAlt(String token, int index, DetailCallback callback, boolean cache) {
        if (service != null) {
            // Same as requestDetail except the URL comes from FeedUrls.secondaryPageUrl.
            service.getAsync(FeedUrls.secondaryPageUrl(token, index), this, (cache ? ReqMode.CACHE_THEN_REQUEST_NETWORK : ReqMode.ONLY_REQUEST_NETWORK), ApiUrls.pageKey(token), callback);
        }
    }

    @Override
    public void requestArticle(String token, ReqMode mode, ArticleCallback callback) {
        // The token serves as the request URL itself, and its hash forms the cache key, so one URL
        // always maps to one cache entry.
        service.getAsync(token, this, mode, ApiUrls.articleKey(PathUtils.hash(token)), callback);
    }

    @Override
    public void requestTags(TagListCallback callback) {
        service.getAsync(FeedUrls.tagsUrl(), this, ReqMode.REQUEST_NETWORK_BY_CACHE, ApiUrls.tagsKey(), callback);
    }

    @Override
    public void requestArticleList(String token, int type, ArticleListCallback callback, boolean cache) {
        // type is passed on as the page id, so requestArticleList(token, 0, cb, c) requests the
        // same URL as requestArticles(token, cb, c).
        requestPage(token, type, callback, cache);
    }

    @Override
    public void dispatch(String token, String type, boolean cache, Callback callback) {
        // Here token carries the response body to parse and type is echoed back to the callback.
        if (callback != null) {
            // Only the first matching instanceof branch runs, so a callback implementing several
            // of these interfaces is handled as the earliest one listed.
            if (callback instanceof TagListCallback) {
                ((TagListCallback) callback).onTagList(type, cache, FeedParser.parseTagList(token));
            } else if (callback instanceof CommentListCallback) {
                Response<List<ArticleGroup>> res = FeedParser.parseCommentList(token);
                // Drop the first group whose classify value is 6
                if (res != null && !EmptyUtils.isEmptyList(res.data)) {
                    // Breaking right after remove keeps the for-each iterator from advancing past
                    // a structural change, which on standard java.util lists throws
                    // ConcurrentModificationException.
                    for (ArticleGroup group : res.data) {
                        if (group != null && group.classify == 6) {
                            res.data.remove(group);
                            break;
                        }
                    }
                }
                ((CommentListCallback) callback).onCommentList(type, cache, res);
            } else if (callback instanceof ArticleListCallback) {
                ((ArticleListCallback) callback).onArticleList(type, cache, FeedParser.parseArticleList(token));
            } else if (callback instanceof ArticleCallback) {
                ((ArticleCallback) callback).onArticle(type, cache, FeedParser.parseArticle(token));
            } else if (callback instanceof DetailCallback) {
                ((DetailCallback) callback).onDetail(type, cache, FeedParser.parseDetail(token));
            }
        }
    }

    private ColumnConfig findSection(List<ColumnConfig> sections, String name) {
        // Matches columnName exactly, case included, and returns the first hit; a null or empty
        // list or name gives null.
        if (!EmptyUtils.isEmptyList(sections) && !EmptyUtils.isEmptyString(name)) {
            for (ColumnConfig section : sections) {
                if (section != null && name.equals(section.columnName)) return section;
            }
        }
        return null;
    }
}

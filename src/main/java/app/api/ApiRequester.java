package app.api;

import app.callback.Callbacks;

import hf.lib.http.data.ReqMode;

/**
 * Content requests. Results arrive on the typed callback from Callbacks; errors and completion
 * arrive through its base Callback methods.
 */
public interface ApiRequester {

    /**
     * @param url      request url
     * @param cb       request callback
     */
    void requestDetail(String url, int flags,
                       Callbacks.DetailCallback cb, boolean refresh);

    /**
     * @param url      request url
     * @param cb       request callback
     */
    void requestDetailAlt(String url, int flags,
                          Callbacks.DetailCallback cb, boolean refresh);

    /**
     * request article to parse
     *
     * @param url      request url
     * @param flag     request work flag
     * @param cb       request callback
     */
    void requestArticle(String url, ReqMode flag,
                        Callbacks.ArticleCallback cb);

    /**
     * request tags
     *
     * @param cb       request callback
     */
    void requestTags(Callbacks.TagListCallback cb);

    /**
     * @param url      request url
     * @param cb       request callback
     */
    void requestArticles(String url, Callbacks.CommentListCallback cb,
                         boolean refresh);

    /**
     * @param str      request url
     * @param cb       request callback
     */
    void requestArticleList(String str, int offset,
                            Callbacks.ArticleListCallback cb, boolean refresh);
}

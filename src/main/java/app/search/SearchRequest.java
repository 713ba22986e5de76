package app.search;

import app.api.SearchRequester;
import app.callback.ApiRequestHandler;
import app.callback.Callback;
import app.callback.Callbacks;
import app.data.Repository;
import app.net.NetworkClient;
import app.url.ApiUrls;
import app.util3.PathUtils;

import hf.lib.http.data.ReqMode;

import java.util.Objects;

/**
 * Runs paged searches as GET requests; each page asks for pageSize results. The offset argument
 * is the page number SearchColumnView pages by (0, 1, 2...), sent as the page of getSearchUrl.
 */
public class SearchRequest extends Repository implements ApiRequestHandler, SearchRequester {

    /**
     * Page n holds results n * 20 to n * 20 + 19.
     */
    private final int pageSize = 20;

    public SearchRequest(NetworkClient hp) {
        super(hp);
    }

    @Override
    public void dispatch(String str, String url, boolean d, Callback cb) {
        if (cb instanceof Callbacks.SearchCallback) {
            Callbacks.SearchCallback scb = (Callbacks.SearchCallback) cb;
            // The request url is passed back so the caller can match results to the query and page
            // that produced them.
            scb.onSearchResult(url, SearchParser.parseSearch2(str));
        }
    }

    @Override
    public void requestSearch(String str, int offset,
                              Callbacks.SearchCallback cb) {
        if (service == null) return;

        // The search URL template must take its three values in this order: encoded query, offset,
        // page size.
        service.getAsync(String.format(Objects.requireNonNull(ApiUrls.getSearchUrl()),
                        PathUtils.encode(str), offset, pageSize), this,
                ReqMode.ONLY_REQUEST_NETWORK,
                null, cb);
    }

}

package app.url;

/**
 * Endpoints of the search and verify requests, on the server address of app.urls.ApiUrls.
 */
public class ApiUrls {

    /**
     * A String.format template taking the encoded query, the page and the page size, in that
     * order. SearchRequest's "offset" is the page number SearchColumnView pages by (0, 1, 2...),
     * so it is sent as the page; the server skips page * size results.
     */
    public static String getSearchUrl() {
        return app.urls.ApiUrls.serverUrl("api/search?q=%s&page=%d&size=%d");
    }

    /** POST target of CodeVerifier; the crash upload goes here too. Answers {"code":0} on success. */
    public static String getVerifyCodeUrl() {
        return app.urls.ApiUrls.serverUrl("api/verify");
    }
}

package app.url;

/**
 * Endpoints of the search and verify requests, on the server address of app.urls.ApiUrls.
 */
public class ApiUrls {

    /**
     * A String.format template taking the encoded query, the offset and the page size, in that
     * order.
     */
    public static String getSearchUrl() {
        return app.urls.ApiUrls.serverUrl("api/search?q=%s&offset=%d&size=%d");
    }

    /** POST target of CodeVerifier; the crash upload goes here too. Answers {"code":0} on success. */
    public static String getVerifyCodeUrl() {
        return app.urls.ApiUrls.serverUrl("api/verify");
    }
}

package app.urls;

/**
 * Content endpoints of the feed: the column list and the pages of one column.
 */
public class FeedUrls {

    /** Page pageId (0 = first) of the column whose id is token. */
    public static String pageUrl(String token, int pageId) {
        return ApiUrls.serverUrl("api/columns/" + token + "/pages/" + pageId);
    }

    /** Page index of the column's plain article list (columns whose type is not 1). */
    public static String secondaryPageUrl(String token, int index) {
        return ApiUrls.serverUrl("api/columns/" + token + "/list/" + index);
    }

    /** The list of columns. */
    public static String tagsUrl() {
        return ApiUrls.serverUrl("api/columns");
    }
}

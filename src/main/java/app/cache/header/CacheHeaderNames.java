/*
 * Header-name constants; LAST_MODIFIED and CHARSET also serve as the field selectors that
 * CacheHeaders.getEntryField switches on.
 */
package app.cache.header;

public class CacheHeaderNames {

    public static final String IF_MODIFIED_SINCE = "If-Modified-Since";

    public static final String LAST_MODIFIED = "Last-Modified";

    public static final String CONTENT_TYPE = "Content-Type";

    public static final String CONTENT_LENGTH = "Content-Length";

    public static final String USER_AGENT = "User-Agent";

    public static final String CHARSET = "Charset";
}

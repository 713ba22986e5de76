package app.ui.home.data;

/**
 * Parts of request urls the in-app web viewer does not load (DetailWebViewUrl answers them with an
 * empty response): third-party ad and ad-tracking hosts that pages pull in.
 */
public class BlockedKeywords {
    public static final String[] URL_KEYWORDS = {
            "googlesyndication.com",
            "doubleclick.net",
            "googleadservices.com",
            "pos.baidu.com",
            "cpro.baidu.com",
            "cpro.baidustatic.com",
    };
}

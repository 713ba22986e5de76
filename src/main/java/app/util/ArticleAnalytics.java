/*
 * Builds analytics payloads for article views and shares and passes each, with an event name, to
 * trackEvent. Each payload is a map of the editor, the title, and the article's name as ArticleID.
 * A null article sends nothing.
 */
package app.util;

import app.model.ArticleBean;

import java.util.HashMap;
import java.util.Map;

public class ArticleAnalytics {
    public static void reportArticleView(ArticleBean article) {
        if (article != null) {
            Map<String, String> map = new HashMap<>();
            map.put("Editor", article.editor);
            map.put("ArticleTitle", article.title);
            map.put("ArticleID", article.name);
            trackEvent("ArticleView", map);
        }
    }

    public static void reportArticleShare(ArticleBean article, int type) {
        if (article != null) {
            Map<String, String> map = new HashMap<>();
            map.put("Editor", article.editor);
            map.put("ArticleTitle", article.title);
            map.put("ArticleID", article.name);
            // The share type defaults to the 微博 label. Type 0 maps to 微信 and type 1 to 微信朋友圈; any
            // other value, such as 2 or -1, keeps the default.
            String shareType = "微博";
            if (type == 0) {//微信好友
                shareType = "微信";
            } else if (type == 1) {//朋友圈
                shareType = "微信朋友圈";
            }
            map.put("SocialMedia", shareType);
            trackEvent("ArticleShare", map);
        }
    }

    private static void trackEvent(String eventName, Map<String, String> params) {

    }
}

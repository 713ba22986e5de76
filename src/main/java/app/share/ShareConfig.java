package app.share;

/**
 * Mutable state of one share in ShareUtil: createShareConfig fills it from the shared object,
 * platformProcess adapts the texts to the chosen platform, and startShare and the image download
 * callbacks read it.
 */
public class ShareConfig {
    // Texts as sent to the current platform (platformProcess rewrites them per platform)
    public String title;
    public String description;
    // The link that is shared
    public String shareUrl;
    // Remote thumbnail of the shared content; "" when the content has none
    public String thumbnailUrl;
    // File extension of the thumbnail, passed along with every image share
    public String imageSuffix;
    // Title and description as first built, kept so each platform starts from the originals
    public String originalTitle;
    public String originalDescription;
    // Local file shared instead of a link; cleared at the start of every share
    public String shareFile;
    // 0 WeChat friend, 1 WeChat Moments, 2 Weibo
    public int platform;
    // 0 an article, 1 a HashMap of custom content
    public int sourceType;

    public ShareConfig() {
    }
}

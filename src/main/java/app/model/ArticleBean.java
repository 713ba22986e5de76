package app.model;

import entity.news.article.VideoInfo;

import java.util.List;

/**
 * One article (or link, video, live item) as the feed, the search and the detail json give it.
 * The item id is in name (from Item) and again in id; the content kind ("VIDEO", ...) is in
 * storyType, articleType and type. FeedParser fills each group of names with one value, so a
 * caller may read whichever name it uses.
 */
public class ArticleBean extends Item {

    public String id;
    public String title;
    public String shortTitle;
    public String summary;
    public String editor;
    public String columnName;

    /** Content kind: "VIDEO" for a video, "ARTICLE" and others otherwise (same value in all three). */
    public String storyType;
    public String articleType;
    public String type;

    /** "HREF" means the item is an outside web link (linkUrl); other values are native articles. */
    public String linkType;
    public String linkUrl;
    public String shareUrl;
    public String sourceUrl;
    public String url;
    public String link;
    public String imageUrl;
    public String fallbackUrl;
    /** Address of this article's detail json. */
    public String jsonUrl;
    /** The article's html body (detail json only), which the detail page renders. */
    public String content;

    public int videoType;
    public int videoSubtype;
    public int videoState;
    /** 1 while the live stream is on. */
    public int liveState;

    /** Item layout chosen by the feed (-4, -3, -2 pick special rows, see ItemUtil). */
    public int displayMode;
    public int layoutStyle;
    /** Layout set on the client from the group's block type (ColumnPageUtils). */
    public int layoutType;
    public int index;
    public int homeOrder;

    public boolean isVideoColumn;
    public boolean liveOrVideo;
    public boolean fullWidth;

    private List<Thumbnail> thumbnails;
    private VideoInfo video;
    private MediaItem mediaItem;

    public List<Thumbnail> getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(List<Thumbnail> thumbnails) {
        this.thumbnails = thumbnails;
    }

    public VideoInfo getVideo() {
        return video;
    }

    public void setVideo(VideoInfo video) {
        this.video = video;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }
}

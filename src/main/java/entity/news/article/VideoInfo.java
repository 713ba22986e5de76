package entity.news.article;

/**
 * The video attached to an article: where to play it from, how it is shot and how long it runs.
 */
public class VideoInfo {

    /** Stream or file address; the detail view may rewrite it before playing. */
    public String url;
    /** "h" (or none) for a horizontal (landscape) video, anything else is vertical. */
    public String orientation;
    /** Length in seconds. */
    public int duration;
}

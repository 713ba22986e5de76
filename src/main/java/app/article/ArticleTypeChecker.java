package app.article;

import app.model.ArticleBean;
import app.model.MediaItem;
import app.util3.EmptyUtils;

public class ArticleTypeChecker {

    /**
     * check if the content is a video whose media item has a non-empty title
     *
     * @param contentDetail can be null
     */
    public static boolean hasVideoSource(ArticleBean contentDetail) {
        if (isVideo(contentDetail)) {
            MediaItem mediaItem = contentDetail.getMediaItem();
            // A video without a media item or with an empty title has no source.
            return mediaItem != null && !EmptyUtils.isEmptyString(mediaItem.title);
        }
        return false;
    }

    /**
     * checked video with videoType == 3 or not
     *
     * @param contentDetail can be null
     */
    private static boolean isVideoType3(ArticleBean contentDetail) {
        // isVideo runs first, so videoType is never read on a null bean.
        return isVideo(contentDetail) && contentDetail.videoType == 3;
    }

    /**
     * check if the content is a video or not
     *
     * @param contentDetail can be null
     */
    public static boolean isVideo(ArticleBean contentDetail) {
        // Exact, case-sensitive match; null content is never a video.
        return contentDetail != null && "VIDEO".equals(contentDetail.articleType);
    }

    /**
     * True only for videos whose videoType is 3 or 7.
     */
    public static boolean isSpecialVideo(ArticleBean contentDetail) {
        if (isVideo(contentDetail)) {
            switch (contentDetail.videoType) {
                case 3:
                case 7:
                    return true;
            }
        }
        return false;
    }

    /**
     * check if the content is a video, also videoType == 3 and videoSubtype == 3 or not
     *
     * @param contentDetail can be null
     */
    public static boolean isVideoSubtype3(ArticleBean contentDetail) {
        return isVideoType3(contentDetail) && contentDetail.videoSubtype == 3;
    }

    /**
     * check if the content is a video, also videoType == 3 and videoSubtype is neither 2 nor 3
     *
     * @param contentDetail can be null
     */
    public static boolean isVideoSubtypeOther(ArticleBean contentDetail) {
        if (isVideoType3(contentDetail)) {
            // Any subtype other than 2 or 3, including 0, counts as other.
            switch (contentDetail.videoSubtype) {
                case 2:
                case 3:
                    return false;
                default:
                    return true;
            }
        }
        return false;
    }

    /**
     * checked video with videoType == 7 or not
     *
     * @param contentDetail can be null
     */
    public static boolean isVideoType7(ArticleBean contentDetail) {
        return isVideo(contentDetail) && contentDetail.videoType == 7;
    }
}

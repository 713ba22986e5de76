/*
 * Shows the header block of an article detail page: title, duration badge, preview image, a tag,
 * and for some video subtypes an embedded player. onFinishInflate looks up the child views, and it
 * has to run before setArticleBean for those views to be filled. setArticleBean stores the bean,
 * fills the texts, and resolves a thumbnail URI into thumbUri. For special videos of the two
 * matched subtypes it may also rewrite the URL and start the player at once; otherwise a tap on
 * the preview calls initVideo with the stored bean. initVideo gets its player view from the
 * VideoPlayerManager singleton and compares against lastPath, so asking again for the same URL
 * does not reset the path.
 */
package com.quasavik.article.newsdetail;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quasavik.finance.R;
import com.cylelio.DPlayerView;
import com.facebook.drawee.view.SimpleDraweeView;

import app.model.ArticleBean;
import app.model.Thumbnail;
import entity.news.article.VideoInfo;

import app.article.ArticleTypeChecker;
import feature.core.config.text.TextSizeConfig;
import app.util.ImageCacheUtil;
import app.util.ImageSizeConfig;
import app.util.NetworkUtil;
import app.util.TextSizeUtil;
import app.util.TimeUtil;
import app.util.UrlUtil;
import app.util.VideoPlayerManager;
import app.support.util.Logger2;
import app.util3.EmptyUtils;

import java.util.List;
import java.util.Objects;

public class NewsDetailTopVideoView extends LinearLayout implements View.OnClickListener {
    /**
     * Stored by setArticleBean and read by onClick, so a tap plays the most recently bound
     * article.
     */
    private ArticleBean articleBean;
    private ViewGroup videoRoot;
    /**
     * Set in setArticleBean and reused by initVideo as the player's shutter background; it keeps
     * its old value when a bean has no usable thumbnail.
     */
    private Uri thumbUri;
    private TextView bottomTitle;
    private TextView liveTag;
    private TextView durationView;
    /**
     * URL last handed to the player, used to skip setPath when the same video is requested again.
     */
    private String lastPath;

    public NewsDetailTopVideoView(Context context) {
        super(context);
    }

    public NewsDetailTopVideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsDetailTopVideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NewsDetailTopVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Marker that fixProtocol looks for at the very end of a video URL.
     */
    private static final String PROXY_SUFFIX = "#cdprothttp";

    // Strips the proxy marker from the video url and downgrades https to http
    private void fixProtocol(ArticleBean bean) {
        VideoInfo video = bean.getVideo();
        // needProxy only means the URL is non-empty; the suffix test below decides whether
        // anything is rewritten.
        boolean needProxy = video != null && !EmptyUtils.isEmptyString(video.url);
        if (needProxy && video.url.endsWith(PROXY_SUFFIX)) {
            video.url = video.url.substring(0, video.url.length() - PROXY_SUFFIX.length());
            if (UrlUtil.hasScheme(video.url, "https")) {
                // replaceFirst takes a regex, but "https" has no special characters, so only the
                // first occurrence changes; when the URL begins with that scheme, that occurrence
                // is the scheme.
                video.url = video.url.replaceFirst("https", "http");
            }
        }
    }

    private void initVideo(ArticleBean bean) {
        try {
            // With no container or no network this returns silently and nothing is retried, so
            // only a later tap or rebind calls it again.
            if (videoRoot == null || !NetworkUtil.checkNetwork()) {
                return;
            }
            VideoInfo video = bean.getVideo();
            if (video == null || EmptyUtils.isEmptyString(video.url)) {
                return;
            }

            VideoPlayerManager videoPlayerManager = VideoPlayerManager.getInstance();
            // The mode flag is true for the same two subtypes that make setArticleBean hide the
            // duration and start playback.
            DPlayerView dPlayerView = videoPlayerManager.createPlayerViewMode(getContext(), videoRoot, ArticleTypeChecker.isVideoSubtype3(bean) || ArticleTypeChecker.isVideoSubtypeOther(bean));
            // A parentless view gets full setup and is added to the container; a view that is
            // already attached only has its path swapped when the URL differs from lastPath.
            if (dPlayerView.getParent() == null) {
                // Rotation on fullscreen is enabled when orientation is empty or exactly "h"; any
                // other value turns it off.
                dPlayerView.setFullScreenNeedRotate(EmptyUtils.isEmptyString(video.orientation) || video.orientation.equals("h"));

                dPlayerView.setPath(video.url);
                dPlayerView.setShutterBackground(thumbUri);
                videoRoot.addView(dPlayerView);
            } else {
                if (!Objects.equals(lastPath, video.url)) {
                    dPlayerView.setPath(video.url);
                }
            }

            // Recorded after either branch so the next call can compare against it.
            lastPath = video.url;
        } catch (Exception e) {
            // Any exception is only logged, leaving the header without a player.
            Logger2.log("NewsDetailVideoView initVideo error == " + e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        // The listener is registered only in setArticleBean after articleBean is assigned, so the
        // bean here is the last non-null one bound.
        initVideo(articleBean);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Lookups return null when the layout lacks an id; every later use checks for that.
        videoRoot = (ViewGroup) findViewById(R.id.newsdetail_video_root);
        bottomTitle = (TextView) findViewById(R.id.newsdetail_video_bottomtitle);
        if (bottomTitle != null) {
            int textSize = TextSizeUtil.getTextSize();
            // An index outside SCALES keeps the layout's own size; if SCALES held 1.25 at the
            // chosen index, the title would be 16 × 1.25 = 20sp.
            if (textSize >= 0 && textSize < TextSizeConfig.SCALES.length) {
                bottomTitle.setTextSize(16 * TextSizeConfig.SCALES[textSize]);
            }
        }
        liveTag = (TextView) findViewById(R.id.newsdetail_video_live_top);
        durationView = (TextView) findViewById(R.id.newsdetail_video_duration);
    }

    public void setArticleBean(ArticleBean bean) {
        // A null bean is ignored, so the previous article's content stays on screen.
        if (bean == null) {
            return;
        }
        articleBean = bean;

        if (bottomTitle != null) {
            bottomTitle.setText(bean.title);
        }
        if (durationView != null) {
            // The two matched subtypes always hide the duration; other articles show it only when
            // duration is above zero, and an article with no video leaves the visibility as it
            // was.
            if (ArticleTypeChecker.isVideoSubtype3(bean) || ArticleTypeChecker.isVideoSubtypeOther(bean)) {
                durationView.setVisibility(INVISIBLE);
            } else {
                VideoInfo video = bean.getVideo();
                if (video != null) {
                    if (video.duration <= 0) {
                        durationView.setVisibility(INVISIBLE);
                    } else {
                        durationView.setVisibility(VISIBLE);
                        durationView.setText(TimeUtil.getInstance().formatDuration(video.duration));
                    }
                }
            }
        }

        SimpleDraweeView previewView = (SimpleDraweeView) findViewById(R.id.newsdetail_video_thumb);
        if (previewView != null) {
            previewView.setOnClickListener(this);
            List<Thumbnail> thumbnail = bean.getThumbnails();
            String thumb = null;
            if (!EmptyUtils.isEmptyList(thumbnail)) {
                // Subtype 3 asks only for key "99"; others prefer "16:9" and fall back to "3:2".
                // With no match the image and thumbUri are left unchanged.
                if (ArticleTypeChecker.isVideoSubtype3(bean)) {
                    thumb = ImageCacheUtil.getThumbnailUrl(thumbnail, "99");
                } else {
                    thumb = ImageCacheUtil.getThumbnailUrl(thumbnail, "16:9");
                    if (EmptyUtils.isEmptyString(thumb)) {
                        thumb = ImageCacheUtil.getThumbnailUrl(thumbnail, "3:2");
                    }
                }
            }
            if (!EmptyUtils.isEmptyString(thumb)) {
                // Because thumbUri is set here, calling initVideo after this step gives the player
                // the same preview as its shutter.
                thumbUri = Uri.parse(ImageSizeConfig.getInstance().resizeUrl(thumb, 2));
                previewView.setImageURI(thumbUri);
            }
        }


        // The tag is only ever made visible here, never hidden, so a reused view keeps it after a
        // non-special article is bound.
        if (ArticleTypeChecker.isSpecialVideo(bean)) {
            if (liveTag != null) {
                liveTag.setVisibility(VISIBLE);
            }
            if (liveTag != null) {
                // Subtype-other gets the C9AA79 color and video_live text; subtype 3 gets 336998
                // with video_live_notice; any other special video gets 336998 with
                // video_live_recording.
                liveTag.setBackgroundColor(getResources().getColor(ArticleTypeChecker.isVideoSubtypeOther(bean) ? R.color.colorC9AA79 : R.color.color336998));
                liveTag.setText(getResources().getString(ArticleTypeChecker.isVideoSubtypeOther(bean) ? R.string.video_live :
                        (ArticleTypeChecker.isVideoSubtype3(bean) ? R.string.video_live_notice : R.string.video_live_recording)));

            }
            if (ArticleTypeChecker.isVideoSubtype3(bean) || ArticleTypeChecker.isVideoSubtypeOther(bean)) {
                if (ArticleTypeChecker.isVideoSubtypeOther(bean)) {
                    // The URL is rewritten before initVideo so the player receives the stripped
                    // form.
                    fixProtocol(bean);
                }
                initVideo(bean);
            }
        }
    }
}

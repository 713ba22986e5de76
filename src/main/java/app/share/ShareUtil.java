/*
 * Builds share content from an article or a custom map, adapts the text to each target, then sends
 * it to WeChat friends, WeChat Moments or Weibo. Callers run createShareConfig, then
 * platformProcess with the target, then startShare, and all three read and write the single
 * shareConfig. When the thumbnail is not cached yet, startShare shows a wait dialog and asks
 * FrescoReqUtil to download it with this object as callback. onSuccess then finishes the share
 * from the downloaded file, while onFailure only closes the dialog. shareMore stands apart and
 * sends plain text through the system chooser.
 */
package app.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.quasavik.finance.R;

import app.base.util.ActivityStack;
import app.base.util.DensityUtil;
import app.base.util.DialogManager;
import app.base.util.ResourceText;
import app.base.util.ThreadUtils;
import app.image.compress.BitmapLoader;
import app.model.ArticleBean;
import app.model.Thumbnail;
import app.share3.ShareManager;
import app.support.util.Logger2;
import app.util.AppContext;
import app.util.ArticleAnalytics;
import app.util.CipherUtil;
import app.util.FrescoReqUtil;
import app.util.ImageCacheUtil;
import app.util.NetworkUtil;
import app.util.ToastUtil;
import app.util.VideoPlayerManager;
import app.util2.MimeUtils;
import app.util3.EmptyUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

// 平台: 0 微信好友, 1 微信朋友圈, 2 微博; 内容来源: 0 文章, 1 自定义HashMap
public class ShareUtil implements FrescoReqUtil.FrescoCallback {

    /**
     * Taken from the top of the activity stack when this object is built and never refreshed. It
     * is the context for the WeChat toast, the wait dialog, asset loading and the system chooser.
     */
    private final Activity activity;
    private final ShareManager shareApi;
    private final ShareConfig shareConfig;
    private final BitmapLoader imageHelper;
    /**
     * The object last passed to createShareConfig, kept so platformProcess can report article
     * shares; it is read only when it is an ArticleBean.
     */
    private Object shareData;

    public ShareUtil() {
        activity = ActivityStack.getInstance().getTopActivity();
        shareApi = ShareManager.getInstance();
        shareConfig = new ShareConfig();
        imageHelper = BitmapLoader.getInstance();
    }

    // 检测分享的应用是否安装
    private boolean isPlatformMissing(int platformType) {
        // Each branch initializes the matching SDK before asking whether its app is installed. A
        // missing app shows a toast and returns true so startShare stops. Platform values other
        // than 0, 1 and 2 fall through and return false.
        switch (platformType) {
            case 0:
            case 1:
                shareApi.initWeChatShare(activity, CipherUtil.encrypt("42425252322235341A025B609C81F145876AC39DBA4D3162C4FF5F8B5E31D08457CC9A8F083A46673032A344BB1B71A6C"));
                if (!shareApi.isWeChatInstalled()) {
                    ToastUtil.showToast(activity, R.string.tip_share_nohaveweixin);
                    return true;
                }
                break;
            case 2:
                shareApi.initWeibo(activity, CipherUtil.encrypt("3BA8FB9F4E3C3F4E06A76BE97EF9D9575DFAC08F07042AD83"));
                if (!shareApi.isWeiboInstalled()) {
                    ToastUtil.showToast(AppContext.getContext(), R.string.tip_share_nohaveweibo);
                    return true;
                }
                break;
        }
        return false;
    }

    // 从thumbnails中获取图片
    private String getThumbnailUrl(List<?> thumbnails) {
        // Returns the subtitle of the first Thumbnail whose title is exactly "1:1". Null and
        // non-Thumbnail entries are skipped, and an empty or null list, no match or any exception
        // leave the empty string.
        String shareUrl = "";
        if (!EmptyUtils.isEmptyList(thumbnails)) {
            try {
                for (Object object : thumbnails) {
                    if (object == null) continue;
                    if (object instanceof Thumbnail) {
                        Thumbnail thumbnailImage = (Thumbnail) object;
                        // A thumbnail keeps its ratio in title and its image url in subtitle.
                        if ("1:1".equals(thumbnailImage.title)) {
                            shareUrl = thumbnailImage.subtitle;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.log("ShareConfigUtil getShareImageUrl error == " + e);
            }
        }
        return shareUrl;
    }

    // 微博分享
    private void shareBitmap(Bitmap bitmap, String extension) {
        // Weibo receives only the description text, so platformProcess must already have folded
        // the title and link into it.
        shareApi.shareToWeibo(shareConfig.description, bitmap, extension);
    }

    // 微信分享-好友
    private void shareSmallImage(String imagePath, String extension) {
        // The 50dp target size is truncated to whole pixels for compression. With no local image
        // path, the bundled share_icon.png asset is sent instead.
        float size = DensityUtil.dpToPx(50.0F);
        shareApi.shareWebLinkToSession(shareConfig.shareUrl, shareConfig.title, shareConfig.description,
                !EmptyUtils.isEmptyString(imagePath) ? imageHelper.compressBitmap(imagePath, (int) size) :
                        imageHelper.loadAssetBitmap(activity, "share_icon.png"), extension, null);
    }

    // 微信分享-朋友圈
    private void shareLargeImage(String imagePath, String extension) {
        // Works like the friend share but with a 300dp target size and the Moments call.
        float size = DensityUtil.dpToPx(300.0F);
        shareApi.shareWebLinkToTimeline(shareConfig.shareUrl, shareConfig.title, shareConfig.description,
                !EmptyUtils.isEmptyString(imagePath) ? imageHelper.compressBitmap(imagePath, (int) size) :
                        imageHelper.loadAssetBitmap(activity, "share_icon.png"), extension, null);
    }

    // 下载图片成功回调
    @Override
    public void onSuccess(final String originalUrl, final String cacheKey, Object loadObject) {
        // The URL check drops downloads that finish after the config has moved to a different
        // thumbnail. On a match the dialog closes and the share resumes for the stored platform,
        // with cacheKey used as the local image path, or decoded into a Bitmap for Weibo.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (Objects.equals(shareConfig.thumbnailUrl, originalUrl)) {
                    // 隐藏预加载无返回提示
                    DialogManager.dismissWaitDialog(activity);
                    if (shareConfig.platform == 0) {
                        sendSmallIcon(ShareUtil.this, cacheKey, shareConfig.imageSuffix);
                    } else if (shareConfig.platform == 1) {
                        sendLargeIcon(ShareUtil.this, cacheKey, shareConfig.imageSuffix);
                    } else if (shareConfig.platform == 2) {
                        sendBitmap(ShareUtil.this, imageHelper.decodeBitmap(cacheKey), shareConfig.imageSuffix);
                    }
                }
            }
        });
    }

    // 下载图片失败回调
    @Override
    public void onFailure(final String originalUrl, Object loadObject) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Nothing is shared after a failed download; only the dialog is closed.
                if (Objects.equals(shareConfig.thumbnailUrl, originalUrl)) {
                    // 图片等待过程失败时隐藏等待提示
                    DialogManager.dismissWaitDialog(activity);
                }
            }
        });
    }

    // 创建分享配置
    public void createShareConfig(final Object obj) {
        try {
            // 保存原始引用用于埋点
            shareData = obj;

            // 文章列表通用的分享内容设置
            if (obj instanceof ArticleBean) {
                ArticleBean articleBean = (ArticleBean) obj;
                shareConfig.title = articleBean.title;
                shareConfig.sourceType = 0;
                shareConfig.description = articleBean.summary;
                // The link is picked in order of preference: the article link, then imageUrl, then
                // fallbackUrl when both are empty.
                String shareUrl;
                if (!EmptyUtils.isEmptyString(articleBean.link)) {
                    shareUrl = articleBean.link;
                } else if (!EmptyUtils.isEmptyString(articleBean.imageUrl)) {
                    shareUrl = articleBean.imageUrl;
                } else {
                    shareUrl = articleBean.fallbackUrl;
                }
                shareConfig.shareUrl = shareUrl;
                shareConfig.thumbnailUrl = getThumbnailUrl(articleBean.getThumbnails());
            }
            // 自定义分享内容设置
            else if (obj instanceof HashMap) {
                // Values are cast to String, so a non-String entry throws, is logged by the catch
                // below and leaves the config partly filled. thumbnailUrl is not set on this path.
                HashMap map = (HashMap) obj;
                shareConfig.title = (String) map.get("title");
                shareConfig.sourceType = 1;
                shareConfig.description = (String) map.get("description");
                shareConfig.shareUrl = (String) map.get("shareUrl");
            }

            // 分享内容
            if (EmptyUtils.isEmptyString(shareConfig.description)) shareConfig.description = ResourceText.getStringOrEmpty(activity, R.string.summary_no_content);

            // 保存原始内容，供不同平台填充使用
            shareConfig.originalTitle = shareConfig.title;
            // Keeping the untouched title and description lets platformProcess rebuild the text on
            // every call instead of appending to text it already changed. For example, custom
            // title "A" with description "B" gives the Moments title "A，B" each time, never
            // "A，B，B".
            shareConfig.originalDescription = shareConfig.description;
            // The suffix comes from the thumbnail URL and goes with every image share.
            shareConfig.imageSuffix = MimeUtils.getExtensionFromUrl(shareConfig.thumbnailUrl);
        } catch (Exception e) {
            Logger2.log("ShareUtil createShareConfig error == " + e);
        }
    }

    // 平台填充
    public void platformProcess(int platformType) {
        try {
            // Must run after createShareConfig and before startShare, which reads platform to pick
            // the target.
            shareConfig.platform = platformType;
            switch (platformType) {
                case 0:
                case 1:
                    // Only custom content sent to Moments merges the description into the title;
                    // every other WeChat case restores both originals.
                    if (shareConfig.sourceType == 1 && platformType == 1) {
                        shareConfig.title = shareConfig.originalTitle + "，" + shareConfig.originalDescription;
                    } else {
                        shareConfig.title = shareConfig.originalTitle;
                        shareConfig.description = shareConfig.originalDescription;
                    }
                    break;
                case 2:
                    if (shareConfig.sourceType == 1) {
                        // The Weibo text carries everything. Custom content gets title,
                        // description, link and a fixed mention; articles get title, link and the
                        // mention. For example, title "T" with link "u" gives "T u" followed by
                        // the mention.
                        shareConfig.description = shareConfig.originalTitle + "，" + shareConfig.originalDescription + " " + shareConfig.shareUrl + " @示例资讯";
                    } else {
                        shareConfig.description = shareConfig.originalTitle + " " + shareConfig.shareUrl + " @示例资讯";
                    }
                    break;
            }

            // 埋点-文章分享
            if (shareData instanceof ArticleBean) {
                // Reported only for article sources, with the platform value just applied.
                ArticleAnalytics.reportArticleShare((ArticleBean) shareData, platformType);
            }
        } catch (Exception e) {
            Logger2.log("ShareUtil platformProcess error == " + e);
        }
    }

    // 分享到其它平台
    public void shareMore(ShareData shareData) {
        // Sends only the given object's text through the system plain-text chooser; shareConfig is
        // not used, and a null argument does nothing.
        if (shareData != null) {
            try {
                Intent intent = new Intent();
                // 至少包含:action和type两个属性
                intent.setAction(Intent.ACTION_SEND);
                // 属性之一:文字
                intent.putExtra(Intent.EXTRA_TEXT, shareData.text);
                // 需要设置纯文本类型.
                intent.setType("text/plain");
                // 创建分享的Dialog
                activity.startActivity(Intent.createChooser(intent, "Share to"));
            } catch (Exception e) {
                Logger2.log("ShareConfigUtil shareMore error == " + e);
            }
        }
    }

    // 开始分享
    public void startShare() {
        // The guards run in order and return silently, except for a missing app, where
        // isPlatformMissing shows a toast; platform must already be set by platformProcess.
        try {
            // 网络检测
            if (!NetworkUtil.checkNetwork()) return;
            // 分享URL检测
            if (EmptyUtils.isEmptyString(shareConfig.shareUrl)) return;
            // 应用安装检测
            if (isPlatformMissing(shareConfig.platform)) return;

            // 分享文件初始化
            shareConfig.shareFile = null;

            // 停止音乐播放
            VideoPlayerManager.getInstance().pausePlayer();

            // 考虑预加载情况
            String imagePath;
            Bitmap bitmap;
            String extension;
            // Set when a thumbnail URL exists but no cached file is found; the share then waits
            // for the download below, and onSuccess completes it.
            boolean markWait = false;
            switch (shareConfig.platform) {
                case 0:
                case 1:
                    // A null path makes the WeChat senders fall back to the bundled icon, which is
                    // what happens when there is no thumbnail URL.
                    imagePath = null;
                    // 判断图片加载状态
                    if (!EmptyUtils.isEmptyString(shareConfig.thumbnailUrl)) {
                        imagePath = ImageCacheUtil.getCachedImagePath(AppContext.getContext(), shareConfig.thumbnailUrl);
                        if (EmptyUtils.isEmptyString(imagePath)) markWait = true;
                    }

                    // 图片已缓存，直接分享；图片需要预加载，先等待，后分享
                    if (!markWait) {
                        if (shareConfig.platform == 0) {
                            shareSmallImage(imagePath, shareConfig.imageSuffix);
                        } else {
                            shareLargeImage(imagePath, shareConfig.imageSuffix);
                        }
                    }
                    break;
                case 2:
                    // 微博分享图片处理
                    bitmap = null;
                    extension = "";

                    // 判断是否加载图片
                    if (!EmptyUtils.isEmptyString(shareConfig.thumbnailUrl)) {
                        String path = ImageCacheUtil.getCachedImagePath(AppContext.getContext(), shareConfig.thumbnailUrl);
                        if (EmptyUtils.isEmptyString(path)) markWait = true;
                        else {
                            bitmap = imageHelper.decodeBitmap(path);
                            extension = shareConfig.imageSuffix;
                        }
                    } else {
                        // Without a thumbnail URL Weibo gets the bundled icon tagged as png; with
                        // a cached file it gets the decoded bitmap and the URL's suffix.
                        bitmap = imageHelper.loadAssetBitmap(activity, "share_icon.png");
                        extension = "png";
                    }

                    // 图片可用时直接分享
                    if (bitmap != null) {
                        // The bitmap is still null while waiting for a download or if decodeBitmap
                        // returns null, and then nothing is shared here.
                        shareBitmap(bitmap, extension);
                    }
                    break;
            }

            // 图片未缓存时，发起图片下载请求，下载完成后再分享
            if (markWait) {
                // 显示Dialog
                DialogManager.showWaitDialogWithListener(activity, null);
                // 发起图片请求
                FrescoReqUtil.getInstance().load(shareConfig.thumbnailUrl, this);
            }
        } catch (Exception e) {
            Logger2.log("ShareUtil startShare error == " + e);
        }
    }


    // 微信分享-好友&朋友圈
    public static void sendSmallIcon(ShareUtil shareUtil, String imagePath, String imageSuffix) {
        // Forwards to the private friend share; onSuccess calls it with the downloaded file's
        // cache key as the path.
        shareUtil.shareSmallImage(imagePath, imageSuffix);
    }

    public static void sendLargeIcon(ShareUtil shareUtil, String imagePath, String imageSuffix) {
        shareUtil.shareLargeImage(imagePath, imageSuffix);
    }

    // 微博分享
    public static void sendBitmap(ShareUtil shareUtil, Bitmap bitmap, String imageSuffix) {
        shareUtil.shareBitmap(bitmap, imageSuffix);
    }

    public static Activity getActivity(ShareUtil shareUtil) {
        return shareUtil.activity;
    }

    public static ShareConfig getShareConfig(ShareUtil shareUtil) {
        return shareUtil.shareConfig;
    }

    public static BitmapLoader getShareApi(ShareUtil shareUtil) {
        // Returns the BitmapLoader held by the given instance.
        return shareUtil.imageHelper;
    }
}

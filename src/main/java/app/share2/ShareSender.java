package app.share2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import app.image.callback.ShareCallback;
import app.image.util.StringUtils;
import app.share.util.ShareUtils;

/**
 * Sends share requests through Tencent and receives their results as its own IUiListener. Only the
 * callback of the latest request is kept.
 */
public class ShareSender implements IUiListener {
    private final Activity activity;
    private final String appName;
    private final Tencent api;
    private ShareCallback callback;

    /**
     * @param activity 请使用当前的Activity，不能传递Application
     * @param appId    qq_account 开放平台注册的appId
     */
    public ShareSender(Activity activity, String appId) {
        this.activity = activity;
        appName = ShareUtils.getAppName(activity);
        api = Tencent.createInstance(appId, activity);
    }

    /**
     * Static: acts through Tencent directly, not through any sender's api.
     */
    public static void resetSession() {
        if (Tencent.isPermissionGranted()) {
            Tencent.setIsPermissionGranted(true);
        }
    }

    @Override
    public void onError(UiError error) {
        log("onError() " + error.toString());
        // Only the callback stored by the most recent sendRequest is notified.
        if (callback != null) {
            callback.onFailure();
        }
    }

    @Override
    public void onWarning(int count) {
    }

    @Override
    public void onComplete(Object response) {
        log("onComplete() " + response.toString());
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public void onCancel() {
        log("onCancel()");
    }

    /**
     * @return true：表示qq_account已安装
     */
    public boolean isAppInstalled() {
        return api.isQQInstalled(activity);
    }

    /**
     * 需要在Activity的onActivityResult里调用
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach this listener only if the hosting Activity forwards its onActivityResult
        // here.
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    /**
     * 分享图片到QQ好友
     * <p>分享后要在Activity的onActivityResult()里调用{@link ShareSender#onActivityResult(int, int, Intent)}
     *
     * @param url      图片的url或绝对路径
     * @param callBack 监听
     */
    public boolean shareImage(String url, final ShareCallback callBack) {
        Bundle params = new Bundle();
        // Image shares use req_type 5, news uses 1 and music 2.
        params.putInt("req_type", 5);
        // 判断参数
        if (!StringUtils.isEmpty(appName)) {
            params.putString("appName", appName);
        }
        if (!StringUtils.isEmpty(url)) {
            // Any value starting with "http" in any case, "https" included, is sent as a remote
            // image. Anything else is sent as a local path.
            if (ShareUtils.startsWithIgnoreCase(url, "http")) {
                params.putString("imageUrl", url);
            } else {
                params.putString("imageLocalUrl", url);
            }
        }
        return sendRequest(params, callBack);
    }

    /**
     * 分享文章到QQ好友
     * <p>分享后要在Activity的onActivityResult()里调用{@link ShareSender#onActivityResult(int, int, Intent)}
     *
     * @param actionUrl 新闻的原始链接
     * @param title     新闻的标题
     * @param digest    新闻的摘要，可以没有
     * @param imageUrl  新闻的缩略图，可以没有
     * @param callBack  监听
     */
    public boolean shareNews(String actionUrl, String title, String digest,
            String imageUrl, final ShareCallback callBack) {
        Bundle params = new Bundle();
        params.putInt("req_type",
                1);
        // 判断参数
        if (!StringUtils.isEmpty(title)) {
            params.putString("title", title);
        }
        if (!StringUtils.isEmpty(digest)) {
            params.putString("summary", digest);
        }
        if (!StringUtils.isEmpty(actionUrl)) {
            params.putString("targetUrl", actionUrl);
        }
        if (!StringUtils.isEmpty(imageUrl)) {
            if (ShareUtils.startsWithIgnoreCase(imageUrl, "http")) {
                params.putString("imageUrl", imageUrl);
            } else {
                params.putString("imageLocalUrl", imageUrl);
            }
        }
        if (!StringUtils.isEmpty(appName)) {
            params.putString("appName", appName);
        }
        return sendRequest(params, callBack);
    }

    /**
     * 分享音乐到QQ好友
     * <p>分享后要在Activity的onActivityResult()里调用{@link ShareSender#onActivityResult(int, int, Intent)}
     *
     * @param title       音乐的标题
     * @param digest      音乐的摘要，可以没有
     * @param actionUrl   音乐的原始链接
     * @param imageUrl    音乐的缩略图，可以没有
     * @param musicUrl    音乐的mp3地址
     * @param callBack 监听
     */
    public boolean shareMusic(String title, String digest, String actionUrl,
            String imageUrl, String musicUrl, final ShareCallback callBack) {
        Bundle params = new Bundle();
        params.putInt("req_type",
                2);
        // 判断参数
        if (!StringUtils.isEmpty(title)) {
            params.putString("title", title);
        }
        if (!StringUtils.isEmpty(digest)) {
            params.putString("summary", digest);
        }
        if (!StringUtils.isEmpty(actionUrl)) {
            params.putString("targetUrl", actionUrl);
        }
        if (!StringUtils.isEmpty(imageUrl)) {
            // This branch checks for a "file" prefix instead of "http": any other value, a bare
            // local path included, is sent as imageUrl.
            if (ShareUtils.startsWithIgnoreCase(imageUrl, "file")) {
                params.putString("imageLocalUrl", imageUrl);
            } else {
                params.putString("imageUrl", imageUrl);
            }
        }
        if (!StringUtils.isEmpty(musicUrl)) {
            params.putString("audio_url", musicUrl);
        }
        if (!StringUtils.isEmpty(appName)) {
            params.putString("appName", appName);
        }
        return sendRequest(params, callBack);
    }

    private boolean sendRequest(Bundle params, ShareCallback callBack) {
        // The callback is replaced before sending, so a second request made before the first
        // finishes sends the first result to the new callback.
        this.callback = callBack;
        // api is final and set in the constructor, so false here means Tencent.createInstance
        // returned null.
        if (api != null) {
            api.shareToQQ(activity, params, this);
            return true;
        }
        return false;
    }

    /**
     * Discards its argument, but callers still build the string, so toString() on error and
     * response still runs.
     */
    private static void log(String msg) {
    }
}

/*
 * Wraps the WeChat OpenSDK for login, mini-program launch, and sharing webpages, videos and images
 * to a chat (scene 0) or the timeline (scene 1). Webpage and video shares build a message and wait
 * for BitmapCompressor's thumbnail; ThumbLoadCallback and ThumbReadyRunnable then send it through
 * sendMessage. Image shares are sent at once when the path passes the SDK's checks; otherwise they
 * are compressed in the background, and ImageLoadCallback and ImageReadyRunnable save and send a
 * copy. Every send ends in sendRequest.
 */
package app.share3;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.image.callback.ShareCallback;
import app.image.callback.TokenCallback;
import app.image.util.BitmapCompressor;
import app.image.util.EmptyUtils;
import app.image.util.ImageHolder;
import app.image.util.SharedFileUtils;

public class WeChatShareService {
    private final Context context;
    private final IWXAPI wxApi;

    private final int thumbSize = 1080;
    /**
     * Set by login and read by onAuthResponse, so a response reaches only the most recent login's
     * callback; it is not cleared after use.
     */
    private TokenCallback loginCallback;

    /**
     * Codes that launchMiniProgram returns.
     */
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_NOT_INSTALLED = 2;
    public static final int RESULT_NOT_SUPPORTED = 3;
    public static final int RESULT_VERSION_TOO_LOW = 4;
    public static final int RESULT_FAILED = 5;
    public static final int RESULT_INVALID_USER_NAME = 6;

    /**
     * Creates the SDK API for appId and registers it before any request can be sent; the context
     * is also used later for shared files and compression.
     */
    public WeChatShareService(Context context, String appId) {
        this.context = context;
        this.wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        wxApi.registerApp(appId);
    }

    // Accessors used by the callback classes, which cannot reach the private members.
    public static boolean sendMessage(WeChatShareService service, int scene, WXMediaMessage message) {
        return service.sendRequest(scene, message);
    }

    public static Context getContext(WeChatShareService service) {
        return service.context;
    }

    public static boolean sendImage(WeChatShareService service, int scene, String filePath, WXImageObject imgObj) {
        return service.sendImageObject(scene, filePath, imgObj);
    }

    /**
     * Uses the current time in milliseconds, so two requests in the same millisecond share one
     * transaction.
     */
    private String createTransaction() {
        return String.valueOf(System.currentTimeMillis());
    }

    private boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Compares the installed app's support level with a fixed minimum; sendImageObject combines
     * this with isNougatOrLater to choose between a content Uri and a raw path.
     */
    private boolean isFileUriSupported() {
        return wxApi.getWXAppSupportAPI() >= 654314752;
    }

    /**
     * Gates the timeline variants; below the threshold they return without sending anything or
     * calling the callback.
     */
    private boolean isShareSupported() {
        return wxApi != null && wxApi.getWXAppSupportAPI() >= 553779201;
    }

    private boolean isMiniProgramSupported() {
        return wxApi != null && wxApi.getWXAppSupportAPI() >= 620756993;
    }

    public void handleIntent(Intent intent, IWXAPIEventHandler eventHandler) {
        if (wxApi != null) {
            wxApi.handleIntent(intent, eventHandler);
        }
    }

    public boolean isInstalled() {
        return wxApi.isWXAppInstalled();
    }

    /**
     * Asks for the user-info scope; the outcome arrives later through onAuthResponse, not as a
     * return value.
     */
    public void login(TokenCallback callback) {
        loginCallback = callback;
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wx_user_code";
        wxApi.sendReq(req);
    }

    /**
     * A non-zero errCode reports onFailure through the same stored callback, which is assignable
     * here to ShareCallback. On success, resp must be a SendAuth.Resp, because its code is read
     * after a cast.
     */
    public void onAuthResponse(BaseResp resp) {
        if (resp.errCode != 0) {
            final ShareCallback callBack = loginCallback;
            if (callBack != null) {
                callBack.onFailure();
            }
            return;
        }
        final TokenCallback callback = loginCallback;
        if (callback != null) {
            callback.onToken(((SendAuth.Resp)resp).code);
        }
    }

    /**
     * Checks run in order: an empty userName, then whether the app is installed, then its support
     * level. A null API, a refused sendReq or an exception leaves RESULT_FAILED.
     */
    public int launchMiniProgram(String userName, String miniProgramPath) {
        int result = RESULT_FAILED;
        try {
            if (EmptyUtils.isEmpty(userName)) {
                result = RESULT_INVALID_USER_NAME;
            } else if (wxApi != null) {
                if (!wxApi.isWXAppInstalled()) {
                    result = RESULT_NOT_INSTALLED;
                } else if (isMiniProgramSupported()) {
                    final WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = userName;
                    req.path = miniProgramPath;
                    req.miniprogramType = 0;
                    if (wxApi.sendReq(req)) {
                        result = RESULT_SUCCESS;
                    }
                } else {
                    result = RESULT_VERSION_TOO_LOW;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Unlike the timeline variants, the chat shares skip the support check.
     */
    public void shareWebpage(String webpageUrl, String title, String desc, Bitmap thumb, String cacheSubPath, ShareCallback callBack) {
        sendWebpage(0, webpageUrl, title, desc, thumb, cacheSubPath, callBack);
    }

    public void shareWebpageToTimeline(String webpageUrl, String title, String desc, Bitmap thumb, String cacheSubPath, ShareCallback callBack) {
        if (isShareSupported()) {
            sendWebpage(1, webpageUrl, title, desc, thumb, cacheSubPath, callBack);
        }
    }

    public void shareImage(String imagePath, String cacheSubPath, ShareCallback callBack) {
        sendImageByPath(0, imagePath, cacheSubPath, callBack);
    }

    public void shareImageToTimeline(String imagePath, String cacheSubPath, ShareCallback callBack) {
        if (isShareSupported()) {
            sendImageByPath(1, imagePath, cacheSubPath, callBack);
        }
    }

    public void shareVideo(String videoUrl, String title, String desc, Bitmap thumb, String cacheSubPath, ShareCallback callBack) {
        sendVideo(0, videoUrl, title, desc, thumb, cacheSubPath, callBack);
    }

    public void shareVideoToTimeline(String videoUrl, String title, String desc, Bitmap thumb, String cacheSubPath, ShareCallback callBack) {
        if (isShareSupported()) {
            sendVideo(1, videoUrl, title, desc, thumb, cacheSubPath, callBack);
        }
    }

    /**
     * Cuts the title to 512 characters and the description to 1024; a null leaves that field
     * unset.
     */
    private void sendWebpage(final int scene, String webpageUrl, String title, String desc, Bitmap thumb, final String cacheSubPath, final ShareCallback callBack) {
        final WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        final WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = webpage;
        if (title != null) {
            message.title = title.length() > 512 ? title.substring(0, 512) : title;
        }
        if (desc != null) {
            message.description = desc.length() > 1024 ? desc.substring(0, 1024) : desc;
        }
        compressThumbAndSend(message, scene, thumb, cacheSubPath, callBack);
    }

    /**
     * Unlike sendWebpage, passes the title and description through without length limits.
     */
    private void sendVideo(final int scene, String videoUrl, String title, String desc, Bitmap thumb, final String cacheSubPath, final ShareCallback callBack) {
        final WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;
        final WXMediaMessage message = new WXMediaMessage(video);
        message.title = title;
        message.description = desc;
        compressThumbAndSend(message, scene, thumb, cacheSubPath, callBack);
    }

    /**
     * The send is deferred: the message goes out only after ThumbLoadCallback receives the
     * thumbnail, and the callback is called from there.
     */
    private void compressThumbAndSend(final WXMediaMessage message, int scene, Bitmap thumb, String cacheSubPath, ShareCallback callBack) {
        BitmapCompressor.createThumbnailAsync(context, scene, thumb, new ThumbLoadCallback(this, message, scene, callBack), cacheSubPath);
    }

    /**
     * An empty or invalid path fails synchronously. A path that the image object accepts as is
     * gets sent immediately on the caller's thread; otherwise the file is compressed in the
     * background and ImageReadyRunnable sends a saved copy.
     */
    private void sendImageByPath(final int scene, final String filePath, String cacheSubPath, ShareCallback callBack) {
        if (EmptyUtils.isEmpty(filePath)) {
            if (callBack != null) {
                callBack.onFailure();
            }
            return;
        }
        if (!BitmapCompressor.isValidImage(filePath)) {
            if (callBack != null) {
                callBack.onFailure();
            }
            return;
        }
        final WXImageObject imageObject = new WXImageObject();
        imageObject.imagePath = filePath;
        if (imageObject.checkArgs()) {
            final boolean result = sendImageObject(scene, filePath, imageObject);
            if (result) {
                if (callBack != null) {
                    callBack.onComplete();
                }
                return;
            }
            if (callBack != null) {
                callBack.onFailure();
            }
            return;
        }
        // Writes each candidate the compressor offers into imageObject.imageData and accepts it
        // once checkArgs passes; ImageReadyRunnable later clears that data and sends by file
        // instead.
        final ImageHolder holder = new ImageHolder() {
            @Override
            public boolean isTargetReached() {
                imageObject.imageData = data;
                return imageObject.checkArgs();
            }
        };
        BitmapCompressor.compressFileAsync(
                holder, filePath, 1080, cacheSubPath, new ImageLoadCallback(this, imageObject, scene, callBack));
    }

    /**
     * Overwrites imgObj.imagePath. On Android N or later with a new enough app, it becomes a
     * content Uri for the WeChat package; otherwise it is the plain path. A null Uri makes the
     * send return false.
     */
    private boolean sendImageObject(int scene, String filePath, WXImageObject imgObj) {
        if (isFileUriSupported() && isNougatOrLater()) {
            final Uri fileUri = SharedFileUtils.getUriForPackage(context, filePath, "com.tencent.mm");
            imgObj.imagePath = fileUri != null ? fileUri.toString() : null;
        } else {
            imgObj.imagePath = filePath;
        }
        if (EmptyUtils.isEmpty(imgObj.imagePath)) {
            return false;
        }
        final WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = imgObj;
        return sendRequest(scene, message);
    }

    /**
     * The boolean is whether sendReq accepted the request; callers turn it into onComplete or
     * onFailure.
     */
    private boolean sendRequest(int scene, WXMediaMessage message) {
        if (wxApi != null) {
            final SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = createTransaction();
            req.message = message;
            req.scene = scene;
            return wxApi.sendReq(req);
        }
        return false;
    }
}

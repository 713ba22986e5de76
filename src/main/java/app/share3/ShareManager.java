/*
 * A process-wide singleton that routes share and login requests to four platform helpers: a WeChat
 * share service, a WeChat share helper, a QQ sender and a Weibo helper. Each helper is built once
 * by its init method. Until that init has run, the methods that use the helper do nothing or
 * return false. Each request stores a share type code. onActivityResult and onWeChatResponse later
 * read that code to choose which helper gets the platform's result, so results go to whichever
 * request was made last. release clears the singleton and all the helpers.
 */
package app.share3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.image.callback.CodeCallback;
import app.image.callback.ShareCallback;
import app.image.callback.TokenCallback;
import app.image.util.AppUtils;
import app.image.util.EmptyUtils;
import app.image.util.FileUtils;
import app.image.util.SharedFileUtils;
import app.share2.ShareHelper;
import app.share2.ShareSender;

/**
 * 微信，朋友圈，qq好友和QQ空间分享 <br/>
 * 1. WeChat 微信、朋友圈
 * 2. QQ 好友、QQ空间
 * 3. Sina weibo 新浪微博
 */
public class ShareManager {

  /**
   * The field is volatile so that a thread passing the unsynchronized null check in getInstance
   * sees a fully constructed object.
   */
  private static volatile ShareManager instance;
  private WeiboHelper weiboHelper;
  private ShareSender qqHelper;
  private ShareHelper wechatHelper;
  private WeChatShareService wechatService;
  /**
   * This is the code of the last request, and each new request overwrites it. 1 and 2 come from
   * the WeChat share service, 3 from QQ, 4 from a Weibo share and 6 from the WeChat helper. 100 is
   * Weibo login and 101 is WeChat login.
   */
  private int shareType;

  private ShareManager() {
  }

  /**
   * This static method resets the QQ sender session whether or not an instance or QQ helper
   * exists.
   */
  public static void releaseQq() {
    ShareSender.resetSession();
  }

  /**
   * Double-checked locking: the second null check inside the lock stops two threads that both saw
   * null from creating two instances.
   */
  public static ShareManager getInstance() {
    if (instance == null) {
      synchronized (ShareManager.class) {
        if (instance == null) {
          instance = new ShareManager();
        }
      }
    }
    return instance;
  }

  /**
   * Returns true from the first getInstance until release sets the field back to null. It never
   * creates the instance.
   */
  public static boolean isInitialized() {
    return instance != null;
  }

  private void notifyCallback(boolean success, ShareCallback callback) {
    if (callback != null) {
      if (success) {
        callback.onComplete();
      } else {
        callback.onFailure();
      }
    }
  }

  /**
   * @param url 网页链接
   * @param title 网页标题
   * @param description 网页描述
   * @param thumb 缩略图
   * @param suffix 后缀
   * @param callback 回调接口
   */
  public void shareWebLinkToSession(String url, String title, String description, Bitmap thumb,
      String suffix, ShareCallback callback) {
    if (wechatService != null) {
      // Code 1 is stored, and onActivityResult has no case for it.
      shareType = 1;
      wechatService.shareWebpage(url, title, description, thumb, suffix, callback);
    }
  }

  /**
   * 分享文件
   *
   * @param path 文件路径
   */
  public void shareFileToSession(String path, String suffix, ShareCallback callback) {
    if (wechatService != null) {
      shareType = 2;
      wechatService.shareImage(path, suffix, callback);
    }
  }

  /**
   * @param url 网页链接
   * @param title 网页标题
   * @param description 网页描述
   * @param thumb 缩略图
   * @param suffix 后缀
   * @param callback 回调接口
   */
  public void shareWebLinkToTimeline(String url, String title, String description, Bitmap thumb,
      String suffix, ShareCallback callback) {
    if (wechatService != null) {
      shareType = 2;
      wechatService.shareWebpageToTimeline(url, title, description, thumb, suffix, callback);
    }
  }

  /**
   * @param context Context
   * @param description 文本描述
   * @param imgPath 本地图片路径
   * @return 是否已启动分享
   */
  public boolean shareToWhatsApp(Context context, String description, String imgPath) {
    try {
      // If WhatsApp is not installed, nothing is started and the method returns false.
      final boolean hasApp = AppUtils.isPackageInstalled(context, "com.whatsapp");
      if (hasApp) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.whatsapp");
        // The text type is set first on purpose. If a readable image follows, the type is
        // overwritten with image/jpeg. For example, with the text "hi" and a readable image, the
        // intent is sent as image/jpeg and still carries "hi" as EXTRA_TEXT.
        if (!EmptyUtils.isEmpty(description)) {
          intent.putExtra(Intent.EXTRA_TEXT, description);
          intent.setType("text/plain");
        }
        if (FileUtils.getReadableFile(imgPath) != null) {
          intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imgPath));
          intent.setType("image/jpeg");
        }
        // This flag grants the receiving app read access to the stream URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * @param url 网页链接
   * @param title 网页标题
   * @param description 网页描述
   * @param thumb 缩略图
   * @param suffix 后缀
   * @param callback 回调接口
   */
  public void shareWebLinkToQq(String url, String title, String description, Bitmap thumb,
      String suffix, ShareCallback callback) {
    if (wechatService != null) {
      shareType = 1;
      wechatService.shareWebpage(url, title, description, thumb, suffix, callback);
    }
  }

  /**
   * @param url 网页链接
   * @param title 网页标题
   * @param description 网页描述
   * @param thumb 缩略图
   * @param suffix 后缀
   * @param callback 回调接口
   */
  public void shareWebLinkToQzone(String url, String title, String description, Bitmap thumb,
      String suffix, ShareCallback callback) {
    if (wechatService != null) {
      shareType = 2;
      wechatService.shareWebpageToTimeline(url, title, description, thumb, suffix, callback);
    }
  }

  /**
   * weibo
   */
  public void authorizeWeibo(CodeCallback callback) {
    if (weiboHelper != null) {
      // Code 100 makes onActivityResult pass the result to the Weibo helper, which treats it as a
      // login callback rather than a share result.
      shareType = 100;
      weiboHelper.authorize(callback);
    }
  }

  /**
   * @param context Context
   */
  public void release(Context context) {
    // Clearing the static field makes the next getInstance build a fresh manager. Clearing the
    // helpers turns this object's helper-backed methods into no-ops for any caller that still
    // holds a reference to it.
    instance = null;
    wechatService = null;
    qqHelper = null;
    weiboHelper = null;
    wechatHelper = null;
    SharedFileUtils.clearTempFiles(context);
  }

  public Oauth2AccessToken getWeiboToken() {
    // The token is read from storage through the Weibo helper. It is null when Weibo was never
    // initialized.
    return weiboHelper != null ? weiboHelper.getAccessToken() : null;
  }

  public void handleWeChatIntent(Intent intent, IWXAPIEventHandler handler) {
    if (wechatService != null) {
      wechatService.handleIntent(intent, handler);
    }
  }

  /**
   * @param activity The activity which extends android.app.Activity
   */
  public void initWeChat(Activity activity) {
    // The init methods only act once. The first Activity passed in is kept, and later calls are
    // ignored until release clears the helper.
    if (wechatHelper == null) {
      wechatHelper = new ShareHelper(activity);
    }
  }

  public void initQq(Activity activity, String appId) {
    if (qqHelper == null) {
      qqHelper = new ShareSender(activity, appId);
    }
  }

  public void initWeibo(Activity activity, String weiboKey) {
    if (weiboHelper == null) {
      weiboHelper = new WeiboHelper(activity, weiboKey);
    }
  }

  public void initWeChatShare(Context context, String weChatKey) {
    if (wechatService == null) {
      wechatService = new WeChatShareService(context, weChatKey);
    }
  }

  public boolean isQqInstalled() {
    return qqHelper != null && qqHelper.isAppInstalled();
  }

  public boolean isWeiboInstalled() {
    return weiboHelper != null && weiboHelper.isWeiboInstalled();
  }

  /**
   * Check whether Wechat is supported or not
   *
   * @return boolean
   */
  public boolean isWeChatInstalled() {
    return wechatService != null && wechatService.isInstalled();
  }

  /**
   * wechat authorize
   */
  public void authorizeWeChat(TokenCallback callback) {
    if (wechatService != null) {
      // Code 101 is what lets onWeChatResponse pass the login response to the share service.
      shareType = 101;
      wechatService.login(callback);
    }
  }

  /**
   * Forwards the activity result to the helper of the last share type.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The result is sent to the helper of the last stored share type. Codes 1, 2 and 101 match no
    // case, so nothing is forwarded for them.
    switch (shareType) {
      case 3: {
        if (qqHelper != null) {
          qqHelper.onActivityResult(requestCode, resultCode, data);
        }
        break;
      }
      case 4:
      // Weibo share (4) and Weibo login (100) go to the same helper. The code is passed along so
      // the helper can choose between the share result and the login callback.
      case 100: {
        if (weiboHelper != null) {
          weiboHelper.onActivityResult2(shareType, requestCode, resultCode, data);
        }
        break;
      }
      case 6: {
        if (wechatHelper != null) {
          wechatHelper.onActivityResult(requestCode, resultCode, data);
        }
        break;
      }
    }
  }

  public void onWeChatRequest(BaseReq baseReq) {

  }

  public void onWeChatResponse(BaseResp baseResp) {
    // A response is forwarded only when the last request was a WeChat login, so share responses
    // are never handled as login responses.
    if (wechatService != null && shareType == 101) {
      wechatService.onAuthResponse(baseResp);
    }
  }

  /**
   * Send image to Wechat
   *
   * @return boolean
   */
  public boolean shareImageToWeChat(Bitmap bitmap, ShareCallback cb) {
    if (wechatHelper != null) {
      // Code 6 makes onActivityResult forward to the WeChat helper. The return value is the
      // helper's own result.
      shareType = 6;
      return wechatHelper.shareImage(bitmap, cb);
    }
    return false;
  }

  /**
   * Share link to Wechat
   *
   * @return boolean
   */
  public boolean shareLinkToWeChat(String url, ShareCallback cb) {
    if (wechatHelper != null) {
      shareType = 6;
      return wechatHelper.shareLink(url, cb);
    }
    return false;
  }

  public boolean shareImageToQq(String imgUrl, ShareCallback callback) {
    if (qqHelper != null) {
      // Code 3 makes onActivityResult forward to the QQ sender. The method returns false when QQ
      // was never initialized.
      shareType = 3;
      return qqHelper.shareImage(imgUrl, callback);
    }
    return false;
  }

  public boolean shareNewsToQq(String targetUrl, String title, String detail, String imgUrl,
      ShareCallback callback) {
    if (qqHelper != null) {
      shareType = 3;
      return qqHelper.shareNews(targetUrl, title, detail, imgUrl, callback);
    }
    return false;
  }

  public void shareToWeibo(String value, Bitmap bitmap, String suffix) {
    if (weiboHelper != null) {
      // Code 4 makes the Weibo helper handle the next activity result as a share result through
      // its share callback.
      shareType = 4;
      weiboHelper.shareImage(value, bitmap, suffix);
    }
  }

  public void shareTextToWeibo(String value, String suffix) {
    // Passing a null bitmap makes the Weibo helper send a text-only message.
    shareToWeibo(value, null, suffix);
  }

  public void shareWebpageToWeibo(String title, String desc, String url, String defText,
      Bitmap thumb) {
    if (weiboHelper != null) {
      shareType = 4;
      weiboHelper.shareWebpage(title, desc, url, defText, thumb);
    }
  }

  /**
   * @param path The path of the image
   * @param suffix The suffix of the image
   */
  public void shareLocalImage(String path, String suffix, ShareCallback callback) {
    if (wechatService != null) {
      shareType = 1;
      wechatService.shareImage(path, suffix, callback);
    }
  }

}

/*
 * Wraps the Weibo SDK to log in and to post text, images and web pages from one Activity. The
 * constructor registers the app with the SDK. authorize skips the SDK login unless the stored
 * login time plus the token's expiry has passed, and a successful login saves both the time and
 * the token. Each share builds a WeiboMultiMessage and sends it through the SDK. An image that
 * fails the SDK's check is handed to BitmapCompressor and sent later from the main thread. Share
 * results arrive through onActivityResult2 and go to the callback last given to authorize.
 */
package app.share3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AccessTokenHelper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import app.image.callback.CodeCallback;
import app.image.callback.ImageCallback;
import app.image.callback.ShareCallback;
import app.image.util.BitmapCompressor;
import app.image.util.EmptyUtils;
import app.image.util.ImageHolder;
import app.image.util.ShareStatus;
import app.image.util.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 *
 * 分享到新浪微博需先申请 App ID,并登录新浪微博开放平台,创建新应用
 *
 */
public class WeiboHelper {

	/**
	 * This comma-separated list of permissions is requested at login through AuthInfo.
	 */
	public static final String SCOPE = "email,direct_messages_read,direct_messages_write," +
			"friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
			"follow_app_official_microblog," + "invitation_write";

	private final Activity activity;
	private final IWBAPI weiboApi;
	/**
	 * Only authorize sets this callback. Share results therefore go to whichever callback was
	 * passed to the most recent authorize call.
	 */
	private CodeCallback callback;

	private final int typeText = 1;
	private final int typeWebpage = 2;
	private final int typeImage = 3;

	private final int thumbSize = 1080;

	private final String prefsName = "SP_TABLE_AUTHORIZE";
	private final String prefsKey = "SP_KEY_AUTHORIZE";

	public WeiboHelper(Activity activity, String weiboKey) {
		// Weibo redirect url
		String url = "https://sns.whalecloud.com/sina2/callback";
		this.activity = activity;
		// AuthInfo combines the app key, the redirect URL and SCOPE. It is registered once with
		// the SDK instance, which all later calls use.
		AuthInfo authInfo = new AuthInfo(activity, weiboKey, url, SCOPE);
		weiboApi = WBAPIFactory.createWBAPI(activity);
		weiboApi.registerApp(activity, authInfo);
	}

	private void log(String msg) {
		System.out.println("SINA " + msg);
	}

	private long getAuthTime() {
		SharedPreferences preferences = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns 0 when no login time has ever been saved.
		return preferences.getLong(prefsKey, 0);
	}

	private TextObject buildTextObject(String text) {
		if (!EmptyUtils.isEmpty(text)) {
			TextObject textObject = new TextObject();
			textObject.text = text;
			return textObject;
		}
		return null;
	}

	private WebpageObject buildWebpageObject(String title, String desc, String url, String defText,
			Bitmap thumb) {
		WebpageObject object = new WebpageObject();
		// A new random identifier is generated for each web page object.
		object.identify = UUID.randomUUID().toString();
		if (!EmptyUtils.isEmpty(title))
			object.title = title;
		if (!EmptyUtils.isEmpty(desc))
			object.description = desc;
		if (thumb != null) {
			ByteArrayOutputStream baos = null;
			try {
				baos = new ByteArrayOutputStream();
				// The thumbnail is encoded as JPEG at quality 85. If encoding fails, the error is
				// logged and thumbData is left unset, but the page is still returned.
				thumb.compress(Bitmap.CompressFormat.JPEG, 85, baos);
				object.thumbData = baos.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (baos != null) {
					try {
						baos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (!EmptyUtils.isEmpty(url))
			object.actionUrl = url;
		if (!EmptyUtils.isEmpty(defText))
			object.defaultText = defText;
		return object;
	}

	private boolean isAuthExpired() {
		Oauth2AccessToken accessToken = getAccessToken();
		// The check counts as expired only when a stored token exists and the current time is past
		// the saved login time plus the token's getExpiresTime() value. For example, a login saved
		// at 1,000,000 ms with an expiry of 7,200,000 becomes expired after 8,200,000.
		if (accessToken != null
				&& System.currentTimeMillis() > getAuthTime() + accessToken.getExpiresTime()) {
			return true;
		}
		return false;
	}

	private void notifyResult(int code) {
		log("result " + code);
		final ShareCallback cb = callback;
		if (cb != null) {
			// The codes come from WeiboShareCallback: 1 means complete and 2 means failure. Any
			// other value, including 3, is reported as a cancel.
			if (code == 1) {
				cb.onComplete();
			} else if (code == 2) {
				cb.onFailure();
			} else {
				cb.onCancel();
			}
		}
	}

	private void saveAuthTime(final long time) {
		SharedPreferences preferences = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(prefsKey, time);
		// apply writes asynchronously, so the time is in memory at once but may not yet be on
		// disk.
		editor.apply();
	}

	private void sendMessage(WeiboMultiMessage message) {
		// The flag passed with each message is always true.
		weiboApi.shareMessage(activity, message, true);
	}

	public void authorize(final CodeCallback callback) {
		this.callback = callback;
		if (isAuthExpired()) {
			WbAuthListener listener = new WbAuthListener() {
				@Override
				public void onComplete(Oauth2AccessToken token) {
					if (token != null && token.isSessionValid()) {
						log("WbAuthListener onSuccess 授权成功 " + token.toString());
						saveAuthTime(System.currentTimeMillis());
						// The time and the token are saved together so that isAuthExpired can
						// compare them on later calls.
						AccessTokenHelper.writeAccessToken(activity, token);
						if (callback != null) {
							callback.onCode(ShareStatus.AUTH_SUCCESS);
						}
					} else {
						if (callback != null) {
							callback.onCode(ShareStatus.AUTH_FAILURE);
						}
					}
				}

				@Override
				public void onError(UiError uiError) {
					if (callback != null) {
						callback.onCode(ShareStatus.AUTH_FAILURE);
					}
				}

				@Override
				public void onCancel() {
				}
			};
			weiboApi.authorize(activity, listener);
		} else {
			if (callback != null) {
				// When the stored session is not expired, success is reported right away without
				// opening the SDK login.
				callback.onCode(ShareStatus.AUTH_SUCCESS);
			}
		}
	}

	public Oauth2AccessToken getAccessToken() {
		return AccessTokenHelper.readAccessToken(activity);
	}

	public boolean isWeiboInstalled() {
		return weiboApi.isWBAppInstalled();
	}

	public void onActivityResult2(int shareType, int requestCode, int resultCode, Intent data) {
		log("onActivityResult()");
		// shareType comes from ShareManager. 4 passes the intent to the SDK's share result
		// handler, and 100 completes a pending login. Any other value is ignored.
		switch (shareType) {
			case 4: {
				if (weiboApi != null) {
					weiboApi.doResultIntent(data, new WeiboShareCallback());
				}
				break;
			}
			case 100: {
				if (weiboApi != null) {
					weiboApi.authorizeCallback(activity, requestCode, resultCode, data);
				}
				break;
			}
		}
	}

	/**
	 *
	 * 分享图片
	 */
	public void shareImage(final String text, final Bitmap bitmap, final String suffix) {
		try {
			// Nothing is sent when both the text and the bitmap are missing.
			if (!EmptyUtils.isEmpty(text) || bitmap != null) {
				WeiboMultiMessage message = new WeiboMultiMessage();
				if (!EmptyUtils.isEmpty(text)) {
					TextObject textObject = buildTextObject(text);
					message.textObject = textObject;
				}
				if (bitmap == null) {
					sendMessage(message);
				} else if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
					final ImageObject imageObject = new ImageObject();
					imageObject.setImageData(bitmap);
					// If the raw image passes the SDK check, the message is sent right away.
					// Otherwise the compressor keeps producing data until isTargetReached finds
					// that the data passes the same check.
					if (imageObject.checkArgs()) {
						message.imageObject = imageObject;
						sendMessage(message);
					} else {
						// Compress until the image data passes the SDK's check
						ImageHolder holder = new ImageHolder() {
							@Override
							public boolean isTargetReached() {
								imageObject.imageData = data;
								return imageObject.checkArgs();
							}
						};
						// thumbSize (1080) is passed to the compressor. The compressed bytes come
						// back through ShareImageCallback, which sends the message later.
						BitmapCompressor.compressAsync(holder, bitmap, thumbSize, suffix,
								new ShareImageCallback(this, imageObject, message));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void shareWebpage(String title, String desc, String url, String defText, Bitmap thumb) {
		WeiboMultiMessage message = new WeiboMultiMessage();
		WebpageObject mediaObject = buildWebpageObject(title, desc, url, defText, thumb);
		message.mediaObject = mediaObject;
		sendMessage(message);
	}

	private class WeiboShareCallback implements WbShareCallback {

		@Override
		public void onCancel() {
			notifyResult(3);
		}

		@Override
		public void onComplete() {
			notifyResult(1);
		}

		@Override
		public void onError(UiError uiError) {
			notifyResult(2);
		}
	}

	public static class ShareImageCallback implements ImageCallback {

		public final WeiboHelper helper;
		public final ImageObject imageObject;
		public final WeiboMultiMessage message;

		public ShareImageCallback(WeiboHelper helper, ImageObject imageObject,
								  WeiboMultiMessage message) {
			this.helper = helper;
			this.imageObject = imageObject;
			this.message = message;
		}

		@Override
		public void onData(byte[] data) {
			// Empty or missing data is dropped, and nothing is sent.
			if (EmptyUtils.isEmptyBytes(data)) {
				return;
			}
			// The bytes are attached and sent on the main thread, not on the thread that delivered
			// them.
			ThreadUtils.runOnMainThread(new ImageSetTask(this, data));
		}

		@Override
		public void onFail() {
		}

		public static class ImageSetTask implements Runnable {

			public final ShareImageCallback owner;
			public final byte[] data;

			public ImageSetTask(ShareImageCallback owner, byte[] data) {
				this.owner = owner;
				this.data = data;
			}

			@Override
			public void run() {
				ShareImageCallback parent = owner;
				ImageObject imgObj = parent.imageObject;
				// The compressed bytes replace the image data, and then the original message, with
				// its text, is sent.
				imgObj.imageData = data;
				WeiboMultiMessage message = parent.message;
				message.imageObject = imgObj;
				parent.helper.sendMessage(message);
			}
		}

	}

}

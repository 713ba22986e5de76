/*
 * Builds the form fields for two server requests: an ad report and a device registration. Each
 * method assembles a JSON object by string concatenation from device, build and package data plus
 * the caller's values. Optional fields are added only when non-empty, and the whole text is then
 * encrypted with SecureStore under appSecret. The result maps "payload" to that ciphertext and,
 * when given, "appId" to appKey. Null means encryption produced nothing or, for the ad report,
 * that the item was null.
 */
package app.ad.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import app.ad.model.AdItem;
import app.secure2.AppInfo;
import app.secure2.SecureStore;
import app.support.device.DeviceIds;
import app.support.util.Logger2;
import app.util3.EmptyUtils;
import app.util3.PathUtils;

import java.util.Hashtable;

public class RequestBuilder {



	/**
	 * 获取APP版本
	 * 
	 * @param context
	 * @return
	 */
	private static int getAppVersionCode(Context context) {
		// Returns 0 when context is null or the package lookup throws. The GET_ACTIVITIES flag
		// loads activity info that is not read here; only versionCode is used.
		int version = 0;
		if (context != null) {
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);

				if (packageInfo != null) {
					version = packageInfo.versionCode;
				}

			} catch (Exception e) {
				e.printStackTrace();
				Logger2.log("get version code " + e.toString());
			}
		}
		return version;
	}

	/**
	 * 上传广告
	 * @param context
	 * @param item
	 * @param appKey
	 * @param appSecret
	 * @return
	 */
	public static Hashtable<String, String> buildAdPayload(Context context, AdItem item,
                                                           String appKey, String appSecret,
                                                           String channel,
                                                           String devicePlatform,
                                                           String notificationDeviceId) {

		if (item == null)
			return null;
		// platform, mobileType, osVersion, deviceId and appVersion are always sent; the fields
		// below are appended only when non-empty. appVersion is quoted, so the number is sent as a
		// string, e.g. "appVersion":"12".
		String json = "{\"platform\":\"android\"" + ",\"mobileType\":\""
				+ Build.PRODUCT + "\"";

		json += ",\"osVersion\":\"" + Build.VERSION.RELEASE + "\"";
		
		json += ",\"deviceId\":\"" + DeviceIds.getDeviceId(context) + "\"";
		
		json += ",\"appVersion\":\"" + getAppVersionCode(context) + "\"";
		
		if (EmptyUtils.isEmptyString(devicePlatform) == false)
			json += ",\"notificationPlatform\":\"" + devicePlatform + "\"";
		
		if (EmptyUtils.isEmptyString(notificationDeviceId) == false)
			json += ",\"notificationDeviceId\":\"" + notificationDeviceId + "\"";
		
		String packageName = "";
		if(context != null)
			packageName = context.getPackageName();
		if(EmptyUtils.isEmptyString(packageName) == false)
			json += ",\"packageName\":\"" + packageName + "\"";
		
		String sHA1 = AppInfo.getSigningDigest(context);
		if(EmptyUtils.isEmptyString(sHA1) == false)
			json += ",\"sha1\":\"" + sHA1 + "\"";
		
		if(EmptyUtils.isEmptyString(channel) == false)
			json += ",\"channel\":\"" + channel + "\"";
		
		// Besides keying the encryption, the secret is also sent inside the payload after
		// PathUtils.encode.
		if (EmptyUtils.isEmptyString(appSecret) == false)
			json += ",\"appSecret\":\"" + PathUtils.encode(appSecret) + "\"";
		
		if (EmptyUtils.isEmptyString(item.positionId) == false)
			json += ",\"adPositionId\":\"" + item.positionId + "\"";
		
		if (EmptyUtils.isEmptyString(item.advertisingId) == false)
			json += ",\"advertisingId\":\"" + item.advertisingId +"\"";
		
		if (EmptyUtils.isEmptyString(item.materialId) == false)
			json += ",\"materialId\":\"" + item.materialId + "\"";
		/**
		 * 如有数据
		 */
		if (item.stats != null) {

			// The server names differ from the model: serialNumber is sent as uuid, uvCount as
			// adImpressions, pvCount as adShows and clickCount as adClicks.
			if (EmptyUtils.isEmptyString(item.stats.serialNumber) == false)
				json += ",\"uuid\":\"" + item.stats.serialNumber + "\"";
			if (EmptyUtils.isEmptyString(item.stats.uvCount) == false)
				json += ",\"adImpressions\":\"" + item.stats.uvCount + "\"";
			if (EmptyUtils.isEmptyString(item.stats.pvCount) == false)
				json += ",\"adShows\":\"" + item.stats.pvCount + "\"";
			if (EmptyUtils.isEmptyString(item.stats.clickCount) == false)
				json += ",\"adClicks\":\"" + item.stats.clickCount + "\"";
		}
		json += "}";

		SecureStore secureStore = new SecureStore(appSecret);
		String payload = secureStore.encrypt(json);
		// The table is built only when encryption returns a non-empty string; appKey travels
		// unencrypted as appId next to the payload.
		if(EmptyUtils.isEmptyString(payload) == false){
			Hashtable<String, String> table = new Hashtable<String, String>(2);
			table.put("payload", payload);
			if(EmptyUtils.isEmptyString(appKey) == false)
				table.put("appId", appKey);
			return table;
		}
		return null;
	}

	/**
	 * Unlike the ad report, this sends no mobileType, deviceId, notification or ad fields but adds
	 * regdate. A null context leaves appVersion at 0 and omits packageName.
	 */
	public static Hashtable<String, String> buildRegisterPayload(
			Context context, String appKey, String appSecret, String channel,
			String regdate) {

		String json = "{\"platform\":\"android\"";
		
		json += ",\"osVersion\":\"" + Build.VERSION.RELEASE + "\"";

		json += ",\"appVersion\":\"" + getAppVersionCode(context) + "\"";
		
		String packageName = "";
		if(context != null)
			packageName = context.getPackageName();
		if(EmptyUtils.isEmptyString(packageName) == false)
			json += ",\"packageName\":\"" + packageName + "\"";

		if (EmptyUtils.isEmptyString(appSecret) == false)
			json += ",\"appSecret\":\"" + PathUtils.encode(appSecret) + "\"";

		if (EmptyUtils.isEmptyString(channel) == false)
			json += ",\"channel\":\"" + channel + "\"";

		if (EmptyUtils.isEmptyString(regdate) == false)
			json += ",\"regdate\":\"" + regdate + "\"";

		String sHA1 = AppInfo.getSigningDigest(context);
		if(EmptyUtils.isEmptyString(sHA1) == false)
			json += ",\"sha1\":\"" + sHA1 + "\"";
		
		json += "}";

		// The output has the same shape as buildAdPayload: payload, plus appId when appKey is
		// non-empty.
		SecureStore store = new SecureStore(appSecret);

		String msg = store.encrypt(json);
		if (EmptyUtils.isEmptyString(msg) == false) {
			Hashtable<String, String> table = new Hashtable<String, String>(2);
			table.put("payload", msg);
			if (EmptyUtils.isEmptyString(appKey) == false)
				table.put("appId", appKey);
			return table;
		}
		return null;
	}
	
}

/*
 * Turns server replies, cached files and stats text into the ad model, and turns stats back into
 * text. parseResponse reads the "msg" status and decrypts "payload" with SecureStore. Each key of
 * the decrypted object names a position, and parseGroup turns its value into an AdGroup of AdItems
 * from "advertisingList". formatStats and parseStats share the key=value line format of AdStats'
 * constants. readAssetTable decrypts one entry of an asset JSON with the key held in another entry
 * and returns the result as a string map.
 */
package app.ad.net;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.ad.model.AdGroup;
import app.ad.model.AdItem;
import app.ad.model.AdResponse;
import app.ad.model.AdStats;
import app.ad.model.DeviceResponse;
import app.ad.model.ResultStatus;
import app.json.JsonHelper;
import app.secure2.HexAesCipher;
import app.secure2.SecureStore;
import app.util3.EmptyUtils;
import app.util3.PathUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class AdParser extends JsonHelper {

	/**
	 * Writes four lines, serial first, with no trailing newline; e.g. serial "s1", pv "3", uv "1",
	 * click "0" give "serial=s1\npv=3\nuv=1\nclick=0". Null stats give null.
	 */
	public static String formatStats(AdStats stats){
		if(stats != null){
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(AdStats.KEY_SERIAL + '=');
			stringBuilder.append(stats.serialNumber + "\n");
			stringBuilder.append(AdStats.KEY_PV + '=');
			stringBuilder.append(stats.pvCount + "\n");
			stringBuilder.append(AdStats.KEY_UV + '=');
			stringBuilder.append(stats.uvCount + "\n");
			stringBuilder.append(AdStats.KEY_CLICK + '=');
			stringBuilder.append(stats.clickCount);
			String stats2 = stringBuilder.toString();
			return stats2;
		}
		return null;
	}

	/**
	 * 解析单个广告对象
	 * @param json
	 * @return
	 */

	public static AdItem  parseAdItem(String domain, String json){

		JSONObject jobj = parseObject(json);
		if(jobj != null){
			AdItem adItem = new AdItem();
			adItem.positionId = getString(jobj, "adPositionId");
			adItem.advertisingId = getString(jobj, "advertisingId");
			adItem.materialId = getString(jobj, "materialId");
			String url = getString(jobj, "materialUrl");
			// A materialUrl starting with "http" is replaced by its SecureStore encryption under
			// the domain argument, so the field may hold ciphertext. An empty domain leaves the
			// URL unchanged.
			if(EmptyUtils.isEmptyString(url) == false && url.startsWith("http")
					&& EmptyUtils.isEmptyString(domain) == false){
				SecureStore store = new SecureStore(domain);
				url = store.encrypt(url);
			}
			adItem.materialUrl = url;
			adItem.actionUrl = getString(jobj, "advertisementUrl");
			adItem.materialType = getString(jobj, "materialType");
			adItem.materialWidth = getInt(jobj, "materialWidth");
			adItem.materialHeight = getInt(jobj, "materialHeight");
			adItem.openTime = getLong(jobj, "advertisingOpenTime");
			adItem.closeTime = getLong(jobj, "advertisingCloseTime");
			adItem.materialSize = getLong(jobj, "materialSize");
			adItem.materialDuration = getInt(jobj, "materialDuration");
			adItem.extra = getString(jobj, "extra");
			return adItem;
		}
		return null;
	}

	private static Hashtable<String, AdGroup> parseGroups(String appSecret,
			String payload) {
		// Returns null when either input is empty or the decrypted text is not a JSON object. An
		// object without keys also gives null, because groups is created only when keys exist.
		if (EmptyUtils.isEmptyString(appSecret) || EmptyUtils.isEmptyString(payload))
			return null;
		SecureStore secureStore = new SecureStore(appSecret);
		String decrypt = secureStore.decrypt(payload);
		JSONObject jsonObject = parseObject(decrypt);
		if (jsonObject != null) {
			Set<String> keySet = jsonObject.keySet();
			Hashtable<String, AdGroup> groups = null;
			if (keySet.size() > 0) {
				groups = new Hashtable<String, AdGroup>(keySet.size());
				for (String adList : keySet) {

					String string = getString(jsonObject, adList);
					AdGroup adsItemList = parseGroup(appSecret, string);
					// Groups that do not parse are left out of the map.
					if (adsItemList == null)
						continue;
					groups.put(adList, adsItemList);
				}
			}
			return groups;
		}
		return null;
	}

	/**
	 * items stays null when advertisingList is missing or empty, so a returned group may have no
	 * list.
	 */
	private static AdGroup parseGroup(String appSecret, String jsonALLArray) {

		JSONObject jobj = parseObject(jsonALLArray);
		if(jobj != null){

			AdGroup adItems = new AdGroup();
			adItems.displayType = getInt(jobj, "displayType");
			String keys = "advertisingList";
			JSONArray jsonArray = getChildArray(jobj, keys);
			if(isArrayEmpty(jsonArray) == false){
				int size = jsonArray.size();
				List<AdItem> items = new ArrayList<AdItem>(size);

				for(int i = 0; i < size; i ++){
					try {
						String jsonString = jsonArray.getString(i);
						// appSecret becomes parseAdItem's domain, so material URLs are encrypted
						// with the same secret that decrypted the payload.
						AdItem item = parseAdItem(appSecret, jsonString);
						if(item != null)
							items.add(item);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				adItems.setItems(items);
			}
			return adItems;
		}
		return null;
	}
	
	/**
	 * Returns null only for empty or non-object JSON. Otherwise a response is returned even when
	 * its status or groups are null, so callers must check both.
	 */
	public static AdResponse parseResponse(String domain, String json){
		if (EmptyUtils.isEmptyString(json) == false) {
			
			JSONObject jsonObject = parseObject(json);
			if(jsonObject != null){
				AdResponse res = new AdResponse();
				String jsonAppString = getString(jsonObject, "msg");
				ResultStatus status = parseResultStatus(jsonAppString);
				res.setStatus(status);
				
				String safeGroups = getString(jsonObject, "payload");
				// Here the domain argument serves as the decryption secret.
				Hashtable<String, AdGroup> groups = parseGroups(domain, safeGroups);
				res.setGroups(groups);
				
				return res;
			}
		}
		return null;
	}
	/**
	 * 解析返回的消息
	 * @param json
	 * @return
	 */
	private static ResultStatus parseResultStatus(String json){
		JSONObject jsonObject = parseObject(json);
		if(jsonObject != null){
			ResultStatus status = new ResultStatus();
			status.code = getInt(jsonObject, "code");
			status.desc = getString(jsonObject, "desc");
			return status;
		}
		return null;
	}
	

	/**
	 * As in parseResponse, null is returned only for empty or non-object JSON, while the status
	 * and uuid may each be null.
	 */
	public static DeviceResponse parseDeviceResponse(String json){
		
		if (EmptyUtils.isEmptyString(json) == false) {
			JSONObject jsonObject = parseObject(json);
			if(jsonObject != null){
				DeviceResponse res = new DeviceResponse();
				String jsonAppString = getString(jsonObject, "msg");
				ResultStatus status = parseResultStatus(jsonAppString);
				res.setMsg(status);
				
				res.uuid = getString(jsonObject, "uuid");
				return res;
			}	
		}
		return null;
	}
	
	/**
	 * 以文本方式保存的统计数据
	 * @param text
	 * @return
	 */
	public static AdStats parseStats(String text){
		// Unknown keys are ignored and missing keys keep their empty-string defaults; e.g.
		// "serial=s1\npv=3" sets serialNumber "s1" and pvCount "3", leaving uv and click empty.
		if(EmptyUtils.isEmptyString(text) == false){
			String[] lines = text.split("\n");
			if(EmptyUtils.isEmptyStrings(lines) == false){
				AdStats stats = new AdStats();
				for(String line : lines){
					if(EmptyUtils.isEmptyString(line) == false){
						String[] pair = line.split("=");
						// A line such as "pv=" splits into one part and is skipped; any text after
						// a second "=" is dropped.
						if(EmptyUtils.isEmptyStrings(pair) == false && pair.length >= 2){
							String value = "";
							if(EmptyUtils.isEmptyString(pair[1]) == false)
								value = pair[1];
							if(AdStats.KEY_SERIAL.equals(pair[0]))
								stats.serialNumber = value;
							else if(AdStats.KEY_PV.equals(pair[0]))
								stats.pvCount = value;
							else if(AdStats.KEY_UV.equals(pair[0]))
								stats.uvCount = value;
							else if(AdStats.KEY_CLICK.equals(pair[0]))
								stats.clickCount = value;
						}
					}
				}// for end;
				return stats;
			}
		}
		return null;
	}

	/**
	 * 读取资源文件中的配置文件
	 * @param context
	 * @param file
	 * @return
	 */
	public static Hashtable<String,String> readAssetTable(Context context, String file){
		// Exceptions from opening, reading, decrypting or parsing are caught and give null.
		try {
			InputStream stream = context.getAssets().open(file);
			String contentString = PathUtils.readStream(stream);
			if(EmptyUtils.isEmptyString(contentString) == false){
				JSONObject map = null;
				JSONObject jsonObject = parseObject(contentString);
				if(jsonObject != null){
					String secure = getString(jsonObject, ConfigKeys.KEY_MAP_KEY);
					String keys = getString(jsonObject, ConfigKeys.KEY_MAP_VALUE);
					// The KEY_MAP_KEY entry builds a HexAesCipher that decrypts the KEY_MAP_VALUE
					// entry into JSON text; both entries must be non-empty.
					if (EmptyUtils.isEmptyString(secure) == false &&  EmptyUtils.isEmptyString(keys) == false) {
						HexAesCipher cipher = new HexAesCipher(secure);
						String data = cipher.decrypt(keys);
						if(EmptyUtils.isEmptyString(data) == false)
							map = parseObject(data);
					}
				}
				Hashtable<String, String> configs = null;
				// Only non-empty string values are copied. The result is null when the decrypted
				// map is missing or empty.
				if(map != null){
					int configSize = map.size();
					if(configSize > 0){
						Set<String> keys = map.keySet();
						configs = new Hashtable<String, String>(configSize);
						for(String key : keys){
							String cfg = getString(map, key);
							if(EmptyUtils.isEmptyString(cfg) == false)
								configs.put(key, cfg);
						}
					}
				}
				return configs;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
}

/*
 * Saves ad identities to disk and reads them back for upload. uploadAds flattens a reply's groups
 * into items and stamps each with its position key. On a background executor it then writes one
 * small JSON file per item, named by the item's key. loadCachedAds walks the per-date folders of
 * the upload-log directory except today's and pairs each stats file with the identity file of the
 * same name. It records each serial number's path in pathsByUuid so deleteCachedFile can remove
 * that file later.
 */
package app.ad.net;

import android.content.Context;

import app.ad.model.AdGroup;
import app.ad.model.AdItem;
import app.ad.model.AdStats;
import app.support.util.Logger2;
import app.thread.ExecutorManager;
import app.util3.EmptyUtils;
import app.util3.FileUtil;
import app.util3.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class AdCache {

	/**
	 * 请求域名
	 **/
	public String		domain;
	public String		appKey;
	public String 		dirName;

	/**
	 * 用uuid 对应保存对应路径
	 */
	private Hashtable<String, String> pathsByUuid = new Hashtable<String, String>(5);
	
	public boolean enabled = true;

	/**
	 * 读取广告文件,对应广告实体
	 */
	private AdItem readAdFile(Context context, String key){

		// A stats file's name is used as the key here, so it must equal the name writeAdFile gave
		// the identity file.
		String dirPath = StoragePaths.getInstance().getIniDir(context);
		if(EmptyUtils.isEmptyString(dirPath) == false){

			FileUtil fileUtil = new FileUtil();
			String json = fileUtil.readFile(dirPath + key);
			AdItem adItem = AdParser.parseAdItem(dirName, json);
			return adItem;
		}
		return null;
	}
	
	private AdStats readStats(String path){
		FileUtil fileUtil = new FileUtil();
		String statText = fileUtil.readFile(path);
		AdStats stats = AdParser.parseStats(statText);
		return stats;
	}
	
	public static void writeAd(AdCache cache, Context context, AdItem item){
		cache.writeAdFile(context, item);
	}
	
	private void writeAdFile(Context context, AdItem item){

		try {
			if(item == null)
				return;
			// Items lacking any of the three IDs have no key and are not written.
			String key = item.getKey();
			if(EmptyUtils.isEmptyString(key))
				return;
			// The JSON is built by hand with the names parseAdItem reads. A key needs all three
			// IDs, so all parts are present, e.g.
			// {"adPositionId":"p1","advertisingId":"a2","materialId":"m3"}.
			String text = "{";
			if(EmptyUtils.isEmptyString(item.positionId) == false){
				text += "\"adPositionId\":\"" + item.positionId + "\"";
			}
			if(EmptyUtils.isEmptyString(item.advertisingId) == false){
				text += ",\"advertisingId\":\"" + item.advertisingId + "\"";
			}
			if(EmptyUtils.isEmptyString(item.materialId) == false){
				text += ",\"materialId\":\"" + item.materialId + "\"";
			}
			
			text += "}";
			FileUtil fileUtil = new FileUtil();
			String dirPath = StoragePaths.getInstance().getIniDir(context);
			fileUtil.writeFileAtomic(text, dirPath + key);
		} catch (Exception e) {
			Logger2.log("writeAd " + e.toString());
		}
	}
	
	/**
	 * 
	 * @param context
	 * @param ads 可能是NULL
	 */
	public synchronized void uploadAds(final Context context, Hashtable<String, AdGroup> ads) {
		if (EmptyUtils.isEmptyMap(ads))
			return;
		Enumeration<String> keys = ads.keys();
		if (keys == null || keys.hasMoreElements() == false)
			return;
		/**
		 * 遇到空的key时停止收集
		 */
		final List<AdItem> items = new ArrayList<AdItem>();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			if (EmptyUtils.isEmptyString(key)) {
				break;
			} else {
				AdGroup group = ads.get(key);
				if (group == null)
					continue;
				List<AdItem> list = group.getItems();
				if (EmptyUtils.isEmptyList(list) == false) {
					for (AdItem item : list) {
						// Each item's positionId is overwritten with its map key, which getKey and
						// the stored JSON depend on.
						item.positionId = key;
						items.add(item);
					}
				}
			}
		}
		if (EmptyUtils.isEmptyList(items) == false) {

			// The writes run later on the fixed executor, outside this method's lock, over the
			// list built here.
			ExecutorManager.getInstance().executeFixed(new Runnable() {

				@Override
				public void run() {
					for (AdItem item : items) {
						writeAd(AdCache.this, context, item);
					}
				}
			});
		}
	}

	/**
	 * 删除uuid对应的缓存文件
	 * @param uuid
	 */
	public void deleteCachedFile(String uuid){

		if(EmptyUtils.isEmptyString(uuid) == false && EmptyUtils.isEmptyMap(pathsByUuid) == false){
			// Unknown or empty serials do nothing. A match deletes the recorded stats file but
			// leaves the mapping in the table.
			String path = pathsByUuid.get(uuid);
			if(EmptyUtils.isEmptyString(path) == false){
				File file = new File(path);
				FileUtil.deleteRecursively(file, null);
			}
		}
	}
	
	public long getCacheTime(Context context) {
		String file = StoragePaths.getInstance().getIndexPath(context);
		return FileUtil.getLastModified(file);
	}
	
	/**
	 * 加载需要上传的缓存广告
	 * @param context
	 */
	public synchronized List<AdItem> loadCachedAds(Context context){
		
		String dirPath = StoragePaths.getInstance().getUpLogDir(context);
		if(EmptyUtils.isEmptyString(dirPath) == false){
			// Today's date, in PathUtils' format, names the one folder the loop skips.
			String longToDate = PathUtils.formatDate(System.currentTimeMillis());
			if(EmptyUtils.isEmptyString(longToDate) == false){
				File file = new File(dirPath);
				File[] listFiles = file.listFiles();
				List<AdItem> cachedAds = new ArrayList<AdItem>();
				if(listFiles != null && listFiles.length > 0){
					// listFiles has no defined order, so walking it backwards does not sort the
					// folders by date.
					for(int i = listFiles.length -1; i >= 0; i --){
						File fileI = listFiles[i];
						if(fileI == null)
							continue;
						String fileName = fileI.getName();
						if (longToDate.equals(fileName) == false) {
							File[] listFilesI = fileI.listFiles();
							// Empty folders, and plain files whose listFiles is null, are deleted
							// instead of read.
							if (listFilesI != null && listFilesI.length > 0) {
								for (File fileJ : listFilesI) {
									if (fileJ == null)
										continue;
									Logger2.logDebug("需要上传:" + fileJ.getAbsolutePath());
									String name = fileJ.getName();
									if (EmptyUtils.isEmptyString(name) == false) {
										AdItem adItem = readAdFile(context, name);

										if (adItem != null) {
											AdStats stats = readStats(fileJ
													.getAbsolutePath());
											adItem.stats = stats;
											// Only entries with a serial can later be deleted
											// through deleteCachedFile; the item is added to the
											// result either way.
											if (stats != null
													&& EmptyUtils
															.isEmptyString(stats.serialNumber) == false) {
												pathsByUuid
														.put(adItem.stats.serialNumber,
																fileJ.getAbsolutePath());
											}
											cachedAds.add(adItem);
										}
									}
								}
							} else
								FileUtil.deleteRecursively(fileI, null);
						} else Logger2.logDebug("今天的日期,不需要做上传处理");
					}
				}
				// The list is empty when nothing qualifies; null is returned only when the
				// directory or the date string is empty.
				return cachedAds;
			}
		}
		return null;
	}


}

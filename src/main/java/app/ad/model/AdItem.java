/*
 * Describes one ad: the position, ad and material IDs that identify it, the material's URL, size
 * and timing, and its click target. It also carries local storage and drawing state, and the
 * counters attached when the ad is read back from cache. getKey builds an identifier from the
 * three IDs on first use and stores it in the inherited key field; AdCache uses that identifier as
 * a file name.
 */
package app.ad.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.util3.EmptyUtils;
import app.util3.PathUtils;

public class AdItem extends AdBase{

	/**
	 * 位置ID
	 */
	public String positionId;
	/**
	 * 广告ID
	 */
	public String advertisingId;
	/**
	 * 素材ID
	 */
	public String materialId;
	/**
	 * 素材链接
	 */
	public String materialUrl;
	/**
	 * 素材类型
	 */
	public String materialType;
	/**
	 * 素材宽度
	 */
	public int materialWidth;
	/**
	 * 素材高度
	 */
	public int materialHeight;
	
	public String actionUrl;
	
	public long openTime;
	/**
	 * 关闭
	 */
	public long closeTime;
	/**
	 * 大小
	 */
	public long materialSize;
	/**
	 * 时长
	 */
	public long	materialDuration;
	/**
	 * 本地存储地址
	 */
	public String localPath;
	/**
	 * 附加信息
	 */
	public String extra;

	public int loadState;
	/**
	 * 图片或动画
	 */
	public Drawable drawable;
	
	public Bitmap bitmap;
	/**
	 * 统计数据
	 */
	public AdStats	stats;
	/**
	 * 返回KEY,有可能为空
	 */
	public String getKey() {
		// A key that is already set, including one assigned directly, is kept as is. A null result
		// is recomputed on each call until all three IDs are present.
		if(EmptyUtils.isEmptyString(key)){
			if(EmptyUtils.isEmptyString(positionId) == false 
					&& EmptyUtils.isEmptyString(advertisingId) == false
					&& EmptyUtils.isEmptyString(materialId) == false){
				// The IDs are joined with no separator, e.g. position "p1", ad "a2" and material
				// "m3" give "p1a2m3" before PathUtils.encode produces the stored key.
				key = positionId + advertisingId + materialId;
				key = PathUtils.encode(key);
			} else {
				key = null;
			}
		}
		return key;
	}
	
	
	@Override
	public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("res type:");
			sb.append(materialType);
			sb.append("\n");
			sb.append(materialWidth);
			sb.append(":");
			sb.append(materialHeight);
			sb.append("\n");
			sb.append("length:");
			sb.append(materialSize);
			sb.append("\n");
			sb.append(openTime);
			sb.append("~");
			sb.append(closeTime);
			sb.append("\n");
			sb.append("position Id:");
			sb.append(positionId);
			sb.append("\n");
			sb.append("advertising Id:");
			sb.append(advertisingId);
			sb.append("\n");
			sb.append("materialId Id:");
			sb.append(materialId);
			sb.append("\n");
			sb.append("url:");
			sb.append(materialUrl);
			sb.append("\n");
			sb.append("path:");
			sb.append(localPath); 
			sb.append("\n");
			sb.append("action url:");
			sb.append(actionUrl);
			sb.append("\n");
			sb.append("extra:");
			sb.append(extra);
			sb.append("\n");
			// The counter block is left out when no stats are attached.
			sb.append(stats != null ? stats.toString() : "");
			return sb.toString();
		
	}
}

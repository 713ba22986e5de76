/*
 * Turns an ad's action URL and optional JSON extra into a BundleAd for navigation. The extra wins
 * when its adType is 1; otherwise the action URL is wrapped.
 */
package app.util;

import com.alibaba.fastjson.JSONObject;
import com.quasavik.bundlebean.BundleAd;

import app.json.JsonHelper;
import app.support.util.Logger2;
import app.util3.EmptyUtils;

// 广告跳转工具类
public class AdJumpUtil {
    // 广告的adType
    // 走默认逻辑跳转/自定义广告类型
    private static final int DEFAULT_MODE = 0;
    private static final int ALT_MODE = 1;

    // 解析跳转数据，无可用数据时返回null
    // adType:1，解析extra中的数据，articleJsonUrl和storyType
    // 其它情况使用actionUrl
    public static BundleAd jumpToAd(String actionUrl, String extra) {
        try {
            BundleAd bundleAd = null;
            // 自定义广告处理
            if (!EmptyUtils.isEmptyString(extra)) {
                JSONObject jsonObject = JsonHelper.parseObject(extra);
                int adType = JsonHelper.getInt(jsonObject, "adType");
                // For adType 1 the article JSON URL goes into adId and the story type into adUrl,
                // and actionUrl is then ignored. Other adType values fall through to the default
                // branch.
                if (adType == ALT_MODE) {
                    bundleAd = new BundleAd();
                    String articleJsonUrl = JsonHelper.getString(jsonObject, "articleJsonUrl");
                    String storyType = JsonHelper.getString(jsonObject, "storyType");
                    bundleAd.adId = articleJsonUrl;
                    bundleAd.adUrl = storyType;
                }
            }

            // 默认逻辑
            if (bundleAd == null && !EmptyUtils.isEmptyString(actionUrl)) {
                bundleAd = new BundleAd();
                bundleAd.adDescription = actionUrl;
            }
            return bundleAd;
        } catch (Exception e) {
            Logger2.log("AdJumpUtil jump " + e.toString());
        }
        // Reached only after an exception, so a malformed extra yields null even when actionUrl is
        // set.
        return null;
    }
}

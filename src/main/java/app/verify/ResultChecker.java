/*
 * Treats a response as successful only when it parses as JSON whose "code" is 0.
 */
package app.verify;

import com.alibaba.fastjson.JSONObject;

import app.json.JsonHelper;

public class ResultChecker {
    public static boolean isSuccess(String str) {
        JSONObject json = JsonHelper.parseObject(str);
        return json != null && JsonHelper.getInt(json, "code") == 0;
    }
}

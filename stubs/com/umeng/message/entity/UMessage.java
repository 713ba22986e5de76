// Stand-in for Umeng push (com.umeng.umsdk:push, class com.umeng.message.entity.UMessage), which is
// not served here. A message is the JSON the push service delivered; the app reads it raw.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {

    /** The click action under "body" (go_url, go_activity, go_custom, go_app), which the SDK routes by. */
    public String after_open;

    private final JSONObject raw;

    public UMessage(JSONObject json) throws JSONException {
        raw = json;
        JSONObject body = json.optJSONObject("body");
        if (body != null) {
            after_open = body.optString("after_open");
        }
    }

    public JSONObject getRaw() {
        return raw;
    }
}

package com.um.branch;

import android.content.Intent;
import android.util.Log;

import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import app.sdk.util.JsonUtils;
import app.util3.EmptyUtils;

import org.android.agoo.common.AgooConstants;
import org.json.JSONObject;

/**
 * Landing activity of vendor-channel (offline) push clicks. The vendor hands over the Umeng
 * message; its "extra" payload goes to getPushIntent, the same payload PushUtil hands the push
 * intent factory for online clicks, and the intent built from it is started. This activity shows
 * nothing and closes at once.
 */
public abstract class PushClickActivity extends UmengNotifyClickActivity {

    /**
     * Builds the intent that opens the pushed content. extra is null when the message carries
     * none.
     */
    public abstract Intent getPushIntent(JSONObject extra);

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        try {
            String body = intent != null ? intent.getStringExtra(AgooConstants.MESSAGE_BODY) : null;
            if (!EmptyUtils.isEmptyString(body)) {
                UMessage message = new UMessage(new JSONObject(body));
                JSONObject extra = JsonUtils.parseJsonObject(JsonUtils.getJsonString(message.getRaw(), "extra"));
                Intent pushIntent = getPushIntent(extra);
                if (pushIntent != null) {
                    startActivity(pushIntent);
                }
            }
        } catch (Exception e) {
            Log.e("PushClickActivity", "PushClickActivity onMessage error == " + e);
        }
        finish();
    }
}

/*
 * Builds the intent opened when a push notification is tapped, routing it to the main activity or
 * the splash screen and copying three fields from the push JSON into article extras.
 */
package com.quasavik.finance;

import android.content.Intent;

import com.quasavik.activity.SplashActivity;
import com.um.branch.PushClickActivity;

import app.sdk.util.JsonUtils;
import app.util.ShareState;

import org.json.JSONObject;

public class PushAt extends PushClickActivity {

    @Override
    public Intent getPushIntent(JSONObject jsonObject) {
        // 如果app已经启动过，则直接进入主页面，不需要重新走app启动流程
        Intent intent = new Intent(PushAt.this, ShareState.isStarted() ? FinAt.class : SplashActivity.class);
        // The JSON fields jsonUrl, storyType and launchtype are carried as string extras under the
        // key_article_* keys.
        intent.putExtra("key_article_jsonUrl", JsonUtils.getJsonString(jsonObject, "jsonUrl"));
        intent.putExtra("key_article_storytype", JsonUtils.getJsonString(jsonObject, "storyType"));
        intent.putExtra("key_article_launchtype", JsonUtils.getJsonString(jsonObject, "launchtype"));
        return intent;
    }
}

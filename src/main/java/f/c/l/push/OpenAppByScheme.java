/*
 * Turns a deep-link intent into an article intent. It parses the URI's json query parameter and,
 * if that holds a non-empty jsonUrl, replaces the incoming intent with a fresh one that carries
 * the article extras plus the deeplinkChannel parameter.
 */
package f.c.l.push;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;

import app.json.JsonHelper;
import app.support.util.Logger2;
import app.util3.EmptyUtils;

/**
 * 外链后处理数据
 */
public class OpenAppByScheme {
    public static Intent resolveSchemeIntent(Intent intent){
        if (intent != null) {
            try {
                Uri uri = intent.getData();
                if (uri != null) {
                    JSONObject jobj = JsonHelper.parseObject(uri.getQueryParameter("json"));
                    if (jobj != null) {
                        String jsonUrl =  JsonHelper.getString(jobj, "jsonUrl");
                        String storyType = JsonHelper.getString(jobj, "storyType");
                        String launchType = JsonHelper.getString(jobj, "launchtype");
                        // Without a jsonUrl the original intent is returned unchanged, as it also
                        // is for a missing URI, unparseable JSON or any exception.
                        if(!EmptyUtils.isEmptyString(jsonUrl)) {
                            // The fresh Intent has no component, action or data URI; only the
                            // extras set below are carried over.
                            intent = new Intent();// reset intent
                            intent.putExtra("key_article_jsonUrl", jsonUrl);
                            intent.putExtra("key_article_storytype", storyType);
                            intent.putExtra("key_article_launchtype", launchType);
                            intent.putExtra("key_article_deeplinkchannel",
                                    uri.getQueryParameter("deeplinkChannel"));
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.log("OpenAppByScheme getIntent error == " + e.toString());
            }
        }
        return intent;
    }
}

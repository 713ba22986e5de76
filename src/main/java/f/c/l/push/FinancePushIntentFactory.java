/*
 * Builds the activity Intent opened from a push message's JSON payload. createActivityIntent
 * delegates to getPushIntent and adds FLAG_ACTIVITY_NEW_TASK, which is needed when the context is
 * not an Activity. Any error is logged and yields null.
 */
package f.c.l.push;

import android.content.Context;
import android.content.Intent;

import com.quasavik.activity.SplashActivity;
import com.quasavik.finance.FinAt;

import app.sdk.push.PushIntentProvider;
import app.sdk.util.JsonUtils;
import app.support.util.Logger2;
import app.util.ShareState;

import org.json.JSONObject;

public class FinancePushIntentFactory extends PushIntentProvider {

    @Override
    public Intent createActivityIntent(Context context, JSONObject jsonObject){
        try {
            Intent intent = getPushIntent(context, jsonObject);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return intent;
        } catch (Exception e) {
            Logger2.log("FinancePushIntentUtil getMessageIntent error == " + e.toString());
        }
        return null;
    }

    public Intent getPushIntent(Context context, JSONObject jObj) {
        if (jObj != null) {
            try {
                Intent intent;
                // While the app has not started, the intent targets SplashActivity; otherwise it
                // targets FinAt directly.
                if (!ShareState.isStarted()) {
                    // 未启动应用
                    intent = new Intent(context, SplashActivity.class);
                } else {
                    intent = new Intent(context, FinAt.class);
                }

                // These three values go into the same extra keys that OpenAppByScheme sets, so
                // push and deep-link launches share one set of keys.
                String jsonUrl = JsonUtils.getJsonString(jObj, "jsonUrl");
                String storyType = JsonUtils.getJsonString(jObj, "storyType");
                String lauchType = JsonUtils.getJsonString(jObj, "launchtype");
                intent.putExtra("key_article_jsonUrl", jsonUrl);
                intent.putExtra("key_article_storytype", storyType);
                intent.putExtra("key_article_launchtype", lauchType);
                return intent;
            } catch (Exception e) {
                Logger2.log("FinancePushIntentUtil getPushIntent error == " + e.toString());
            }
        }
        // A null payload or any exception while building the intent returns null.
        return null;
    }
}

/*
 * Default provider that returns no intent in either case, so a push click does nothing unless a
 * subclass overrides a method.
 */
package app.sdk.push;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public class PushIntentProvider {

    public Intent createBroadcastIntent(final Context context, final JSONObject extra) {
        return null;
    }

    public Intent createActivityIntent(final Context context, final JSONObject extra) {
        return null;
    }
}

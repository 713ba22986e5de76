/*
 * Keeps a static map from result callbacks to their tags and fans each activity result out to
 * every entry. Adding an existing callback replaces its tag. All three methods catch and log
 * exceptions instead of throwing.
 */
package app.helper;

import android.content.Intent;

import app.activity.callback.ActivityResultCallBack;
import app.support.util.Logger2;

import java.util.HashMap;
import java.util.Map;

public class ActivityResultUtil {

    private static HashMap<ActivityResultCallBack,Object> callbacks;

    public static void addCallback(final ActivityResultCallBack activityResultCallBack,final Object tag){
        try {
            if(activityResultCallBack == null) return;
            removeCallback(activityResultCallBack);
            if(callbacks == null) callbacks = new HashMap<>();
            callbacks.put(activityResultCallBack,tag);
        } catch (Exception e) {
            Logger2.log("ActivityResultUtil addActivityResultCallBack error == " + e.toString());
        }
    }

    /**
     * Entries are visited in HashMap order, which is unspecified. Because the loop sits inside the
     * try, a callback that throws skips the remaining entries for this result. So does one that
     * adds or removes entries during the loop.
     */
    public static void dispatchResult(int requestCode, int resultCode, Intent data){
        try {
            if(callbacks == null) return;
            for(Map.Entry<ActivityResultCallBack,Object> callback : callbacks.entrySet()){
                ActivityResultCallBack entryKey = callback.getKey();
                if(entryKey == null) continue;
                entryKey.onActivityResult(requestCode,resultCode,data,callback.getValue());
            }
        } catch (Exception e) {
            Logger2.log("ActivityResultUtil onActivityResult error == " + e.toString());
        }
    }

    public static void removeCallback(final ActivityResultCallBack activityResultCallBack){
        try {
            if(activityResultCallBack == null) return;
            if(callbacks != null) callbacks.remove(activityResultCallBack);
        } catch (Exception e) {
            Logger2.log("ActivityResultUtil removeActivityResultCallBack error == " + e.toString());
        }
    }
}

/*
 * Lazily creates one process-wide holder of the Resources taken from the first Context passed, and
 * reads strings and string arrays through it, turning lookup failures into empty results.
 */
package ui.res;

import android.content.Context;
import android.content.res.Resources;

import app.support.util.Logger2;

public class ResourceManager {
    // 单例构造
    private ResourceManager(Context context) {
        resources = context.getResources();
    }
    public Resources resources;

    /**
     * Later calls ignore their context argument, so the Resources of whichever context arrived
     * first are kept.
     */
    public static ResourceManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ResourceManager.class) {
                if (instance == null) {
                    instance = new ResourceManager(context);
                }
            }
        }
        return instance;
    }

    public String getString(int id) {
        // Id 0 is never a valid resource id, so it returns an empty string without a lookup; a
        // failed lookup is logged and also gives an empty string.
        if (id != 0) {
            try {
                return this.resources.getString(id);
            } catch (Exception e) {
                Logger2.log("ResMng getString error == " + e.toString());
                return "";
            }
        } else {
            return "";
        }
    }

    public String[] getStringArray(int id) {
        // Unlike getString, both id 0 and a failed lookup return null, so callers must check for
        // null.
        if (id != 0) {
            try {
                return this.resources.getStringArray(id);
            } catch (Exception e) {
                Logger2.log("ResMng getStringArray error == " + e.toString());
                return null;
            }
        } else {
            return null;
        }
    }

    private static volatile ResourceManager instance;
}

package support.lib.common.net;

import android.content.Context;

import app.util.NetworkUtil;

/**
 * Network-state check; the same helper as app.util.NetworkUtil.
 */
public class NetworkUtils {

    /**
     * True when the active network claims internet access.
     */
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }
}

package lib.common.base.net;

import android.content.Context;

import app.util.NetworkUtil;

/**
 * Network-state check; the same helper as app.util.NetworkUtil.
 */
public class NetUtils {

    /**
     * True when the active network claims internet access.
     */
    public static boolean isNetworkConnected(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }
}

// Stand-in for the Umeng OPPO push channel (com.umeng.umsdk:oppo-umengaccs, class
// org.android.agoo.oppo.OppoRegister), which is not served here. It records that it was called;
// there is no OPPO push service to register the key and secret with.
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {

    private static boolean registered;

    public static void register(Context context, String oppoAppKey, String oppoAppSecret) {
        registered = true;
    }

    // Read-back for tests and logs.

    public static boolean isRegistered() {
        return registered;
    }
}

// Stand-in for the Umeng vivo push channel (com.umeng.umsdk:vivo-umengaccs, class
// org.android.agoo.vivo.VivoRegister), which is not served here. It records that it was called;
// the vivo ids come from the manifest there, and there is no vivo push service to register with.
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {

    private static boolean registered;

    public static void register(Context context) {
        registered = true;
    }

    // Read-back for tests and logs.

    public static boolean isRegistered() {
        return registered;
    }
}

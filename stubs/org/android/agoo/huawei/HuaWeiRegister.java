// Stand-in for the Umeng Huawei push channel (com.umeng.umsdk:huawei-umengaccs, class
// org.android.agoo.huawei.HuaWeiRegister), which is not served here. It records that it was
// called; the Huawei ids come from the manifest there, and there is no HMS service to register with.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {

    private static boolean registered;

    public static void register(Application application) {
        registered = true;
    }

    // Read-back for tests and logs.

    public static boolean isRegistered() {
        return registered;
    }
}

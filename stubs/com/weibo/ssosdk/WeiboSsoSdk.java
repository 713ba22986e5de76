// Stand-in for com.weibo.ssosdk.WeiboSsoSdk of the Weibo SDK (io.github.sinaweibosdk:core), the one
// class of it that cannot run off a device: it loads the native library "sharewind" (built for
// Android only) as it is loaded, and its visitor login builds its request through that library
// and posts it to Weibo. The rest of the served SDK is used as is; this class, found before the
// SDK's own on the class path, keeps only the members the SDK calls when an app registers
// (IWBAPI.registerApp): initConfig, getInstance and visitorLogin. No visitor login can be had
// here, so the listener is told there is none and the SDK goes on without a visitor aid.
package com.weibo.ssosdk;

public class WeiboSsoSdk {

    private static WeiboSsoSdk sInstance;

    private WeiboSsoSdk() {
    }

    /**
     * Accepts the app's config (false when there is none); nothing here reads it, as the visitor
     * login it serves is not made.
     */
    public static synchronized boolean initConfig(WeiboSsoSdkConfig sdkConfig) {
        return sdkConfig != null;
    }

    /** The one instance. */
    public static synchronized WeiboSsoSdk getInstance() {
        if (sInstance == null) {
            sInstance = new WeiboSsoSdk();
        }
        return sInstance;
    }

    /** No visitor login: the listener gets no login info, so the SDK stays without an aid. */
    public void visitorLogin(VisitorLoginListener listener) {
        if (listener != null) {
            listener.handler(null);
        }
    }

    /** What a visitor login yields: the aid the SDK reads. */
    public static final class VisitorLoginInfo {
        private String mAid;

        public String getAid() {
            return mAid;
        }
    }
}

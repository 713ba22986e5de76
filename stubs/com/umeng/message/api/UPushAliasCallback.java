// Stand-in for Umeng push (com.umeng.umsdk:push, interface com.umeng.message.api.UPushAliasCallback),
// which is not served here.
package com.umeng.message.api;

public interface UPushAliasCallback {

    void onMessage(boolean isSuccess, String message);
}

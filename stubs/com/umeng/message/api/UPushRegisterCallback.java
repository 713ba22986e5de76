// Stand-in for Umeng push (com.umeng.umsdk:push, interface com.umeng.message.api.UPushRegisterCallback),
// which is not served here.
package com.umeng.message.api;

public interface UPushRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String errorCode, String errorMessage);
}

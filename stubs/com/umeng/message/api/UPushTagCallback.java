// Stand-in for Umeng push (com.umeng.umsdk:push, interface com.umeng.message.api.UPushTagCallback),
// which is not served here.
package com.umeng.message.api;

public interface UPushTagCallback<T> {

    void onMessage(boolean isSuccess, T result);
}

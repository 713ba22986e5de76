// Stand-in for Umeng push (com.umeng.umsdk:push, class com.umeng.message.UmengNotificationClickHandler),
// which is not served here. The SDK calls one of these four by the message's after_open action;
// the app overrides all of them.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    /**
     * Routes a clicked message to the method for its after_open action.
     */
    public void handleMessage(Context context, UMessage message) {
        if ("go_url".equals(message.after_open)) {
            openUrl(context, message);
        } else if ("go_activity".equals(message.after_open)) {
            openActivity(context, message);
        } else if ("go_custom".equals(message.after_open)) {
            dealWithCustomAction(context, message);
        } else {
            launchApp(context, message);
        }
    }

    public void openUrl(Context context, UMessage message) {
    }

    public void launchApp(Context context, UMessage message) {
    }

    public void openActivity(Context context, UMessage message) {
    }

    public void dealWithCustomAction(Context context, UMessage message) {
    }
}

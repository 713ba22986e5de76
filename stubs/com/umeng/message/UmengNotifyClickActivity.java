// Stand-in for Umeng push (com.umeng.umsdk:push, class com.umeng.message.UmengNotifyClickActivity),
// which is not served here. A vendor channel (Xiaomi, Huawei, OPPO, vivo) opens this activity when
// its notification is tapped, with the Umeng message JSON as the intent's "body" extra; the
// subclass reads it in onMessage.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onMessage(intent);
    }

    public void onMessage(Intent intent) {
    }
}

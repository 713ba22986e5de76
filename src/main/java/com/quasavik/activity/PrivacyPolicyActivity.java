/*
 * Shows the privacy policy screen and acts on its four buttons. Agreeing enables the protocol
 * flag, opens FinAt and closes through activeFinish, so QuitActivity keeps the process alive.
 * Exiting uses plain finish, so QuitActivity's onDestroy ends the process. The user agreement and
 * privacy links are fixed encrypted strings that CipherUtil decrypts and an external browser
 * opens.
 */
package com.quasavik.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;

import androidx.annotation.Nullable;

import com.quasavik.article.PrivacyPolicyView;
import com.quasavik.finance.FinAt;
import com.quasavik.finance.R;

import app.util.ActivityNavigator;
import app.util.CipherUtil;
import app.util.ProtocolConfig;

public class PrivacyPolicyActivity extends QuitActivity implements PrivacyPolicyView.PrivacyPolicyListener {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("PrivacyPolicyActivity onCreate");
        setContentView(R.layout.activity_privacy_policy);
        PrivacyPolicyView privacyPolicyView = findViewById(R.id.privacypolicy_root);
        if (privacyPolicyView != null) {
            privacyPolicyView.setOnPrivacyPolicyClickListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("PrivacyPolicyActivity onDestroy");
    }

    /**
     * Opens url in a separate task; the application id extra lets the browser reuse one window for
     * this package. Any failure, such as no app handling the url, is only printed.
     */
    private void startBrowser(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, this.getPackageName());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickAgree() {
        ProtocolConfig.enableProtocol();
        ActivityNavigator.startPage(this, FinAt.class);
        activeFinish();
    }

    @Override
    public void onClickExit() {
        // Not activeFinish, so destroying this activity kills the process.
        this.finish();
    }

    @Override
    public void onClickUserAgreement() {
        startBrowser(CipherUtil.decrypt("37577234883537961B85522B9F11E7DECA108569ADFB3013951CF73D3048F0DC40FAD8593BCB1C68AE9B63B0B95D24E88E5469DE540C04E85686158769B2C5CD620C098246105401C14A2F847DA53BD89"));
    }

    @Override
    public void onClickPrivacy() {
        startBrowser(CipherUtil.decrypt("52637758656263931E46D6526615AC4FBFC219224CEA11F3DDCB1551610A1961600F23534390260A535BDCAC33C1EB2D3DD7D5B88F87C3A15F477474A5CF0CD6E14AF2A1FBC9B86B5E0B38370883FFA4A"));
    }
}

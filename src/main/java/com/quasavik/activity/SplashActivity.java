/*
 * Entry screen that decides where a launch goes. onCreate queues any article jump carried by a
 * scheme intent and closes itself when it is not the task root. It then checks the signing
 * signature; on success it shows SplashView if the protocol was accepted, and otherwise hands over
 * to PrivacyPolicyActivity. When the splash is dismissed or its ad is clicked, FinAt opens with
 * the launch intent's extras. Each hand-off uses activeFinish, so QuitActivity does not kill the
 * process.
 */
package com.quasavik.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.quasavik.bundlebean.BundleAd;
import com.quasavik.finance.FinAt;
import com.quasavik.finance.R;
import com.quasavik.splash.SplashView;

import app.base.util.DialogManager;
import app.base.util.ProcessKiller;
import app.dialog.ConfirmDialog;
import app.helper.PendingJumpQueue;
import f.c.l.push.OpenAppByScheme;
import app.util.ActivityNavigator;
import app.util.ChannelUtils;
import app.util.ProtocolConfig;
import app.util.ShareState;
import app.model.ArticleBean;
import lib.base.security.signature.SignatureHelper;
import app.util3.EmptyUtils;
import app.util3.PathUtils;

import java.util.HashMap;

public class SplashActivity extends QuitActivity implements SplashView.DismissListener {
    private SplashView splashView;
    private boolean haveAnim;

    /**
     * Returns true on the DEBUG channel or when the MD5 hex of the signing signature equals the
     * fixed digest. A mismatch shows a dialog whose button 1 kills the process; an exception
     * returns false with no dialog.
     */
    private boolean checkAppMd5() {
        String channel = ChannelUtils.getChannel();
        if ("DEBUG".equals(channel)) {
            return true;
        }
        try {
            SignatureHelper helper = new SignatureHelper();
            byte[] signatures = helper.getSignature(this, getPackageName());
            String md5 = PathUtils.toMd5Hex(signatures);
            if (!EmptyUtils.isEmptyString("d3528362f7db5802aa897ea6f6fdb025") &&
                    !EmptyUtils.isEmptyString(md5) &&
                    "d3528362f7db5802aa897ea6f6fdb025".equals(md5)) {
                return true;
            }
            DialogManager.showThemedDialog(this, R.style.SplashDialog, 0, R.string.tip_package_was_illegally_modified, 0, R.string.positive_button_exit, false, new ConfirmDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(int which) {
                    if (which == 1) {
                        ProcessKiller.killProcess();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void daTask() {
        // 处理外部打开时携带的文章跳转
        try {
            // resolveSchemeIntent may return null, and only an intent with a non-empty article
            // json url becomes a jump.
            Intent intent = OpenAppByScheme.resolveSchemeIntent(getIntent());
            if (intent != null) {
                String articleJsonUrl = intent.getStringExtra("key_article_jsonUrl");
                if (!EmptyUtils.isEmptyString(articleJsonUrl)) {
                    ArticleBean articleBean = new ArticleBean();
                    articleBean.jsonUrl = articleJsonUrl;
                    articleBean.storyType = intent.getStringExtra("key_article_storytype");
                    // The jump is queued and flushed at once, before the task root and signature
                    // checks, so it is queued even when this activity closes right away.
                    PendingJumpQueue.PendingJump jump = new PendingJumpQueue.PendingJump(3, articleBean);
                    PendingJumpQueue.addPendingJump(jump);
                    PendingJumpQueue.flushPendingJumps();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        daTask();
        // Launched on top of an existing task, the splash just closes without killing the process.
        if (!isTaskRoot()) {
            activeFinish();
            return;
        }
        // A failed check leaves the activity open with no content behind the dialog.
        if (!checkAppMd5()) {
            return;
        }
        ShareState.setStarted(true);
        if (ProtocolConfig.isProtocolEnabled()) {
            setContentView(R.layout.activity_splash);
            splashView = findViewById(R.id.splash_root);
            if (splashView != null) {
                splashView.setOnDismissSplashListener(this);
            }
        } else {
            ActivityNavigator.startPage(this, PrivacyPolicyActivity.class);
            activeFinish();
        }
    }

    @Override
    public int onCloseAnimType() {
        // After a dismiss, onDismissSplash sets haveAnim and the close uses type 0 instead of 1.
        return haveAnim ? 0 : 1;
    }

    @Override
    public void onDestroy() {
        // Detached before super.onDestroy, which can end the process, so SplashView cannot call
        // back into a destroyed activity.
        if (splashView != null) {
            splashView.setOnDismissSplashListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onDismissSplash() {
        haveAnim = true;
        // 跳到首页
        Intent intent = getIntent();
        Bundle bundle = intent != null ? intent.getExtras() : null;
        // The launch intent's extras go on to FinAt unchanged; a null intent passes a null bundle.
        ActivityNavigator.startPageWithBundle(this, FinAt.class, bundle);
        activeFinish();
    }

    @Override
    public void onClickAd(BundleAd bundleAd) {
        Intent intent = getIntent();
        HashMap<String, Object> transferDatas = new HashMap<>();
        // The ad travels under its own key beside the launch extras.
        transferDatas.put("transferdatakey_splash_ad", bundleAd);
        Bundle bundle = intent != null ? intent.getExtras() : null;
        ActivityNavigator.startPageFull(this, FinAt.class, transferDatas, bundle);
        activeFinish();
    }

    @Override
    public int onTransitionAnimCloseEnter() {
        return R.anim.alpha_enter;
    }

    @Override
    public int onTransitionAnimCloseExit() {
        return R.anim.alpha_exit;
    }
}

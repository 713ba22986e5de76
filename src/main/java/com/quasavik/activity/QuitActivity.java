/*
 * Base activity whose destruction ends the whole process unless activeFinish was called first or
 * the activity is being recreated.
 */
package com.quasavik.activity;

import app.util.ProtocolConfig;
import app.sdk.AnalyticsManager;

/**
 * 关于彻底退出应用的处理
 */
public class QuitActivity extends BaseActivity {
    public boolean isActiveFinish;

    /**
     * Call this instead of finish when another screen takes over.
     */
    public void activeFinish() {
        isActiveFinish = true;
        this.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 非主动关闭时结束整个进程
        // (a recreate for a configuration change is no close)
        if (!isActiveFinish && !isChangingConfigurations()) {
            if (ProtocolConfig.isProtocolEnabled()) {
                try {
                    // Reported only after the protocol was accepted; a failure here must not stop
                    // the kill below.
                    AnalyticsManager.onKillProcess();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    @Override
    public int onCloseAnimType() {
        return 1;
    }

    @Override
    public int onOpenAnimType() {
        return 1;
    }
}

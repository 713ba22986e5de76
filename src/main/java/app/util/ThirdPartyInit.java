/*
 * Initialises analytics, statistics and push once per process, in that order, then notifies the
 * listener. Four stored strings are passed through CipherUtil.encrypt, which uses the app-wide
 * secret, before they reach AnalyticsManager.initPush.
 */
package app.util;

import app.callback2.StringCallback;
import f.c.l.push.FinancePushIntentFactory;
import app.sdk.AnalyticsManager;

public class ThirdPartyInit {
    private static boolean initialized;

    public interface OnInitFinishListener {
        void onInitFinish();
    }

    public static void init(final OnInitFinishListener listener) {
        // initialized is set before any work, so a later call does nothing even if this one threw.
        // The listener is called only when all three init calls return normally. If the secret
        // cannot be derived, encrypt returns null and initPush receives nulls.
        if(!initialized) {
            initialized = true;
            try {
                // 初始化统计
                AnalyticsManager.init();
                // 初始化统计模块
                AnalyticsManager.initStatistics();
                // 初始化推送模块
                AnalyticsManager.initPush(
                        CipherUtil.encrypt("4253532453335433181042FB149D81B1ED5207058F126C3C3BB91CE5D9D4B0D72C52DE0B4D47C1ECFA312328BB210BFAE"),
                        CipherUtil.encrypt("68C20BA0B88B7B6C03DB7169241B30A8E543D752188271DE7"),
                        CipherUtil.encrypt("5642362763677225110A3FADE677C6CD42351E1847EC4DD8F94656FAA8FA3457692FAF05251168F6A07DA839B82EDAB5DAB74690DDE938DF827924700FDB82E2D"),
                        CipherUtil.encrypt("75646723527426261600057408FC401DA3B129F1C100032A140C655DB4646BC105B80AAA9DFF7EC98024287287AECD3BCB8B27C2EE4F63542BB0EA29C5D94C9DF"),
                        "Finance",
                        new StringCallback() {
                            @Override
                            public void onResult(String token) {
                            }
                        },
                        new FinancePushIntentFactory()
                );

                if (listener != null) {
                    listener.onInitFinish();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

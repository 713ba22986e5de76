package com.quasavik.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quasavik.activity.SplashActivity;
import com.quasavik.bundlebean.BundleAd;
import com.quasavik.finance.FinAt;
import com.quasavik.finance.R;
import com.quasavik.finance.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.ad.AdTestSupport;
import app.ad.net.StoragePaths;
import app.ad.view.AdImageView;
import server.ContentServer;

/**
 * The splash ad: the splash view requests position 1 from the ad stand-in, shows the ad
 * with its skip countdown, and a tap on it opens FinAt on the ad's target.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashViewAdTest {

    @Before
    public void setUp() {
        AdTestSupport.newProcess();
    }

    @Test
    public void splashShowsAdWithCountdownAndTapOpensItsTarget() {
        TestApp.startServer();
        TestApp.consent();
        // SplashActivity stops at the signature dialog here; its splash layout is set as
        // onCreate would past the check, with the activity listening as it does there.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.setContentView(R.layout.activity_splash);
        SplashView splashView = splash.findViewById(R.id.splash_root);
        splashView.setOnDismissSplashListener(splash);
        File adFiles = new File(StoragePaths.getInstance().getResDir(splash));
        // the clock stands still while the ad and its picture arrive
        assertTrue("splash picture loaded",
                TestApp.waitFor(() -> AdTestSupport.find(adFiles, "splash01.png") != null, 15000));
        TestApp.idle(500);

        // first tick: the ad goes in, the countdown starts at 4 and goes down each second
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AdImageView ad = TestApp.findFirst(splashView, AdImageView.class);
        assertNotNull(TestApp.dump(splashView), ad);
        assertEquals(View.INVISIBLE, splashView.findViewById(R.id.splash_top).getVisibility());
        TextView skip = splashView.findViewById(R.id.splash_skip);
        assertEquals("4 " + splash.getString(R.string.splash_skip), skip.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("3 " + splash.getString(R.string.splash_skip), skip.getText().toString());

        // a tap: SplashActivity.onClickAd starts FinAt with the ad (no extra: its web address)
        ad.performClick();
        Intent started = Shadows.shadowOf(splash).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(FinAt.class.getName(), started.getComponent().getClassName());
        BundleAd bundleAd = started.getParcelableExtra("transferdatakey_splash_ad");
        String target = ContentServer.baseUrl() + "web/a02.html";
        assertEquals(target, bundleAd.adDescription);
        assertTrue(splash.isFinishing());
        // the countdown stops with the tap: no second FinAt
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(Shadows.shadowOf(splash).getNextStartedActivity());

        // FinAt opens page 3 on that web page
        FinAt finAt = TestApp.startFinAt(started);
        assertTrue(TestApp.waitFor(() -> {
            WebView web = TestApp.findFirst(TestApp.content(finAt), WebView.class);
            return web != null && target.equals(Shadows.shadowOf(web).getLastLoadedUrl());
        }, 10000));
    }
}

package com.quasavik.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Process;

import com.quasavik.finance.FinAt;
import com.quasavik.finance.R;
import com.quasavik.finance.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import app.util.ProtocolConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * On a first run the consent screen shows; agree stores consent and goes on to FinAt, exit
 * ends the app without consent.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    @Test
    public void agreeStoresConsentAndStartsFinAt() {
        TestApp.startServer();
        assertFalse(ProtocolConfig.isProtocolEnabled());
        ActivityController<PrivacyPolicyActivity> controller = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup();

        // turning the device recreates the screen and leaves the process running
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        assertNull(TestApp.trapExit(() -> controller.configurationChange(landscape)));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        PrivacyPolicyActivity activity = controller.get();

        activity.findViewById(R.id.privacypolicy_agree).performClick();

        // consent is read back as the next start (FinApp, splash) reads it
        assertTrue(ProtocolConfig.isProtocolEnabled());
        assertTrue(activity.getSharedPreferences("CD_CONFIG", 0).getBoolean("CD_KEY_PROTOCOL", false));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(FinAt.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // handing over to FinAt keeps the process alive when the screen goes away
        assertNull(TestApp.trapExit(() -> controller.pause().stop().destroy()));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void exitFinishesWithoutConsentAndEndsProcess() {
        TestApp.startServer();
        ActivityController<PrivacyPolicyActivity> controller = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup();
        PrivacyPolicyActivity activity = controller.get();

        activity.findViewById(R.id.privacypolicy_exit).performClick();

        assertTrue(activity.isFinishing());
        assertFalse(ProtocolConfig.isProtocolEnabled());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Integer.valueOf(0), TestApp.trapExit(() -> controller.pause().stop().destroy()));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}

package com.quasavik.finance;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The process starts with FinApp (the manifest's application), which sets the holders the
 * rest of the code reads; the tamper check of FrameApplication stays in force.
 */
@RunWith(RobolectricTestRunner.class)
public class FinAppTest {

    @Test
    public void startSetsHoldersAndPinsFontScale() {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof FinApp);
        // the holder most of the code reads, and the one the app.base.util helpers read
        assertSame(application, app.util.AppContext.getContext());
        assertSame(application, app.base.util.AppContext.getApplication());
        // a release install that is not debuggable passes the tamper check
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // the system font size never scales the app's sp text
        RuntimeEnvironment.setFontScale(1.5f);
        assertEquals(1.0f, application.getResources().getConfiguration().fontScale, 0f);
    }

    @Test
    public void debuggableBuildOnReleaseChannelIsKilled() {
        Application application = RuntimeEnvironment.getApplication();
        application.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        application.onCreate();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}

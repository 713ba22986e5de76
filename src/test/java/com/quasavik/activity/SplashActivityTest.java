package com.quasavik.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quasavik.finance.R;
import com.quasavik.finance.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher opens SplashActivity; no signature matches under Robolectric, so the splash
 * shows only the non-cancelable "package illegally modified" dialog, whose exit button ends the
 * process.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** The intent the launcher sends: the manifest's MAIN/LAUNCHER activity in a new task. */
    private static ActivityController<SplashActivity> launch() throws ClassNotFoundException {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        assertNotNull("no launcher activity in the manifest", intent);
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Test
    public void launchShowsSignatureDialogWhoseExitEndsProcess() throws Exception {
        TestApp.startServer();
        SplashActivity splash = launch().setup().get();
        TestApp.idle(200);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(splash.getString(R.string.tip_package_was_illegally_modified), String.valueOf(message.getText()));
        // nothing else runs behind the failed check: no splash content, no consent screen
        assertNull(splash.findViewById(R.id.splash_root));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // not cancelable: Back leaves the dialog up
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestApp.idle(100);
        assertTrue(dialog.isShowing());

        // the exit button ends the process (ProcessKiller: killProcess, then System.exit, which
        // ConfirmDialog's listener call swallows once trapped, so the kill is what is seen)
        TestApp.trapExit(() -> {
            dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
            TestApp.idle(100);
        });
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void splashOverRunningAppClosesQuietly() throws Exception {
        TestApp.startServer();
        ActivityController<SplashActivity> controller = launch();
        shadowOf((Activity) controller.get()).setIsTaskRoot(false);
        SplashActivity splash = controller.setup().get();
        TestApp.idle(100);

        assertTrue(splash.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        // a finish the splash chose itself: destroying it leaves the process alive
        assertNull(TestApp.trapExit(() -> controller.pause().stop().destroy()));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }
}

package com.quasavik.finance;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.quasavik.activity.PrivacyPolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

import server.ContentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: {@code mvn -q test -Dtest=Launcher} (surefire's default includes leave this
 * class out of {@code mvn test}). It plays the host's part and no more: it starts the server
 * stand-in, launches the manifest's launcher activity as the home screen would, and launches each
 * activity the app starts, pressing what a user presses. Each screen is printed as a view tree and
 * drawn (its window's decor view, dialogs on top) into target/start-N-name.png.
 *
 * Under Robolectric no package signature matches, so SplashActivity shows its exit dialog and
 * stops there, as the app does on a tampered install. The run then goes on behind the check, where
 * the splash would have sent a first run: the consent screen, agree, and FinAt with the home page.
 * No activity is destroyed: FinAt and the splash/consent screens end the process with System.exit
 * when they are.
 *
 * The screen is a 360x640 dp xhdpi phone (720x1280 PNGs). Run it alone, as the command does: the
 * app keeps the screen size in static fields, which other tests' screens would have set first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    private static final File OUT = new File("target");

    @Test
    public void start() throws Exception {
        ContentServer.start(ContentServer.DEFAULT_PORT);
        System.out.println("server stand-in on " + ContentServer.baseUrl());
        Application app = RuntimeEnvironment.getApplication();

        // 1. the home screen launches the manifest's MAIN/LAUNCHER activity in a new task
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        Activity splash = launch(launch);
        show(1, "splash", splash);

        // 2. behind the signature check: a fresh install is a first run (no consent stored), which
        // the splash sends to the consent screen; the user taps agree
        Activity privacy = launch(new Intent(app, PrivacyPolicyActivity.class));
        show(2, "privacy", privacy);
        System.out.println("-- the user taps agree");
        privacy.findViewById(R.id.privacypolicy_agree).performClick();
        Intent next = shadowOf(privacy).getNextStartedActivity();

        // 3. the activity the app started: FinAt, on the home page with the stand-in's columns
        if (next == null) {
            throw new IllegalStateException("agree started no activity");
        }
        Activity finAt = launch(next);
        TestApp.waitFor(() -> {
            RecyclerView list = TestApp.findFirst(TestApp.content(finAt), RecyclerView.class);
            return list != null && list.getChildCount() > 0;
        }, 15000);
        // images come in from the stand-in on Fresco's threads and fade in
        run(2000);
        show(3, "home", finAt);
    }

    /** Creates, starts and resumes the activity the intent names, as the system does. */
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== launch " + type.getName() + " " + intent);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        run(300);
        return activity;
    }

    /**
     * Lets the given time pass for the main thread as on a device: tasks run and the clock moves
     * on with real time (animations and fades, which read the clock, come to their end).
     */
    private static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The activity a dialog was built on (its context may wrap the activity in a theme). */
    private static Activity ownerOf(Dialog dialog) {
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Prints the activity's window and its dialogs as view trees and draws them into a PNG. */
    private static void show(int step, String name, Activity activity) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // a first frame, as the display draws it: drawables that fade in (Fresco's images) start
        // their fade when first drawn, and have ended by the frame that is kept
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        run(500);
        System.out.println("-- window of " + activity.getClass().getSimpleName());
        System.out.print(TestApp.dump(decor));
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing() || ownerOf(dialog) != activity) {
                continue;
            }
            Window window = dialog.getWindow();
            View dialogDecor = window.getDecorView();
            System.out.println("-- dialog window over " + activity.getClass().getSimpleName());
            System.out.print(TestApp.dump(dialogDecor));
            // the window manager dims what is behind and centres the dialog's window
            WindowManager.LayoutParams attrs = window.getAttributes();
            if ((attrs.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb(Math.round(attrs.dimAmount * 255), 0, 0, 0));
            }
            canvas.save();
            canvas.translate((screen.getWidth() - dialogDecor.getWidth()) / 2f,
                    (screen.getHeight() - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
            canvas.restore();
        }
        OUT.mkdirs();
        File png = new File(OUT, "start-" + step + "-" + name + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("-- drawn to " + png.getPath() + " (" + screen.getWidth() + "x" + screen.getHeight() + ")");
    }
}

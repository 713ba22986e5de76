package com.quasavik.finance;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ContentServer;

/**
 * What the tests share: the server stand-in, consent, driving the main looper while the app's
 * network threads answer, and looking views up. FinAt and the activities behind QuitActivity end
 * the process when they are destroyed, so no test destroys them (except through trapExit).
 */
public final class TestApp {

    private TestApp() {
    }

    /** Starts the content/ad server stand-in on the port the manifest's SERVER_BASE_URL names. */
    public static void startServer() {
        try {
            ContentServer.start(ContentServer.DEFAULT_PORT);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user has agreed to the privacy policy (what PrivacyPolicyActivity's agree button stores). */
    public static void consent() {
        app.util.ProtocolConfig.enableProtocol();
    }

    /** Starts FinAt with the server up and consent given, and lets its first loads finish. */
    public static FinAt startFinAt() {
        return startFinAt(null);
    }

    public static FinAt startFinAt(Intent intent) {
        startServer();
        consent();
        ActivityController<FinAt> controller = intent == null
                ? Robolectric.buildActivity(FinAt.class) : Robolectric.buildActivity(FinAt.class, intent);
        FinAt finAt = controller.setup().get();
        idle(1500);
        return finAt;
    }

    /** Runs the main looper for about the given time, so answers from worker threads arrive. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper();
            sleep(20);
        } while (System.currentTimeMillis() < end);
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds; false when it did not within the time. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(20);
        }
        ShadowLooper.idleMainLooper();
        return condition.getAsBoolean();
    }

    /** Every shown view of the given class under root, in drawing order. */
    public static <T extends View> List<T> findAll(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    public static <T extends View> T findFirst(View root, Class<T> type) {
        List<T> all = findAll(root, type);
        return all.isEmpty() ? null : all.get(0);
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, found);
            }
        }
    }

    /** The texts of every shown TextView under root. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView textView : findAll(root, TextView.class)) {
            texts.add(String.valueOf(textView.getText()));
        }
        return texts;
    }

    public static View content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /** The view tree as text: class, id name, bounds and text, one view a line. */
    public static String dump(View view) {
        StringBuilder sb = new StringBuilder();
        dump(view, 0, sb);
        return sb.toString();
    }

    private static void dump(View v, int depth, StringBuilder sb) {
        sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // an id without a name
            }
        }
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v.getVisibility() != View.VISIBLE) {
            sb.append(v.getVisibility() == View.GONE ? " gone" : " invisible");
        }
        if (v instanceof TextView) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        sb.append('\n');
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1, sb);
            }
        }
    }

    /** Thrown in place of System.exit while trapExit runs. */
    public static final class ExitTrapped extends SecurityException {
        public final int status;

        ExitTrapped(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    /**
     * Runs the action with System.exit turned into ExitTrapped; returns the exit status, or null
     * when the action did not exit.
     */
    @SuppressWarnings("removal")
    public static Integer trapExit(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new ExitTrapped(status);
            }

            @Override
            public void checkPermission(Permission perm) {
                // everything else is allowed
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
                // everything else is allowed
            }
        });
        try {
            action.run();
            return null;
        } catch (ExitTrapped e) {
            return e.status;
        } catch (RuntimeException e) {
            for (Throwable cause = e; cause != null; cause = cause.getCause()) {
                if (cause instanceof ExitTrapped) {
                    return ((ExitTrapped) cause).status;
                }
            }
            throw e;
        } finally {
            System.setSecurityManager(previous);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

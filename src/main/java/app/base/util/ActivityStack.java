/*
 * Tracks every activity the app creates, in creation order, by acting as lifecycle callbacks:
 * onActivityCreated appends it, and onActivityDestroyed removes it and dismisses its dialogs
 * through DialogManager. The list is the only shared state, and its newest entry is the top.
 * Finishing an activity only marks it, so the activity stays listed until its destroy callback
 * runs. The query methods read this list, and the finish helpers walk it, skipping any activity
 * whose Closable veto says no.
 */
package app.base.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.activity.closable.Closable;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    /**
     * Oldest first; null never enters because addActivity filters it.
     */
    private final List<Activity> mActivities = new ArrayList<>();
    /**
     * volatile so the double-checked getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile ActivityStack sInstance;

    private ActivityStack() {

    }

    private void addActivity(Activity activity) {
        if (activity != null) {
            mActivities.add(activity);
        }
    }

    public static ActivityStack getInstance() {
        if (sInstance == null) {
            synchronized (ActivityStack.class) {
                if (sInstance == null) {
                    sInstance = new ActivityStack();
                }
            }
        }
        return sInstance;
    }

    /**
     * A class target needs an exact runtime-class match, so subclasses fail. An interface target
     * matches only interfaces the runtime class declares itself, so one inherited from a
     * superclass fails. Any exception gives false.
     */
    private boolean isInstanceOf(@NonNull Object obj, Class<?> clazz) {
        boolean result = false;
        try {
            if (!clazz.isInterface()) {
                result = obj.getClass() == clazz;
            } else {
                Class<?>[] interfaces = obj.getClass().getInterfaces();
                if (!EmptyUtils.isEmpty(interfaces)) {
                    for (Class<?> itf : interfaces) {
                        if (itf == clazz) {
                            result = true;
                            break;
                        }
                    }
                }
            }
            return result;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    private void removeActivity(Activity activity) {
        if (activity != null) {
            mActivities.remove(activity);
        }
    }

    public void finishActivity(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * finish() does not remove the entry at once, since removal waits for onActivityDestroyed, so
     * this loop does not change the list it iterates. Matching goes through isInstanceOf, so an
     * activity that only inherits Closable from its superclass is skipped.
     */
    public void finishClosableActivities(Class<? extends Closable> clazz) {
        for (Activity activity : mActivities) {
            if (activity != null) {
                if (isInstanceOf(activity, clazz)) {
                    Closable closable = (Closable) activity;
                    // A false canClose keeps that activity open.
                    if (!closable.canClose()) {
                        continue;
                    }

                    // Avoids a second finish on an activity already closing.
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }
        }
    }

    public void finishAll() {
        for (Activity activity : mActivities) {
            if (activity != null)
                activity.finish();
        }
    }

    /**
     * Compares exact classes and also counts activities still finishing, since they stay listed
     * until destroyed.
     */
    public boolean hasActivity(Class<? extends Activity> cls) {
        if (cls != null) {
            for (Activity activity : mActivities) {
                if (activity != null) {
                    Class<? extends Activity> activityClass = activity.getClass();
                    if (activityClass == cls)
                        return true;
                }
            }
        }
        return false;
    }

    public int getActivityCount(){
        return mActivities.size();
    }

    /**
     * Returns the entry created just before current. It returns null when current is first, is not
     * listed, or the list holds only one entry. The result may already be finishing.
     */
    public Activity getPreviousActivity(Activity current) {
        if (current != null && mActivities.size() > 1) {
            int i = mActivities.indexOf(current);
            if (i > 0) {
                return mActivities.get(i - 1);
            }
        }
        return null;
    }

    /**
     * Scans from the newest entry down and returns the first that is not finishing; null when the
     * list is empty or every entry is finishing. Entries are never null, so isFinishing needs no
     * guard here.
     */
    public Activity getTopActivity() {
        if (mActivities.size() > 0) {
            for (int i = mActivities.size() - 1; i >= 0; i--) {
                Activity activity = mActivities.get(i);
                if (!activity.isFinishing())
                    return activity;
            }
        }
        return null;
    }

    @Override
    public void onActivityCreated(@NotNull Activity activity, Bundle savedInstanceState) {
        addActivity(activity);
    }

    @Override
    public void onActivityStarted(@NotNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NotNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NotNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NotNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NotNull Activity activity, @NotNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NotNull Activity activity) {
        removeActivity(activity);
        // Dialogs keyed by this activity are dismissed and their map entries dropped, so
        // DialogManager does not keep destroyed activities.
        DialogManager.dismissAll(activity);
    }

}

/*
 * Holds the process-wide Application in a static field so code without a Context can reach it;
 * both getters return null until setApplication runs.
 */
package app.util;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

public class AppContext {

    private static Application application;

    @NonNull
    public static Application getApplication() {
        return application;
    }

    @NonNull
    public static Context getContext() {
        return application;
    }

    public static void setApplication(@NonNull Application application) {
        AppContext.application = application;
    }

}

/*
 * Holds the Application in a static field; setApplication must run before getApplication or
 * getContext, which otherwise return null despite @NonNull.
 */
package app.base.util;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

public class AppContext {

    private static Application sApplication;

    @NonNull
    public static Application getApplication() {
        return sApplication;
    }

    @NonNull
    public static Context getContext() {
        return sApplication;
    }

    public static void setApplication(@NonNull Application application) {
        sApplication = application;
    }

}

package base.app.util;

import android.app.Application;

import androidx.annotation.NonNull;

/**
 * Application holder of the base module. It keeps no copy of its own: the application is stored
 * in app.util.AppContext, which is the holder the rest of the code reads.
 */
public class AppContext {

    public static void setApplication(@NonNull Application application) {
        app.util.AppContext.setApplication(application);
    }

}

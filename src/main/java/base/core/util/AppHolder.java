package base.core.util;

import android.app.Application;

import androidx.annotation.NonNull;

/**
 * Application holder of the core module. The application is stored in app.base.util.AppContext,
 * which the app.base.util helpers (toasts, density, keyboard, screen size) read.
 */
public class AppHolder {

    public static void setApplication(@NonNull Application application) {
        app.base.util.AppContext.setApplication(application);
    }

}

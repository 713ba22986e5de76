package app.util;

import android.app.Application;
import android.content.Context;

import b.b.i0;

public class AppContext {

    /**
     * Null until setApplication runs; both getters return this same object.
     */
    private static Application application;

    @i0
    public static Application getApplication() {
        return application;
    }

    @i0
    public static Context getContext() {
        return application;
    }

    public static void setApplication(@i0 Application application) {
        AppContext.application = application;
    }

}

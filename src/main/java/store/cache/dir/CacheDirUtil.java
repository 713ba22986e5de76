package store.cache.dir;

import java.io.File;

import app.util.AppContext;

/**
 * The app's cache directory (Context.getCacheDir), home of the image disk cache and of what
 * "clear cache" in the settings deletes.
 */
public class CacheDirUtil {

    /**
     * Absolute path of the app's cache directory; AppContext must hold the application.
     */
    public static String getCacheDir() {
        File dir = AppContext.getContext().getCacheDir();
        return dir.getAbsolutePath();
    }
}

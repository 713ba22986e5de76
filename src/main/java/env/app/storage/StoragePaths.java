package env.app.storage;

import store.cache.dir.CacheDirUtil;

/**
 * The app's cache path as the settings page measures and clears it; the same directory as
 * CacheDirUtil.getCacheDir().
 */
public class StoragePaths {

    public static String getCachePath() {
        return CacheDirUtil.getCacheDir();
    }
}

package app.support.storage;

import android.os.Environment;

/**
 * External (shared) storage state.
 */
public class StorageUtils {

    /**
     * True when external storage is mounted read-write.
     */
    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}

package app.ad;

import java.io.File;
import java.lang.reflect.Field;

import app.ad.manager.AdManager;
import app.ad.net.StoragePaths;
import app.secure2.ConfigStore;

/**
 * What the ad tests share. The ad SDK keeps process-wide singletons (AdManager with the first
 * context it was given and the loader's held response, StoragePaths with the first files
 * directory, ConfigStore with kv.json); tests run in one process, so each ad test starts them
 * afresh, as a new start of the app would.
 */
public final class AdTestSupport {

    private AdTestSupport() {
    }

    /** The ad singletons are built again on their next use, as in a newly started process. */
    public static void newProcess() {
        clearInstance(AdManager.class);
        clearInstance(ConfigStore.class);
        StoragePaths.getInstance().reset();
    }

    /** The first file named name under dir (at any depth), or null. */
    public static File find(File dir, String name) {
        File[] files = dir != null ? dir.listFiles() : null;
        if (files != null) {
            for (File file : files) {
                if (file.getName().equals(name)) {
                    return file;
                }
                File found = find(file, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void clearInstance(Class<?> type) {
        try {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

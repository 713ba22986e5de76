/*
 * File helpers: recursive deletion, and a lookup that returns a File only when the path exists and
 * is readable.
 */
package app.image.util;

import java.io.File;

public class FileUtils {
    /**
     * Works depth first, emptying subdirectories before the directory itself is deleted. Results
     * of delete are ignored and exceptions are only logged.
     */
    public static void deleteRecursively(File deleteFile) {
        try {
            if (deleteFile != null && deleteFile.exists()) {
                if (deleteFile.isDirectory()) {
                    String[] children = deleteFile.list();
                    for (int i = 0; i < children.length; i++) {
                        File child = new File(deleteFile, children[i]);
                        if (child.isDirectory()) {
                            deleteRecursively(child);
                        } else if (child.isFile()) {
                            child.delete();
                        }
                    }
                }
                deleteFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static File getReadableFile(String path) {
        if (EmptyUtils.isEmpty(path)) {
            return null;
        }
        try {
            File f = new File(path);
            // Returns null both for a missing file and for one the process cannot read.
            return (!f.exists() || !f.canRead()) ? null : f;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

/*
 * Returns absolute paths for the public DCIM folder, the external storage root and a thumbnail
 * cache location.
 */
package app.support.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import app.util3.EmptyUtils;
import app.util3.PathUtils;

/**
 * <p>Description: 存储路径获取 </p>
 */
public class StoragePaths {

    public static String getDcimPath() {
        String dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        return dcimPath;
    }
    public static String getExternalStoragePath(){
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 缩略图缓存地址
     */
    public static String getThumbnailCachePath(Context ctx){

        File externalFilesDir = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if(externalFilesDir != null) {
            // 图片类型默认存放在 DIRECTORY_PICTURES 目录下
            String dir = PathUtils.normalizePath(externalFilesDir.getAbsolutePath());
            if (!EmptyUtils.isEmptyString(dir)) {
                // The suffix is appended straight onto the normalized string, so whether it names
                // a subfolder or a sibling depends on whether normalizePath leaves a trailing
                // separator.
                String thumbnailStored = dir + ".thumbnails";
                return thumbnailStored;
            }
        }

        // Null when there is no external files directory or the normalized path is empty.
        return null;
    }
}

/*
 * Produces size-limited JPEG thumbnails of image files and stores them in a thumbnail cache
 * folder, under a key built from the source path, target size and byte limit.
 * getOrCreateScaledPath drives the flow. It reuses a readable cached file if one exists, returns
 * the source path when the image is already narrow and small enough, and otherwise decodes a
 * downsampled bitmap. That bitmap is shrunk with compressToLimit and stored through writeBytes,
 * which relies on createFile to make the folder and replace any old file. Failures along the way
 * yield null or false instead of exceptions.
 */
package app.image.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import app.util3.EmptyUtils;
import app.util3.FileUtil;
import app.util3.PathUtils;
import app.support.util.Logger2;
import app.support.util.ScreenUtils;
import app.support.util.StoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class ImageCacheFiles {

    /**
     * Used in place of any non-positive limit, giving 65536 bytes.
     */
    private static final long DEFAULT_SIZE_LIMIT = 64 * 1024; // 64KB


    public static byte[] compressToLimit(Bitmap srcBmp, long originalSizeLimit) {
        if (srcBmp == null) {
            return null;
        }

        byte[] scaledImageData = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            long sizeLimit = originalSizeLimit > 0 ? originalSizeLimit : DEFAULT_SIZE_LIMIT;

            // Quality falls 100, 95, ... 0, so there are at most 21 encodes. The loop ends at the
            // first output within the limit, or after quality 0, whose output is returned even if
            // it is still too large.
            int quality = 100;
            do {
                baos.reset();
                srcBmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                quality -= 5;
            } while (quality >= 0 && baos.size() > sizeLimit);
            scaledImageData = baos.toByteArray();

        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
            Logger2.log("compressQuality() " + e.toString());
        } finally {
            try {
                if (baos != null) {
                    baos.reset();
                    baos.close();
                }
            } catch (Exception e) {
                Logger2.logWarning("compressQuality() close stream failed");
            }
        }

        return scaledImageData;
    }


    public static File createFile(String folder, String name) {

        try {
            File folderFile = new File(folder);
            if (!folderFile.exists()) {
                if (!folderFile.mkdirs()) {
                    return null;
                }
            }

            // An empty name gets a random UUID, so each such call makes a distinct file.
            if (EmptyUtils.isEmptyString(name)) {
                name = UUID.randomUUID().toString();
            }

            folder = PathUtils.ensureTrailingSeparator(folder);
            String filePath = folder + name;

            // 目标文件已存在，删除目标文件
            File oldFileObj = FileUtil.findReadableFile(filePath);
            // A readable file at the path is deleted first so createNewFile can succeed; if
            // deletion fails, createNewFile returns false and the method returns null.
            if (oldFileObj != null) {
                if (oldFileObj.delete()) {
                    Logger2.logDebug("old file, delete");
                }
            }
            File targetFile = new File(filePath);
            if (targetFile.createNewFile()) {
                return targetFile;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger2.log("getFile() " + ex.toString());
        }

        return null;
    }

    /**
     * Null when any input is empty or non-positive. Otherwise "<name without extension>_<hash of
     * idOrUrl>_540_65536" for size 540 and limit 65536, so each source, size and limit caches
     * separately.
     */
    public static String buildCacheKey(String idOrUrl, int size, long sizeLimit){
        String key = null;
        String name = null;
        if(EmptyUtils.isEmptyString(idOrUrl)
                || size <= 0
                || sizeLimit <= 0){
            return null;
        }

        name = PathUtils.getFileNameNoExt(idOrUrl);
        key = name + "_" + Integer.toHexString(idOrUrl.hashCode()) + "_" + size + "_" + sizeLimit;

        return key;
    }

    public static String getDefaultScaledPath(Context context, String originalPath) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenW = dm.widthPixels, screenH = dm.heightPixels;
        // Half the shorter screen side, so a 1080x2340 screen gives 540.
        int size = (screenW >= screenH ? screenH : screenW) / 2;
        return getScaledPath(context, originalPath, size);
    }

    public static String getScaledPath(Context context, String originalPath, int size) {
        return getOrCreateScaledPath(context, originalPath, size, DEFAULT_SIZE_LIMIT);
    }

    public static String getOrCreateScaledPath(Context context, String originalPath, int size, long sizeLimit){
        String cachePath = null;
        if(EmptyUtils.isEmptyString(originalPath)
                || FileUtil.findReadableFile(originalPath) == null){
            return null;
        }

        // A non-positive size falls back to 200dp converted to pixels.
        if(size <= 0) {
            size = ScreenUtils.dpToPx(context, 200);
        }

        String cacheDir = StoragePaths.getThumbnailCachePath(context);
        if(EmptyUtils.isEmptyString(cacheDir)){
            return null;
        }

        if(sizeLimit <= 0){
            sizeLimit = DEFAULT_SIZE_LIMIT;
        }
        // The key uses the requested size before it may be clamped to the source width below, so
        // repeated calls with the same arguments find the same file.
        String cacheKey = buildCacheKey(originalPath, size, sizeLimit);
        if(EmptyUtils.isEmptyString(cacheKey)){
            return null;
        }
        cachePath = cacheDir;
        cachePath = PathUtils.ensureTrailingSeparator(cachePath);
        cachePath += cacheKey;

        // An existing readable cache file is returned as is, without checking its contents.
        if(FileUtil.findReadableFile(cachePath) == null){
            // 读取源图尺寸，若源图小于size，可直接返回源图
            // 若源图宽大于size，则需要压缩源图，根据目标尺寸
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the dimensions are read and no pixels are decoded; non-positive results mean
            // the file could not be decoded as an image.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(originalPath, options);
            int orgWidth = options.outWidth;
            int orgHeight = options.outHeight;
            if(orgWidth <= 0 || orgHeight <= 0){
                return null;
            }

            // Only the width is compared with size. A source no wider than size and within
            // sizeLimit bytes is returned unchanged, so callers may get the original path instead
            // of a cache path. A narrow but oversized file is recompressed at its own width.
            if(orgWidth <= size){
                size = orgWidth;
                long fileSize = FileUtil.getFileSize(originalPath);
                if(fileSize <= sizeLimit){
                    return originalPath;
                }
            }

            byte[] scaledData = null;
            Bitmap scaledBmp = BitmapLoader.getInstance().decodeSampled(originalPath, size);
            if(scaledBmp == null){
                return null;
            }
            scaledData = compressToLimit(scaledBmp, sizeLimit);
            // Only the compressed byte array is needed after this point, so the bitmap is
            // recycled.
            if(!scaledBmp.isRecycled()){
                scaledBmp.recycle();
            }

            if(EmptyUtils.isEmptyBytes(scaledData)){
                return null;
            }

            // cacheKey serves as the file name, so the written file sits exactly at cachePath.
            boolean success = writeBytes(scaledData, cacheDir, cacheKey);
            if(!success){
                return null;
            }
        }

        return cachePath;
    }



    /**
     * Returns true once the bytes are written; errors while flushing or closing are only logged
     * and do not change the result.
     */
    public static boolean writeBytes(byte[] data, String folder, String fileName) {
        if (EmptyUtils.isEmptyBytes(data)) {
            return false;
        }

        FileOutputStream output = null;
        try {
            File targetFile = createFile(folder, fileName);
            if (targetFile == null) {
                return false;
            }

            output = new FileOutputStream(targetFile);
            output.write(data);
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger2.log("" + ex.toString());
            return false;
        } finally {
            if (output != null) {
                try {
                    output.flush();
                    output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.logDebug("close output stream exception");
                }
            }
        }

        return true;
    }

    /**
     * filePath is used as the folder, and the new file inside it gets a random UUID name that is
     * not returned.
     */
    public boolean saveBytes(byte[] data, String filePath) {
        String fileName = UUID.randomUUID().toString();
        return writeBytes(data, filePath, fileName);
    }

}

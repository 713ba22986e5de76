/*
 * Looks up images in Fresco's main disk cache and picks thumbnail URLs out of a list.
 * getCachedImagePath turns a URL into Fresco's encoded cache key and returns the absolute path of
 * the cached file. getThumbnailUrl is an independent lookup by title.
 */
package app.util;

import android.content.Context;

import androidx.annotation.NonNull;

import app.model.Thumbnail;
import app.util3.EmptyUtils;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.FileCache;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.util.List;

public class ImageCacheUtil {

    /** 获取Fresco缓存文件路径 */
    public static String getCachedImagePath(Context context, String url) {
        // Returns null as soon as no request can be built from the URL, before the cache is
        // touched.
        ImageRequest request = ImageRequest.fromUri(url);
        if (request == null) {
            return null;
        }

        CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, context);

        FileCache mainDiskStorageCache = ImagePipelineFactory.getInstance().getMainFileCache();

        // Returns null when the image is not in the main disk cache, or when it is held by a
        // resource that is not file-backed, since only FileBinaryResource exposes a File.
        if (mainDiskStorageCache.hasKey(key)) {
            BinaryResource cacheObj = mainDiskStorageCache.getResource(key);
            if (cacheObj instanceof FileBinaryResource) {
                File file = ((FileBinaryResource) cacheObj).getFile();
                return file.getAbsolutePath();
            }
        }

        return null;
    }

    /**
     * Returns the subtitle of the first non-null thumbnail whose title equals tag. It returns null
     * when nothing matches or the list is empty. tag is dereferenced, so it must not be null.
     */
    public static String getThumbnailUrl(@NonNull List<Thumbnail> thumbnails, @NonNull String tag) {
        if (!EmptyUtils.isEmptyList(thumbnails)) {
            for (int n = 0; n < thumbnails.size(); n++) {
                Thumbnail item = thumbnails.get(n);
                if (item != null) {
                    String name = item.title;
                    if (tag.equals(name)) {
                        return item.subtitle;
                    }
                }
            }
        }
        return null;
    }
}

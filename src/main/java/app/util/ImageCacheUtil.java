package app.util;

import android.content.Context;

import b.b.i0;

import app.model.Thumbnail;
import app.util3.EmptyUtils;

import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.util.List;

public class ImageCacheUtil {

    /** 获取Fresco缓存文件路径 */
    public static String getCachedImagePath(Context context, String url) {
        // Returns null when no request can be built from url.
        ImageRequest request = ImageRequest.c(url);
        if (request == null) {
            return null;
        }

        f.e.c.a.c_2 key = f.e.l.e.l_2.f().d(request, context);

        f.e.c.b.h_2 mainDiskStorageCache = f.e.l.g.l_2.l().n();

        // A path is returned only when the key is present and the stored entry is of the
        // file-backed type. Otherwise the result is null.
        if (mainDiskStorageCache.j(key)) {
            f.e.b.a_2 cacheObj = mainDiskStorageCache.c(key);
            if (cacheObj instanceof f.e.b.c_2) {
                File file = ((f.e.b.c_2) cacheObj).d();
                return file.getAbsolutePath();
            }
        }

        return null;
    }

    /**
     * Returns the subtitle of the first thumbnail whose title equals tag, or null. tag must not be
     * null.
     */
    public static String getThumbnailUrl(@i0 List<Thumbnail> thumbnails, @i0 String tag) {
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

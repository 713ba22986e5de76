package app.media.image.pipeline.cache;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Clears the image caches held by Fresco's image pipeline (memory and disk).
 */
public class ImageCacheManager {

    private static volatile ImageCacheManager instance;

    private ImageCacheManager() {
    }

    public static ImageCacheManager getInstance() {
        if (instance == null) {
            synchronized (ImageCacheManager.class) {
                if (instance == null) {
                    instance = new ImageCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Empties the memory and disk caches of the pipeline set up in FinAt.initFresco.
     */
    public void clearCaches() {
        Fresco.getImagePipeline().clearCaches();
    }
}

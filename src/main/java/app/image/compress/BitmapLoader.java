package app.image.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import app.image.util.BitmapUtils;
import app.support.util.Logger2;
import app.util3.EmptyUtils;

/**
 * Decodes bitmaps from resources, assets and files, subsampled to a target size where asked.
 * Resource bitmaps (title bar icons drawn on every frame) are kept in a BitmapMemoryCache.
 */
public class BitmapLoader {

    private static volatile BitmapLoader instance;

    private final BitmapMemoryCache resourceCache = new BitmapMemoryCache();

    private BitmapLoader() {
    }

    public static BitmapLoader getInstance() {
        if (instance == null) {
            synchronized (BitmapLoader.class) {
                if (instance == null) {
                    instance = new BitmapLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the shared loader (and its cache) ahead of first use.
     */
    public static void init() {
        getInstance();
    }

    /**
     * Decodes one image (a file, a content Uri) with the options given; a bounds-only decode when
     * they ask for just the bounds.
     */
    interface Decoder {
        Bitmap decode(BitmapFactory.Options options);
    }

    /**
     * The largest power-of-two sample size that keeps the decoded width at or above reqWidth.
     */
    private static int calculateInSampleSize(int width, int reqWidth) {
        int sampleSize = 1;
        if (reqWidth > 0) {
            while (width / (sampleSize * 2) >= reqWidth) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    /**
     * The image decoded with power-of-two subsampling, so its width stays at or above size
     * (at most twice it) without loading the full image; null when its bounds cannot be read.
     * Shared by the file and Uri loaders (ImageLoader).
     */
    static Bitmap decodeSampled(Decoder decoder, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decoder.decode(options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = calculateInSampleSize(options.outWidth, size);
        options.inJustDecodeBounds = false;
        return decoder.decode(options);
    }

    /**
     * A subsampled bitmap scaled down to the width, keeping its aspect ratio; the subsampled one
     * is recycled when a new bitmap replaces it.
     */
    static Bitmap scaleToWidth(Bitmap sampled, int width) {
        Bitmap scaled = BitmapUtils.scaleToWidth(sampled, width);
        if (scaled != sampled && sampled != null) {
            sampled.recycle();
        }
        return scaled;
    }

    /**
     * A drawable resource as a bitmap, decoded once and then served from the cache.
     */
    public Bitmap getBitmap(Context context, int resId) {
        if (context == null || resId == 0) {
            return null;
        }
        String key = "res:" + resId;
        Bitmap bitmap = resourceCache.getBitmap(key);
        if (bitmap == null) {
            try {
                bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                resourceCache.putBitmap(key, bitmap);
            } catch (OutOfMemoryError | Exception e) {
                Logger2.log("BitmapLoader getBitmap " + e.toString());
            }
        }
        return bitmap;
    }

    /**
     * A bitmap from the app's assets, null when missing.
     */
    public Bitmap loadAssetBitmap(Context context, String asset) {
        if (context == null || EmptyUtils.isEmptyString(asset)) {
            return null;
        }
        try (InputStream in = context.getAssets().open(asset)) {
            return BitmapFactory.decodeStream(in);
        } catch (OutOfMemoryError | Exception e) {
            Logger2.log("BitmapLoader loadAssetBitmap " + e.toString());
        }
        return null;
    }

    /**
     * The file decoded at full size; null when it cannot be decoded.
     */
    public Bitmap decodeBitmap(String path) {
        if (EmptyUtils.isEmptyString(path)) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError | Exception e) {
            Logger2.log("BitmapLoader decodeBitmap " + e.toString());
        }
        return null;
    }

    /**
     * The file decoded with power-of-two subsampling (see decodeSampled(Decoder, int)).
     */
    public Bitmap decodeSampled(String path, int size) {
        if (EmptyUtils.isEmptyString(path)) {
            return null;
        }
        try {
            return decodeSampled(options -> BitmapFactory.decodeFile(path, options), size);
        } catch (OutOfMemoryError | Exception e) {
            Logger2.log("BitmapLoader decodeSampled " + e.toString());
        }
        return null;
    }

    /**
     * The file decoded and scaled down to the width, keeping its aspect ratio.
     */
    public Bitmap loadScaledBitmap(String path, int width) {
        return scaleToWidth(decodeSampled(path, width), width);
    }

    /**
     * The file as a thumbnail whose longer side is at most size (for share thumbnails).
     */
    public Bitmap compressBitmap(String path, int size) {
        if (EmptyUtils.isEmptyString(path) || size <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int w = options.outWidth;
        int h = options.outHeight;
        if (w <= 0 || h <= 0) {
            return null;
        }
        // The width that makes the longer side equal to size (never scales up).
        int targetWidth = w >= h ? size : Math.max(1, size * w / h);
        return loadScaledBitmap(path, Math.min(targetWidth, w));
    }
}

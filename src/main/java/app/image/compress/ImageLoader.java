package app.image.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

import app.support.util.Logger2;

/**
 * Decodes bitmaps from content Uris (picked images), optionally subsampled and scaled to a width;
 * the Uri counterpart of BitmapLoader.
 */
public class ImageLoader {

    private static volatile ImageLoader instance;

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in != null ? BitmapFactory.decodeStream(in, null, options) : null;
        } catch (OutOfMemoryError | Exception e) {
            Logger2.log("ImageLoader decode " + e.toString());
        }
        return null;
    }

    /**
     * The image at full size; null when it cannot be read.
     */
    public Bitmap loadBitmap(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        return decode(context, uri, null);
    }

    /**
     * The image subsampled while decoding and then scaled down to the width, keeping its aspect
     * ratio.
     */
    public Bitmap loadScaledBitmap(Context context, Uri uri, int width) {
        if (context == null || uri == null) {
            return null;
        }
        Bitmap sampled = BitmapLoader.decodeSampled(options -> decode(context, uri, options), width);
        return BitmapLoader.scaleToWidth(sampled, width);
    }
}

package app.image.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

import app.image.util.BitmapUtils;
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
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return in != null ? BitmapFactory.decodeStream(in, null, options) : null;
        } catch (OutOfMemoryError | Exception e) {
            Logger2.log("ImageLoader decode " + e.toString());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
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
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, uri, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = BitmapLoader.calculateInSampleSize(options.outWidth, width);
        options.inJustDecodeBounds = false;
        Bitmap sampled = decode(context, uri, options);
        Bitmap scaled = BitmapUtils.scaleToWidth(sampled, width);
        if (scaled != sampled && sampled != null) {
            sampled.recycle();
        }
        return scaled;
    }
}

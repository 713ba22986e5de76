package app.image.util;

import android.graphics.Bitmap;

/**
 * Scaling and encoding for the share thumbnails; the same operations as BitmapUtils.
 */
public class BitmapScaler {

    /** Scales down to the width, keeping the aspect ratio; narrower bitmaps are returned as is. */
    public static Bitmap scale(Bitmap bitmap, int width) {
        return BitmapUtils.scaleToWidth(bitmap, width);
    }

    /** Encodes at full quality in the format; null on failure. */
    public static byte[] encode(Bitmap bitmap, Bitmap.CompressFormat format) {
        return BitmapUtils.compressToBytes(bitmap, format);
    }
}

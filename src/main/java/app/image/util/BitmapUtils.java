/*
 * Two static bitmap helpers: one encodes a bitmap to bytes in a given format, and one shrinks a
 * bitmap to a maximum width while keeping its aspect ratio. On failure they return null or the
 * original bitmap instead of throwing.
 */
package app.image.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    public static byte[] compressToBytes(Bitmap bitmap, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            // Quality 100 is the highest setting for lossy formats; lossless PNG ignores it.
            bitmap.compress(format, 100, outputStream);
            return outputStream.toByteArray();
        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        if (bitmap == null) {
            return null;
        }
        try {
            // Only shrinks: a width of 0 or less, or a bitmap already at or below the width, is
            // returned unchanged. Example: 2000x1500 at width 1080 gives height 1080*1500/2000 =
            // 810. A height that rounds to 0 makes createScaledBitmap throw, and the catch returns
            // the original.
            if (width > 0 && bitmap.getWidth() > width) {
                int srcWidth = bitmap.getWidth();
                int srcHeight = bitmap.getHeight();
                if (srcWidth > 0 && srcHeight > 0) {
                    int thumbnailHeight = width * srcHeight / srcWidth;
                    return Bitmap.createScaledBitmap(bitmap, width, thumbnailHeight, true);
                }
            }
        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}

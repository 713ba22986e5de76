/*
 * Shrinks Android bitmaps into encoded byte arrays that fit a size target. The async entry points
 * start a new thread, pass the bitmap through BitmapScaler and encode it. If the result still
 * misses the target, they call encodeWithinLimit, which re-encodes at falling quality, and the
 * outcome goes to the ImageCallback. An ImageHolder can supply the target and receives each
 * attempt in its data field; without one, the fixed MAX_BYTES cap applies. Suffix strings choose
 * the output format.
 */
package app.image.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;

import app.image.callback.ImageCallback;

import java.io.ByteArrayOutputStream;

public class BitmapCompressor {
    /**
     * Thumbnail sizes in dp, picked by createThumbnailAsync's preset: 1 selects LARGE_DIMENSION,
     * any other value SMALL_DIMENSION.
     */
    public static final int SMALL_DIMENSION = 50;
    public static final int LARGE_DIMENSION = 300;
    /**
     * Byte cap of 32 KiB, used when no ImageHolder supplies its own target.
     */
    public static final int MAX_BYTES = 32768;

    public static Bitmap.CompressFormat getCompressFormat(String suffix) {
        return resolveFormat(suffix);
    }

    public static byte[] compressBitmap(ImageHolder imageHolder, Bitmap inBitmap, String suffix) {
        return encodeWithinLimit(imageHolder, inBitmap, suffix);
    }

    /**
     * Does nothing and never calls back unless holder, bitmap and callback are non-null and
     * targetWidth is positive. holder.data is written from the worker thread, so readers on other
     * threads should wait for the callback.
     */
    public static void compressAsync(final ImageHolder holder, final Bitmap bitmap, final int targetWidth, final String suffix, final ImageCallback callback) {
        if (holder != null && bitmap != null && targetWidth > 0 && callback != null) {
            Thread worker = new Thread() {
                public void run() {
                    try {
                        Bitmap scaled = BitmapScaler.scale(bitmap, targetWidth);
                        holder.data = BitmapScaler.encode(scaled, getCompressFormat(suffix));
                        // Quality stepping runs only when the first encoding misses the holder's
                        // target. A holder that keeps the default isTargetReached always takes
                        // this path, gets null back and ends in onFail.
                        if (!holder.isTargetReached()) {
                            holder.data = compressBitmap(holder, scaled, suffix);
                        }
                        if (!EmptyUtils.isEmptyBytes(holder.data)) {
                            callback.onData(holder.data);
                        } else {
                            callback.onFail();
                        }
                    } catch (Exception e) {
                        // An exception here is only logged, and neither onData nor onFail is
                        // called.
                        e.printStackTrace();
                    }
                }
            };
            worker.start();
        }
    }

    public static void compressFileAsync(ImageHolder holder, String path, int targetWidth, String suffix, ImageCallback callback) {
        // Decoding runs on the calling thread. An unreadable file yields null, so compressAsync
        // returns without any callback.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        compressAsync(holder, bitmap, targetWidth, suffix, callback);
    }

    /**
     * Tries qualities 95, 90 and so on down to 5, which is 19 attempts. With a holder, the result
     * is its data only if its target is reached, else null. Without a holder, the last encoding is
     * returned even when it still exceeds MAX_BYTES, for example 40000 bytes at quality 5.
     */
    private static byte[] encodeWithinLimit(ImageHolder holder, Bitmap bitmap, String suffix) {
        byte[] result = null;
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream();
            // Lower the quality step by step until the holder accepts the data or it fits MAX_BYTES
            for (int quality = 95; quality > 0; quality -= 5) {
                // Reset so that each attempt measures one encoding alone rather than appending to
                // the previous one.
                os.reset();
                // Only WEBP or JPEG is produced here, so "png" encodes as JPEG.
                Bitmap.CompressFormat format = resolveFormat(suffix) == Bitmap.CompressFormat.WEBP ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
                bitmap.compress(format, quality, os);
                if (holder != null) {
                    holder.data = os.toByteArray();
                }
                boolean shouldBreak;
                if (holder != null) {
                    shouldBreak = holder.isTargetReached();
                } else {
                    shouldBreak = os.size() <= MAX_BYTES;
                }
                if (shouldBreak) {
                    break;
                }
            }
            result = holder != null ? (holder.isTargetReached() ? holder.data : null) : os.toByteArray();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.reset();
                    os.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static Bitmap.CompressFormat resolveFormat(String suffix) {
        // Strips one leading dot, so ".PNG" becomes "PNG" and matches case-insensitively. Null,
        // empty or "null" all fall through to JPEG.
        String s = EmptyUtils.isEmpty(suffix) || !suffix.startsWith(".") ? suffix : suffix.substring(1);
        if ("png".equalsIgnoreCase(s)) {
            return Bitmap.CompressFormat.PNG;
        }
        if ("webp".equalsIgnoreCase(s)) {
            return Bitmap.CompressFormat.WEBP;
        }
        return Bitmap.CompressFormat.JPEG;
    }

    /**
     * Reads only the header via inJustDecodeBounds, so no pixels are allocated. The file counts as
     * an image when both decoded dimensions are positive.
     */
    public static boolean isValidImage(String path) {
        boolean valid = false;
        try {
            if (!EmptyUtils.isEmpty(path) && FileUtils.getReadableFile(path) != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                if (options.outWidth > 0 && options.outHeight > 0) {
                    valid = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valid;
    }

    public static void createThumbnailAsync(final Context context, final int preset, final Bitmap bitmap, final ImageCallback callback, final String suffix) {
        if (bitmap != null && callback != null) {
            Thread worker = new Thread() {
                public void run() {
                    try {
                        int px = preset == 1 ? LARGE_DIMENSION : SMALL_DIMENSION;
                        // Converts dp to pixels for this screen and truncates, e.g. preset 1 at a
                        // density of 2.0 gives 600 px.
                        int dimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, context.getResources().getDisplayMetrics());
                        Bitmap scaled = BitmapScaler.scale(bitmap, dimension);
                        byte[] data = BitmapScaler.encode(scaled, getCompressFormat(suffix));
                        if (!EmptyUtils.isEmptyBytes(data) && data.length > MAX_BYTES) {
                            data = compressBitmap(null, scaled, suffix);
                        }
                        // Checked again because encodeWithinLimit without a holder can return data
                        // still above MAX_BYTES.
                        if (!EmptyUtils.isEmptyBytes(data) && data.length <= MAX_BYTES) {
                            callback.onData(data);
                        } else {
                            callback.onFail();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            worker.start();
        }
    }
}

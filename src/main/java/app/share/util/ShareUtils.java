/*
 * Static helpers for sharing code: recursive deletion, bitmap downscaling and encoding, file and
 * package lookups, a case-insensitive prefix test, and reading the app label. The methods are
 * independent and share no state. Most of them catch every exception and print its stack trace
 * instead of throwing, and return null, false or the input where a result is expected, so callers
 * check results rather than catching.
 */
package app.share.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import app.image.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ShareUtils {

    /**
     * Prints to standard output behind a fixed prefix rather than through android.util.Log.
     */
    public static void log(String msg) {
        System.out.println("FShare " + msg);
    }


    /**
     * 删除目录
     *
     * @param f 待删除的目录
     */
    public static void deleteRecursively(final File f) {
        try {
            // A null or missing path is a no-op.
            if (f == null || !f.exists()) {
                return;
            }

            if (f.isDirectory()) {
                // Children are handled first because a directory can only be deleted once empty;
                // subdirectories recurse and plain files are deleted directly.
                String files[] = f.list();
                for (int i = 0; i < files.length; i++) {
                    File file = new File(f, files[i]);
                    if (file.isDirectory()) {
                        deleteRecursively(file);
                    } else if (file.isFile()) {
                        file.delete();
                    }
                }
            }
            // Delete results are ignored, so a child that could not be removed leaves this
            // directory in place without any error.
            f.delete();
        } catch (Exception e) {
            // Any exception ends the walk at that point; what was already deleted stays deleted.
            e.printStackTrace();
        }
    }

    /**
     * @param src 源图片
     * @return 如果目标宽不大于0或不小于源图宽，返回原图
     */
    public static Bitmap scaleBitmap(final Bitmap src, int specWidth) {
        if (src == null) {
            return null;
        }
        try {
            // Only shrinks: a non-positive target, or a source no wider than the target, falls
            // through and returns the original.
            if (specWidth > 0 && src.getWidth() > specWidth) {
                int width = src.getWidth();
                int height = src.getHeight();
                if (width > 0 && height > 0) {
                    // Height keeps the aspect ratio with integer division, e.g. 1080x720 scaled to
                    // width 540 gives 720*540/1080 = 360.
                    return Bitmap.createScaledBitmap(src, specWidth, height * specWidth / width, true);
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Also reached after an OutOfMemoryError or any other failure, so the caller may get back
        // the unscaled source.
        return src;
    }

    /**
     * 把目标图片按指定格式压缩为Byte[]
     *
     * @return 失败返回null，成功返回Byte[]
     */
    public static byte[] compressBitmap(final Bitmap thumbBmp, final Bitmap.CompressFormat format) {
        if (thumbBmp == null) {
            return null;
        } else {
            ByteArrayOutputStream output = null;
            try {
                output = new ByteArrayOutputStream();

                // 压缩图片
                int quality = 100;
                    // Encodes at quality 100 into an in-memory stream; formats that ignore quality
                    // are unaffected.
                    thumbBmp.compress(format, quality, output);

                return output.toByteArray();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // Closing is attempted on every path, including after the return in the try block
                // or in a catch.
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 查找已有的文件
     *
     * @param path 文件路径
     * @return 返回已经存在的文件，如果文件不存在，返回null
     */
    public static File getExistingFile(String path) {
        // Paths that StringUtils.isEmpty rejects give null without touching the file system.
        if (StringUtils.isEmpty(path)) {
            return null;
        }

        try {
            File ret = null;
            File file = new File(path);
            // Both existence and read permission are required, so a file that exists but is
            // unreadable also yields null.
            if (file.exists() && file.canRead()) {
                ret = file;
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param packageName 要查询的应用程序包名
     * @return 安装返回true，未安装返回false
     */
    public static boolean isPackageInstalled(Context context, final String packageName) {
        try {
            // A blank name or a null context answers false before PackageManager is queried.
            if (packageName == null || packageName.length() <= 0) {
                return false;
            }

            if (context == null) {
                return false;
            }

            PackageManager pm = context.getPackageManager();
            // getPackageInfo throws NameNotFoundException for an unknown package, and the catch
            // turns that into false; reaching the next line means the package is installed.
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            // ignore, not installed
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @param sComplete 完整字符串
     * @param s         前缀字符串
     * @return true表示前缀相同（忽略大小写），任一为null返回false
     */
    public static boolean startsWithIgnoreCase(final String sComplete, final String s) {
        return sComplete != null
                && s != null
                && sComplete.length() >= s.length()
                && s.equalsIgnoreCase(sComplete.substring(0, s.length()));

    }

    /**
     * @param context
     * @return 返回应用名称
     */
    public static String getAppName(Context context) {
        try {
            // A null context throws here and is caught, giving null; the label is read from this
            // app's own ApplicationInfo.
            PackageManager packageManager = context.getPackageManager();
            String appName = packageManager.getApplicationLabel(
                    packageManager.getApplicationInfo(context.getPackageName(), 8192)).toString();
            return appName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

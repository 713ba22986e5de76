/*
 * Derives a MIME type from a URL's file extension and tests a URL's scheme against a prefix.
 */
package app.util;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import app.support.util.Logger2;
import app.util2.MimeUtils;
import app.util3.EmptyUtils;

public class MimeUtil {

    /**
     * 通过url判断mime类型
     */
    public static String getMimeTypeFromUrl(String url) {
        try {
            if (!EmptyUtils.isEmptyString(url)) {
                //获取文件后缀
                String extension = MimeUtils.getExtensionFromUrl(url);
                // MimeTypeMap returns null for an extension it does not know, so callers can get
                // null. They get the empty string when the URL is empty, has no extension or
                // throws.
                if (!EmptyUtils.isEmptyString(extension)) {
                    //通过后缀名获取这个文件的mime类型
                    return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                }
            }
        } catch (Exception e) {
            Logger2.log("getMimeTypeFromUrl error = " + e.toString());
        }
        return "";
    }

    // 判断URL开头是否包含指定的scheme，格式如http/wx
    public static boolean isUrlWithScheme(String urlPath, String scheme) {
        if (!EmptyUtils.isEmptyString(urlPath) && !EmptyUtils.isEmptyString(scheme)) {
            Uri uri = Uri.parse(urlPath);
            if (null != uri) {
                String urlScheme = uri.getScheme();
                if (!EmptyUtils.isEmptyString(urlScheme)) {
                    // A prefix test, so scheme "https" passes for "http"; the comparison is
                    // case-sensitive.
                    return urlScheme.startsWith(scheme);
                }
            }
        }
        return false;
    }
}

/*
 * Offers string tests on URLs: extension equality, scheme prefix and a case-insensitive prefix
 * check.
 */
package app.util;

import android.net.Uri;

import app.util2.MimeUtils;
import app.util3.EmptyUtils;

public class UrlUtil {

    // 判断URL中是否包含指定后缀名，格式如png/docx/pptx/pdf
    public static boolean hasExtension(String urlPath, String suffix) {
        if (!EmptyUtils.isEmptyString(urlPath) && !EmptyUtils.isEmptyString(suffix)) {
            String extension = MimeUtils.getExtensionFromUrl(urlPath);
            if (!EmptyUtils.isEmptyString(extension)) {
                // The comparison ignores case, so extension "PNG" matches suffix "png".
                return extension.equalsIgnoreCase(suffix);
            }
        }
        return false;
    }

    // 判断URL开头是否包含指定的scheme，格式如http/wx
    public static boolean hasScheme(String urlPath, String scheme) {
        if (!EmptyUtils.isEmptyString(urlPath) && !EmptyUtils.isEmptyString(scheme)) {
            Uri uri = Uri.parse(urlPath);
            if (null != uri) {
                String urlScheme = uri.getScheme();
                if (!EmptyUtils.isEmptyString(urlScheme)) {
                    // A case-sensitive prefix test on the scheme, so "https" matches "http".
                    return urlScheme.startsWith(scheme);
                }
            }
        }
        return false;
    }
    
    //判断字符串是否以另一个字符串开头（忽略大小写）
    public static boolean startsWithIgnoreCase(String target, String compareStr){
        if (!EmptyUtils.isEmptyString(target) && !EmptyUtils.isEmptyString(compareStr) && target.length() >= compareStr.length() ) {
            return compareStr.equalsIgnoreCase(target.substring(0, compareStr.length()));
        }
        return false;
    }
}

/*
 * Maps between file extensions, URLs and MIME types using the platform MimeTypeMap. Empty input
 * returns null, an empty string or false, depending on the method.
 */
package app.util2;

import android.webkit.MimeTypeMap;

import app.util3.EmptyUtils;
import app.util3.PathUtils;

public class MimeUtils {

    /**
     * 通过类型猜测扩展名
     */
    public static String getExtensionFromMimeType2(String mimeType) {
        if (EmptyUtils.isEmptyString(mimeType)) {
            return null;
        }
        // Null when the platform map knows no extension for the type.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        return extension;
    }

    /**
     * 通过url猜测扩展名
     *
     * @param url (http://xxx.xxx.xxx/xx.xxx)
     */
    public static String getExtensionFromUrl(String url) {
        if (EmptyUtils.isEmptyString(url)) {
            return null;
        }
        // Every whitespace character anywhere in the string is removed, so input made only of
        // whitespace returns null.
        url = url.replaceAll("\\s*", "");
        if (EmptyUtils.isEmptyString(url)) {
            return null;
        }
        String path = PathUtils.getPathFromUrl(url);
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        return extension;
    }

    /**
     * 根据文件扩展名猜测mimeType
     *
     * @param url 网络地址或者文件名
     */
    public static String getMimeTypeFromUrl(String url) {
        // Returns the empty string for empty input or a URL without an extension, but null when
        // the extension is not known to the map.
        String type = "";

        // 没有扩展名时返回空字符串
        if (EmptyUtils.isEmptyString(url)) {
            return type;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);

        if (!EmptyUtils.isEmptyString(extension)) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }

        return type;
    }

    /**
     * 是不是图片
     */
    public static boolean isImageExtension(String extension) {
        if (EmptyUtils.isEmptyString(extension)) {
            return false;
        }
        // Example: "JPG" becomes "jpeg" and is checked as image/jpeg. "PNG" becomes image/PNG and
        // is lowercased in isSupportedMimeType before the lookup.
        if (extension.equalsIgnoreCase("jpg")) {
            extension = "jpeg";
        }
        String mimeType = "image/" + extension;
        boolean isImage = isSupportedMimeType(mimeType);

        return isImage;
    }

    /**
     * Android原生的。
     */
    public static boolean isSupportedMimeType(String mimeType) {
        if (EmptyUtils.isEmptyString(mimeType)) {
            return false;
        }
        return MimeTypeMap.getSingleton().hasMimeType(mimeType.toLowerCase());
    }
}

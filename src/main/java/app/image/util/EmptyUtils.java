/*
 * Null-or-empty tests for strings, collections and arrays, each returning true for null or zero
 * length.
 */
package app.image.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmptyUtils {
    public static boolean isEmpty(CharSequence s) {
        // The literal text "null" also counts as empty, so callers treat it like a missing value.
        return (s == null || s.length() <= 0 || "null".contentEquals(s)) ? true : false;
    }

    public static boolean isEmptyHashMap(HashMap<?, ?> hm) {
        return (hm == null || hm.size() <= 0) ? true : false;
    }

    public static boolean isEmptyList(List<?> list) {
        return (list == null || list.size() <= 0) ? true : false;
    }

    public static boolean isEmptyMap(Map<?, ?> hm) {
        return (hm == null || hm.size() <= 0) ? true : false;
    }

    public static boolean isEmptyBytes(byte[] bytes) {
        // BitmapCompressor uses this to choose between onData and onFail.
        return (bytes == null || bytes.length <= 0) ? true : false;
    }

    public static boolean isEmptyIntArray(int[] intArray) {
        if (intArray == null || intArray.length <= 0) {
            return true;
        }
        return false;
    }

    public static boolean isEmptyStringArray(String[] stringArray) {
        if (stringArray == null || stringArray.length <= 0) {
            return true;
        }
        return false;
    }
}

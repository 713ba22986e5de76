/*
 * Null-tolerant emptiness checks in which null, and a length or size of zero, count as empty.
 */
package app.util3;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;

public class EmptyUtils {

    private static boolean isArray(Object obj) {
        return obj != null && obj.getClass().isArray();
    }

    public static boolean isEmptyString(CharSequence charSequence) {
        return charSequence == null || charSequence.length() <= 0;
    }

    public static boolean isEmptyObject(Object object) {
        if (object == null) {
            return true;
        }

        if (object instanceof CharSequence) {
            return isEmptyString((CharSequence) object);
        }

        if (object instanceof List) {
            return isEmptyList((List<?>) object);
        }

        if (object instanceof Map) {
            return isEmptyMap((Map<?, ?>) object);
        }

        // Objects of any other type count as empty, and an array counts as empty only when its
        // length is zero; for example, an Integer yields true while a one-element array yields
        // false.
        return isArray(object) && Array.getLength(object) > 0 ? false : true;
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.size() <= 0;
    }

    public static boolean isEmptyMap(Map<?, ?> maps) {
        return maps == null || maps.size() <= 0;
    }

    public static boolean isEmptyBytes(byte[] bytes) {
        return bytes == null || bytes.length <= 0;
    }

    public static boolean isEmptyDoubles(double[] doubles) {
        return doubles == null || doubles.length <= 0;
    }

    public static boolean isEmptyFloats(float[] floats) {
        return floats == null || floats.length <= 0;
    }

    public static boolean isEmptyInts(int[] ints) {
        return ints == null || ints.length <= 0;
    }

    public static boolean isEmptyStrings(String[] strings) {
        return strings == null || strings.length <= 0;
    }

}

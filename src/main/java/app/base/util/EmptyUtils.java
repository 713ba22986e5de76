package app.base.util;

import java.util.Collection;
import java.util.Map;

/**
 * Null-or-empty checks for the app.base.util classes; maps go through app.util3.EmptyUtils.
 */
public class EmptyUtils {

    public static boolean isEmpty(Map<?, ?> map) {
        return app.util3.EmptyUtils.isEmptyMap(map);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}

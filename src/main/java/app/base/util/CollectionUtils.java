/*
 * Delegates the null-or-empty test to the collection overload of EmptyUtils.
 */
package app.base.util;

import java.util.Collection;

/**
 * Null-or-empty check for collections.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return EmptyUtils.isEmpty(collection);
    }
}

/*
 * Keeps a process-wide, synchronized record of tags, mapping each tag to a list that holds one
 * copy of it per addTag call. isUntagged reports whether a tag is absent. removeTag drops one
 * occurrence and releases the map once it is empty.
 */
package app.base.util;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TagRegistry {

    private static HashMap<Object, List<Object>> tagMap;

    public static synchronized void addTag(@NonNull Object tag) {
        if (tagMap == null) {
            tagMap = new HashMap<Object, List<Object>>();
        }

        List<Object> impressionList = tagMap.get(tag);
        if (impressionList == null) {
            impressionList = new ArrayList<Object>();
        }
        // Adding the same tag twice stores it twice, so it stays registered until removeTag has
        // been called as many times.
        impressionList.add(tag);

        tagMap.put(tag, impressionList);
    }

    public static synchronized boolean isUntagged(@NonNull Object tag) {
        if (tagMap == null) {
            return true;
        }

        return tagMap.get(tag) == null;
    }

    public static synchronized void removeTag(@NonNull Object tag) {
        if (tagMap != null) {
            List<Object> impressionList = tagMap.get(tag);
            if (impressionList != null) {
                impressionList.remove(tag);

                if (impressionList.isEmpty()) {
                    tagMap.remove(tag);
                }
            }

            // Setting the map back to null lets addTag rebuild it lazily and isUntagged answer
            // true without a lookup.
            if (tagMap.isEmpty()) {
                tagMap = null;
            }
        }
    }
}

/*
 * Builds a string key from request parameters by appending each key followed by a marker for its
 * value, in the map's iteration order, with no separator.
 */
package app.cache.store;

import app.util3.EmptyUtils;

import java.io.File;
import java.util.Map;
import java.util.Set;

public class ParamKeys {

    public static String buildParamKey(Map<String, ?> params) {
        // A map that EmptyUtils.isEmptyMap reports as empty gives null rather than an empty
        // string.
        if (EmptyUtils.isEmptyMap(params)) {
            return null;
        }
        StringBuilder b = new StringBuilder();
        Set<String> ks = params.keySet();
        for (String key : ks) {
            Object val = params.get(key);
            String mark = null;
            // Files contribute their absolute path; other values longer than 256 characters become
            // the decimal of their hashCode, and null or empty values add nothing after the key,
            // so {"id": 7} gives "id7".
            if (val instanceof File) {
                mark = ((File) val).getAbsolutePath();
            } else {
                mark = val != null ? val.toString() : null;
                if (!EmptyUtils.isEmptyString(mark) && mark.length() > 256) {
                    mark = "" + mark.hashCode();
                }
            }
            mark = EmptyUtils.isEmptyString(mark) ? "" : mark;
            b.append(key).append(mark);
        }
        return b.toString();
    }
}

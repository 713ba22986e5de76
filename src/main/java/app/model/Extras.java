/*
 * Item that adds an integer flags field and a lazily created string table. putValue always creates
 * the table but stores a pair only when key and value are both non-empty. getValue returns null
 * while the table is missing or empty.
 */
package app.model;

import app.util3.EmptyUtils;

import java.util.Hashtable;

public class Extras extends Item {
    public static final int TYPE_ONE = 0;
    public static final int TYPE_TWO = 1;

    public static final String OBJ_ONE = "freeway_obj1";
    public static final String OBJ_TWO = "freeway_obj2";

    public int flags;

    private Hashtable<String, String> values;

    public void putValue(String key, String value) {
        if (values == null) {
            values = new Hashtable<>();
        }
        if (!EmptyUtils.isEmptyString(key) && !EmptyUtils.isEmptyString(value)) {
            values.put(key, value);
        }
    }

    public Object getValue(String key) {
        return !EmptyUtils.isEmptyMap(values)
                    ? values.get(key)
                    : null;
    }

}

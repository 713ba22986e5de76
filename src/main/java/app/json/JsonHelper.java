/*
 * Reads typed values out of fastjson objects and parses JSON text, turning a missing key, null
 * input or thrown exception into a fixed fallback instead of an error. Each getter first asks
 * hasKey, then reads through fastjson inside a try block that prints and logs failures through
 * EbLog. The fallbacks differ by type: false for booleans, null for child arrays and objects,
 * Integer.MIN_VALUE and Long.MIN_VALUE for numbers, and an empty string for strings and formatted
 * times.
 */
package app.json;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.util3.EbLog;
import app.util3.EmptyUtils;
import app.util3.PathUtils;

public class JsonHelper {
    /**
     * Tries fastjson's boolean conversion first; if that throws, it reads the value as an integer
     * and treats any non-zero number as true, so a value of 2 yields true. If both reads fail,
     * value keeps its initial false.
     */
    public static boolean getBoolean(JSONObject json, String key) {
        boolean value = false;
        try {
            if (!hasKey(json, key)) {
                return false;
            }
            try {
                value = json.getBooleanValue(key);
            } catch (Exception e) {
                try {
                    value = json.getInteger(key).intValue() != 0;
                } catch (Exception e2) {
                    try {
                        e2.printStackTrace();
                        EbLog.logWarning("" + e2.toString());
                    } catch (Exception e3) {
                        e3.printStackTrace();
                        EbLog.logWarning("JsonBase getBoolean " + e3.toString());
                    }
                }
            }
            return value;
        } catch (Exception e) {
            e.printStackTrace();
            EbLog.logWarning("JsonBase getBoolean " + e.toString());
            return false;
        }
    }

    public static JSONArray getChildArray(JSONObject json, String key) {
        try {
            return !hasKey(json, key) ? null : json.getJSONArray(key);
        } catch (Exception e) {
            e.printStackTrace();
            EbLog.logWarning("JsonBase getChildArr " + e.toString());
            return null;
        }
    }

    public static JSONObject getChildObject(JSONObject json, String key) {
        try {
            return !hasKey(json, key) ? null : json.getJSONObject(key);
        } catch (Exception e) {
            e.printStackTrace();
            EbLog.logWarning("JsonBase getChildJson " + e.toString());
            return null;
        }
    }

    public static int getInt(JSONObject json, String key) {
        try {
            // A key that exists but holds JSON null makes getInteger return null, so intValue
            // throws and the catch returns Integer.MIN_VALUE, the same sentinel as an absent key;
            // callers must compare against it, not against 0.
            return hasKey(json, key) ? json.getInteger(key).intValue() : Integer.MIN_VALUE;
        } catch (Exception e) {
            e.printStackTrace();
            EbLog.logWarning("JsonBase getInt " + e.toString());
            return Integer.MIN_VALUE;
        }
    }

    public static long getLong(JSONObject json, String key) {
        try {
            return hasKey(json, key) ? json.getLong(key).longValue() : Long.MIN_VALUE;
        } catch (Exception e) {
            e.printStackTrace();
            EbLog.logWarning("JsonBase getLong " + e.toString());
            return Long.MIN_VALUE;
        }
    }

    public static String getString(JSONObject json, String key) {
        try {
            // The empty string stands only for an absent key or a failure; a key present with a
            // JSON null value reaches fastjson's getString, which returns null for it.
            return !hasKey(json, key) ? "" : json.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            EbLog.logWarning("JsonBase getString key:" + key + " " + e.toString());
            return "";
        }
    }

    public static String getTime(JSONObject json, String key) {
        return formatTime(json, key, null);
    }

    public static String formatTime(JSONObject json, String key, String pattern) {
        try {
            long time = getLong(json, key);
            // Non-positive values, including the Long.MIN_VALUE that getLong returns for a missing
            // key, skip formatting and fall through to the empty string.
            if (time > 0) {
                // Scales short values up to at least 13 digits so seconds become milliseconds:
                // 1500000000 is multiplied by 10 three times to 1500000000000. Smaller values gain
                // more factors of 10, since the loop only stops at 10^12.
                while (time < 1000000000000L) {
                    time *= 10;
                }

                // A null or empty pattern selects the default format.
                return !EmptyUtils.isEmptyString(pattern) ? PathUtils.formatWithPattern(pattern, time) :
                        PathUtils.formatDefault(time);
            }

        } catch (Exception e) {
            e.printStackTrace();
            EbLog.logWarning("JsonBase getTime " + e.toString());

        }
        return "";
    }

    private static boolean hasKey(JSONObject json, String key) {
        // Shared guard for every getter: false for a null object, a null or empty key, or a key
        // the object does not contain.
        return (json == null || EmptyUtils.isEmptyString(key) || !json.containsKey(key)) ? false : true;
    }

    /**
     * 判断解析之后的Array为空
     */
    public static boolean isArrayEmpty(JSONArray array) {
        return array == null || array.isEmpty();
    }

    public static JSONArray parseArray(String text) {
        try {
            // The literal text null is treated as no array, so callers get null instead of a parse
            // result for it.
            return (EmptyUtils.isEmptyString(text) || "null".equals(text)) ? null : com.alibaba.fastjson.JSON.parseArray(text);
        } catch (Exception e) {
            e.printStackTrace();
            EbLog.logWarning("" + e.toString());
            return null;
        }
    }

    public static JSONObject parseObject(String text) {
        try {
            // Besides empty text and the literal null, the text {} wrapped in double quote
            // characters is also mapped to null instead of being parsed.
            return (EmptyUtils.isEmptyString(text) || "null".equals(text) || "\"{}\"".equals(text)) ? null : com.alibaba.fastjson.JSON.parseObject(text);
        } catch (Exception e) {
            e.printStackTrace();
            EbLog.logWarning("s2Json() " + e);
            return null;
        }
    }
}

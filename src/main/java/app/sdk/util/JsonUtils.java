/*
 * Null-tolerant JSON helpers. getJsonString turns a missing key, a JSON null or a failed lookup
 * into an empty string. parseJsonObject returns null for blank text, for "null", or for input that
 * is not an object.
 */
package app.sdk.util;

import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonUtils {

    public static String getJsonString(final JSONObject obj, final String key) {
        try {
            if (obj == null || StringUtils.isEmpty(key) || obj.isNull(key)) {
                return "";
            }
            final String value = obj.getString(key);
            // A stored text value of "null" is also mapped to an empty string.
            if ("null".equals(value)) {
                return "";
            }
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static JSONObject parseJsonObject(final String json) {
        try {
            if (StringUtils.isEmpty(json) || "null".equals(json) || "\"{}\"".equals(json)) {
                return null;
            }
            final Object obj = new JSONTokener(json).nextValue();
            // A JSON array or any other value makes this cast throw, and the catch turns that into
            // a null result.
            return (JSONObject) obj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
